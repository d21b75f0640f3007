/*
 * Drives the front-end screens on top of a GameScreen2 canvas: two logo reveals, a sliding main
 * menu, a volume setting, help and mode text, and an exit confirmation. The field state picks the
 * screen. paintBackground, paintScreen and paintSoftBars draw it, animate advances its timers and
 * transitions, and handleKey, handlePress, handleDrag and endDrag take input. Taps are turned into
 * the same key codes through canvas.keyPressed, so touch and keys share one path. Choosing a menu
 * item slides the panel down, and state then becomes the item number, so items 1 to 5 map directly
 * to states 1 to 5; logo states 21 and 22 end in 20, which hands over to the menu.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen {
	Image backImage;
	private Image mainBackImage;
	Image softLower, softUpper;
	private Image menuStrImage, arrowImage, volumeImage, logo1Image, logo2Image, exitImage, mainFrameImage;
	Image headImage;
	private Image mainNumStrImage;
	private String helpText;
	private String modeText;
	private Vector textLines;
	private int textScroll;
	private int scrollStep;
	private int panelWidth, panelHeight;
	private int screenWidth;
	private int screenHeight;
	private static boolean flipLayout = false;
	static Font font = GameConstants.defaultFont;
	/**
	 * Current screen: 0 is the main menu, 1 to 5 follow the chosen menu item, 21 and 22 are the
	 * logo reveals, and 20 is a one-tick step between the logos and the menu.
	 */
	int state;
	private int gridCols, gridRows;
	/**
	 * One random value per logo tile; a tile stays covered in white while its value is above
	 * flashLevel.
	 */
	private int[][] tiles;
	private int selectedMenu;
	/**
	 * Pixel offset of the menu rows from their rest position; a move sets it to plus or minus one
	 * item height, and animate eases it back to 0 by scrollSpeed per tick.
	 */
	private int menuScroll;
	private int scrollSpeed;
	private int menuTop;
	/**
	 * highlightIndex is the drawn row, counting from -1, that is highlighted and so always shows
	 * the item equal to selectedMenu.
	 */
	private int menuItemHeight, menuItemWidth, highlightIndex;
	int menuSpacing;
	/**
	 * Top of the main frame panel; it starts at screenHeight - bottomMargin and slides between
	 * there and slideLimit.
	 */
	private int panelY;
	private int slideSpeed;
	/**
	 * Ticks into the current blink phase, stepped by update; it holds -1 only until the first
	 * startBlink or update.
	 */
	private int blinkTimer;
	boolean blinkOn;
	private boolean transitioning, soundPlayed;
	int currentStep, totalSteps;
	private GameScreen2 canvas;
	/**
	 * Y where the current drag began inside the text box; 0 means no drag is active.
	 */
	private int dragStartY;
	private boolean brightening;
	/**
	 * Reveal threshold for the logo tiles, moved by one per animate tick between 0 and 15.
	 */
	private int flashLevel;

	GameScreen(GameScreen2 canvas) {
		this.helpText = GameConstants.helpText;
		this.modeText = GameConstants.modeText;
		this.textLines = new Vector();
		this.textScroll = 0;
		this.scrollStep = GameConstants.scrollStep;
		this.panelWidth = GameConstants.panelWidth;
		this.panelHeight = GameConstants.panelHeight;
		this.screenWidth = GameConstants.screenWidth;
		this.screenHeight = GameConstants.screenHeight;
		this.gridCols = GameConstants.gridCols;
		this.gridRows = GameConstants.gridRows;
		this.tiles = new int[this.gridRows][this.gridCols];
		this.selectedMenu = 1;
		this.menuScroll = 0;
		this.scrollSpeed = 11;
		this.menuTop = GameConstants.menuTop;
		this.highlightIndex = 1;
		this.panelY = this.screenHeight - GameConstants.bottomMargin;
		this.slideSpeed = GameConstants.slideSpeed;
		this.blinkTimer = -1;
		this.blinkOn = false;
		this.transitioning = false;
		this.soundPlayed = false;
		this.currentStep = 3;
		this.totalSteps = 6;
		this.dragStartY = 0;
		this.brightening = true;
		this.flashLevel = 1;
		this.canvas = canvas;

		for (int col = this.gridCols - 1; col >= 0; --col) {
			for (int row = this.gridRows - 1; row >= 0; --row) {
				this.tiles[row][col] = Utils.randomRange(0, 15);
			}
		}

		this.logo1Image = Utils.loadImage("/logo1");
		this.logo2Image = Utils.loadImage("/logo2");
		this.backImage = Utils.loadImage("/back");
		this.mainBackImage = Utils.loadImage("/mainback");
		Image soft = Utils.loadImage("/soft");
		int width = soft.getWidth();
		// The soft image is five equal rows: softUpper takes the top three, softLower the bottom
		// two.
		int tileHeight = soft.getHeight() / 5;
		this.softUpper = Image.createImage(soft, 0, 0, width, tileHeight * 3, 0);
		this.softLower = Image.createImage(soft, 0, tileHeight * 3, width, tileHeight * 2, 0);
		this.menuStrImage = Utils.loadImage("/menuStr");
		this.arrowImage = Utils.loadImage("/arrow");
		this.volumeImage = Utils.loadImage("/volume");
		this.exitImage = Utils.loadImage("/exit");
		this.mainFrameImage = Utils.loadImage("/mainframe");
		this.mainNumStrImage = Utils.loadImage("/mainnumStr");
		this.headImage = Utils.loadImage("/head");
		// menuStrImage is read as a grid of 2 columns by 5 rows of item cells, which gives the
		// item size and the row pitch menuSpacing.
		this.menuItemHeight = this.menuStrImage.getHeight() / 5;
		this.menuItemWidth = this.menuStrImage.getWidth() / 2;
		this.menuSpacing = GameConstants.menuPadding + this.menuItemHeight;
		this.state = 0;
	}

	/**
	 * Clips to the whole screen before drawing the backdrop; state 20 leaves the screen as it is.
	 */
	final void paintBackground(Graphics g) {
		GameScreen2.setClipOffset(g, 0, 0, this.screenWidth, this.screenHeight);
		switch(this.state) {
			case 0:
				GameScreen2.drawImageOffset(g, this.mainBackImage, 0, 0, 0);
				return;
			case 20:
				return;
			default:
				GameScreen2.drawImageOffset(g, this.backImage, 0, 0, 0);
		}
	}

	/**
	 * Draws the two soft-key labels, each one strip row high and placed one and a half rows above
	 * the bottom edge. The left slot shows the first row of softUpper in states 2 and 5, and the
	 * right slot shows a row of softLower in states 1, 3, 4 and 5; flipLayout swaps the sides.
	 */
	final void paintSoftBars(Graphics g) {
		int barWidth = this.softUpper.getWidth();
		int barHeight = this.softUpper.getHeight() / 3;
		int barY = this.screenHeight - barHeight * 3 / 2;
		int barX = 0;
		if(flipLayout) {
			barX = this.screenWidth - barWidth;
		}
		GameScreen2.setClipOffset(g, barX, barY, barWidth, barHeight);
		switch(this.state) {
			case 2:
			case 5:
				GameScreen2.drawImageOffset(g, this.softUpper, barX, barY, 0);
				break;
			default:
				break;
		}
		barX = 0;
		if(!flipLayout) {
			barX = this.screenWidth - barWidth;
		}
		GameScreen2.setClipOffset(g, barX, barY, barWidth, barHeight);
		switch(this.state) {
			case 1:
			case 3:
			case 4:
			case 5:
				// Drawing at barY - barHeight moves softLower up by one row, so its second row
				// falls inside the clip.
				GameScreen2.drawImageOffset(g, this.softLower, barX, barY - barHeight, 0);
				break;
			default:
				break;
		}
	}

	final void paintScreen(Graphics g) {
		switch(this.state) {
			case 0:
				int frameWidth = this.mainFrameImage.getWidth() / 2;
				int frameHeight = this.mainFrameImage.getHeight();
				int frameX = (this.screenWidth - frameWidth) / 2;
				int frameY;
				// While the panel is still below slideLimit only the left half of mainFrameImage
				// is shown and the menu is hidden; once it reaches slideLimit the right half is
				// drawn together with the menu rows and the number strip.
				if((frameY = this.panelY) > GameConstants.slideLimit) {
					GameScreen2.setClipOffset(g, frameX, frameY, frameWidth, frameHeight);
					GameScreen2.drawImageOffset(g, this.mainFrameImage, frameX, frameY, 0);
				} else {
					GameScreen2.setClipOffset(g, frameX, frameY, frameWidth, frameHeight);
					GameScreen2.drawImageOffset(g, this.mainFrameImage, frameX - frameWidth, frameY, 0);
					int rowY = this.menuTop - this.menuSpacing;
					int menuX = (this.screenWidth - this.menuItemWidth) / 2;
					// Five rows, -1 to 3, are laid out menuSpacing apart from one spacing above
					// menuTop; only rows 0 to 2 fit the window, so rows -1 and 3 appear only while
					// menuScroll moves them in. With selectedMenu 1 and highlightIndex 1 the rows
					// get items -1, 0, 1, 2, 3, which wrap to 4, 5, 1, 2, 3, and item 1 is
					// highlighted in the middle row.
					for(int row = -1; row < 4; row++) {
						int selected = this.selectedMenu - this.highlightIndex + row;
						int highlight = 1;
						if(row == this.highlightIndex) {
							highlight = 0;
						}
						// One add or subtract is enough because selected lies between selectedMenu
						// - 2 and selectedMenu + 2.
						if(selected < 1) {
							selected += 5;
						} else if(selected > 5) {
							selected -= 5;
						}
						int itemY = rowY + this.menuScroll;
						// Clip menu items that scroll past the top or bottom of the visible window
						if(itemY < this.menuTop) {
							GameScreen2.setClipOffset(g, menuX, this.menuTop, this.menuItemWidth,
									this.menuItemHeight - this.menuTop + itemY);
						} else if(itemY + this.menuItemHeight > this.menuTop + 2 * this.menuSpacing + this.menuItemHeight) {
							GameScreen2.setClipOffset(g, menuX, itemY, this.menuItemWidth, this.menuTop + 2 * this.menuSpacing + this.menuItemHeight - itemY);
						} else {
							GameScreen2.setClipOffset(g, menuX, itemY, this.menuItemWidth, this.menuItemHeight);
						}
						// The image is shifted so that the cell at column highlight (0
						// highlighted, 1 normal) and row selected - 1 lands inside the clip.
						GameScreen2.drawImageOffset(g, this.menuStrImage, menuX - highlight * this.menuItemWidth, itemY - (selected - 1) * this.menuItemHeight, 0);
						rowY += this.menuSpacing;
					}
					this.paintNumbers(g, GameConstants.numbersY);
				}
				return;
			case 1:
				return;
			case 2:
			case 3:
			case 4:
			case 5:
				int headWidth = this.headImage.getWidth();
				int headHeight = this.headImage.getHeight() / 5;
				int headX = (this.screenWidth - headWidth) / 2;
				int headY = GameConstants.headY;
				GameScreen2.setClipOffset(g, headX, headY, headWidth, headHeight);
				// headImage holds five title rows, and state - 1 picks the row, so state 3 shows
				// row 2.
				GameScreen2.drawImageOffset(g, this.headImage, headX, headY - (this.state - 1) * headHeight, 0);
				if(this.state == 2) {
					int volW = this.volumeImage.getWidth() / 2;
					int volH = this.volumeImage.getHeight();
					int volY = (this.screenHeight - volH) / 2;
					// The bar is totalSteps blocks, each 2*volW wide with 2*volW gaps; for 6 steps
					// that is 12*volW + 10*volW = 22*volW, centred on the screen.
					int volX = (this.screenWidth - (volW * 2 * this.totalSteps + volW * 2 * (this.totalSteps
							- 1))) / 2;
					// Each block is two volW-wide clips that advance volX by 4*volW in total;
					// steps below currentStep use the right half of volumeImage and the rest use
					// the left half.
					for(int i = 0; i < this.currentStep; i++) {
						GameScreen2.setClipOffset(g, volX, volY, volW, volH);
						GameScreen2.drawImageOffset(g, this.volumeImage, volX - volW, volY, 0);
						volX += volW;
						GameScreen2.setClipOffset(g, volX, volY, volW, volH);
						GameScreen2.drawImageOffset(g, this.volumeImage, volX - volW, volY, 0);
						volX += volW * 3;
					}
					for(int i = this.currentStep; i < this.totalSteps; i++) {
						GameScreen2.setClipOffset(g, volX, volY, volW, volH);
						GameScreen2.drawImageOffset(g, this.volumeImage, volX, volY, 0);
						volX += volW;
						GameScreen2.setClipOffset(g, volX, volY, volW, volH);
						GameScreen2.drawImageOffset(g, this.volumeImage, volX, volY, 0);
						volX += volW * 3;
					}
					// Both arrows sit half an arrow width away from the bar ends; the left one
					// shows the left half of arrowImage and the right one shows its right half.
					int arrowLeftX = (this.screenWidth - (volW * 2 * this.totalSteps + volW * 2 * (this
							.totalSteps - 1))) / 2 - this.arrowImage.getWidth();
					int arrowY = volY + (this.volumeImage.getHeight() - this.arrowImage.getHeight()) /
							2;
					GameScreen2.setClipOffset(g, arrowLeftX, arrowY, this.arrowImage.getWidth() / 2, this
							.arrowImage.getHeight());
					GameScreen2.drawImageOffset(g, this.arrowImage, arrowLeftX, arrowY, 0);
					int arrowRightX = arrowLeftX + (volW * 2 * this.totalSteps + volW * 2 * (
							this.totalSteps - 1) + this.arrowImage.getWidth() * 3 / 2);
					GameScreen2.setClipOffset(g, arrowRightX, arrowY, this.arrowImage.getWidth() / 2, this
							.arrowImage.getHeight());
					GameScreen2.drawImageOffset(g, this.arrowImage, arrowRightX - this.arrowImage.getWidth() / 2, arrowY, 0);
				} else if(this.state == 3 || this.state == 4) {
					int textX = (this.screenWidth - this.panelWidth) / 2 + GameConstants.textGap;
					// Text starts below the title row plus two font heights and rowGap, and lines
					// are 1.5 font heights apart, the same pitch the scroll limits use.
					int textY = headY + (headHeight + 2 * font.getHeight() + GameConstants.rowGap);
					int rowHeight = font.getHeight();
					GameScreen2.setClipOffset(g, 0, textY, this.screenWidth, this.panelHeight);
					// textScroll moves the whole block up, and the clip to panelHeight hides lines
					// outside the box.
					int curY = textY - this.textScroll;
					for(int line = 0; line < this.textLines.size(); line++) {
						String lineText = (String)this.textLines.elementAt(line);
						GameScreen2.drawStringOffset(g, lineText, textX, curY, 0);
						curY += rowHeight * 3 / 2;
					}
				} else if(this.state == 5) {
					int exitWidth = this.exitImage.getWidth();
					int exitHeight = this.exitImage.getHeight();
					int exitX = (this.screenWidth - exitWidth) / 2;
					int exitY = (this.screenHeight - exitHeight) / 2;
					GameScreen2.setClipOffset(g, exitX, exitY, exitWidth, exitHeight);
					GameScreen2.drawImageOffset(g, this.exitImage, exitX, exitY, 0);
				}
				break;
			case 20:
				break;
			case 21:
				g.setColor(255, 255, 255);
				GameScreen2.fillRectOffset(g, 0, 0, this.screenWidth, this.screenHeight);
				int logoX = (this.screenWidth - this.logo1Image.getWidth()) / 2;
				int logoY = (this.screenHeight - this.logo1Image.getHeight()) / 2;
				GameScreen2.drawImageOffset(g, this.logo1Image, logoX, logoY, 0);
				// Cover the logo with white tiles whose value exceeds the current flash level
				for(int col = this.gridCols - 1; col >= 0; --col) {
					for(int row = this.gridRows - 1; row >= 0; --row) {
						if(this.tiles[row][col] > this.flashLevel) {
							// Each tile is logo width / gridCols wide, e.g. 190 / 19 = 10 pixels
							// for a 190-pixel logo; the extra pixel covers gaps left by integer
							// division.
							GameScreen2.fillRectOffset(g, logoX + col * this.logo1Image.getWidth() / this.gridCols,
								   logoY + row * this.logo1Image.getHeight() / this.gridRows, this.logo1Image.getWidth() / this.gridCols + 1, this.logo1Image.getHeight() / this.gridRows + 1);
						}
					}
				}
				break;
			case 22:
				g.setColor(255, 255, 255);
				GameScreen2.fillRectOffset(g, 0, 0, this.screenWidth, this.screenHeight);
				logoX = (this.screenWidth - this.logo2Image.getWidth()) / 2;
				logoY = (this.screenHeight - this.logo2Image.getHeight()) / 2;
				GameScreen2.drawImageOffset(g, this.logo2Image, logoX, logoY, 0);
				for(int col = this.gridCols - 1; col >= 0; --col) {
					for(int row = this.gridRows - 1; row >= 0; --row) {
						if(this.tiles[row][col] > this.flashLevel) {
							GameScreen2.fillRectOffset(g, logoX + col * this.logo2Image.getWidth() / this.gridCols,
								   logoY + row * this.logo2Image.getHeight() / this.gridRows, this.logo2Image.getWidth() / this.gridCols + 1, this.logo2Image.getHeight() / this.gridRows + 1);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Clears the drag anchor, so the next drag in a text screen records a new one.
	 */
	public final void endDrag() {
		switch(this.state) {
			case 3:
			case 4:
				this.dragStartY = 0;
				return;
			default:
				return;
		}
	}

	/**
	 * Scrolls the help or mode text by a fixed scrollStep per drag event, but only inside the
	 * centred panel box. The first event inside the box records the anchor and later events
	 * compare y with it: below the anchor scrolls toward the top, above it toward the end, however
	 * far the finger has moved.
	 */
	public final void handleDrag(int x, int y) {
		switch(this.state) {
			case 3:
			case 4:
				final int boxWidth = this.panelWidth;
				final int boxHeight = this.panelHeight;
				final int boxX = (this.screenWidth - boxWidth) / 2;
				final int boxY = (this.screenHeight - boxHeight) / 2;
				if(x > boxX && x < boxX + boxWidth && y > boxY && y < boxY + boxHeight) {
					if(this.dragStartY == 0) {
						this.dragStartY = y;
					}
					y -= this.dragStartY;
					if(y > 0) {
						this.textScroll -= this.scrollStep;
						if(this.textScroll < 0) {
							this.textScroll = 0;
						}
					} else if(y < 0) {
						this.textScroll += this.scrollStep;
						// The limit is the text height minus panelHeight, e.g. 40 lines at font
						// height 16 give 40*24 - 360 = 600; text shorter than the panel pins
						// textScroll to 0.
						if(this.textScroll > this.textLines.size() * font.getHeight() * 3 / 2 - this.panelHeight) {
							if(this.textLines.size() * font.getHeight() * 3 / 2 > this.panelHeight) {
								this.textScroll = this.textLines.size() * font.getHeight() * 3 / 2 - this.panelHeight;
								return;
							}
							this.textScroll = 0;
						}
					}
				}
				break;
			default:
				return;
		}
	}

	/**
	 * In the menu, a tap on the middle row at menuTop + menuSpacing sends the select code, the row
	 * below sends down, and the top row at menuTop sends up.
	 */
	final void handlePress(int x, int y) {
		switch(this.state) {
			case 0:
				final int itemWidth = this.menuStrImage.getWidth() / 2;
				final int itemHeight = this.menuStrImage.getHeight() / 5;
				int firstY = this.menuTop + this.menuSpacing;
				int itemX = (this.screenWidth - itemWidth) / 2;
				if(x > itemX && x < itemX + itemWidth && y > firstY && y < firstY + itemHeight) {
					this.canvas.keyPressed(-5);
				}
				if(x > itemX && x < itemX + itemWidth && y > (firstY += this.menuSpacing) && y < firstY + itemHeight) {
					this.canvas.keyPressed(-2);
				}
				if(x > itemX && x < itemX + itemWidth && y > (firstY = this.menuTop) && y < firstY + itemHeight) {
					this.canvas.keyPressed(-1);
				}
				break;
			case 1:
			case 3:
			case 4:
			default:
				return;
			case 2:
				final int volW = this.volumeImage.getWidth() / 2;
				int arrowLeftX = (this.screenWidth - (volW * 2 * this.totalSteps + volW * 2 * (this.totalSteps - 1))) / 2 - this.arrowImage.getWidth();
				final int volH = this.volumeImage.getHeight();
				final int volY = (this.screenHeight - volH) / 2;
				int arrowHeight = this.volumeImage.getHeight();
				int arrowY = volY + (arrowHeight - this.arrowImage.getHeight()) / 2;
				// In the volume screen the left arrow sends -3 and the right one -4, each hit box
				// having a 10-pixel margin around an area 2*volW wide and as tall as volumeImage.
				if(x > arrowLeftX - 10 && x < arrowLeftX + volW * 2 + 10 && y > arrowY - 10 && y < arrowY + arrowHeight + 10) {
					this.canvas.keyPressed(-3);
				}
				int arrowRightX = arrowLeftX + (volW * 2 * this.totalSteps + volW * 2 * (this.totalSteps - 1) + this.arrowImage.getWidth() * 3 / 2);
				if(x > arrowRightX - 10 && x < arrowRightX + volW * 2 + 10 && y > arrowY - 10 && y < arrowY + arrowHeight + 10) {
					this.canvas.keyPressed(-4);
				}
				break;
		}
	}

	/**
	 * Each state reacts only to its own keys; any other code returns without a change.
	 */
	final void handleKey(int key) {
		switch(this.state) {
			case 0:
				// Menu keys are ignored while the panel is still sliding, that is until panelY has
				// reached slideLimit.
				if(this.panelY > GameConstants.slideLimit) {
					return;
				}
				switch(key) {
					// Negative codes are soft or direction keys; the number keys 2, 8, 4, 6 and 5 do
					// the same.
					case -1:
					case Canvas.KEY_NUM2:
						if(this.selectedMenu == 1) {
							this.selectedMenu = 5;
						} else {
							--this.selectedMenu;
						}
						// Moving up wraps 1 to 5 and shifts the rows up by one item height, which
						// animate then eases back to rest so the rows slide.
						this.menuScroll = -this.menuStrImage.getHeight() / 5;
						return;
					case -2:
					case Canvas.KEY_NUM8:
						if(this.selectedMenu == 5) {
							this.selectedMenu = 1;
						} else {
							++this.selectedMenu;
						}
						this.menuScroll = this.menuStrImage.getHeight() / 5;
						return;
					case -3:
					case Canvas.KEY_NUM4:
						return;
					case -4:
					case Canvas.KEY_NUM6:
						return;
					case -5:
					case Canvas.KEY_NUM5:
						// Selecting only starts the slide-down and restarts the blink; animate
						// switches state once the panel is back at its hidden position.
						this.transitioning = true;
						this.startBlink();
						return;
					case -6:
						if(this.state == 5) {
							GameMID.instance.notifyDestroyed();
							return;
						}
						return;
					case -7:
						switch(this.state) {
							case 3:
							case 4:
							case 5:
								this.state = 0;
							//$FALL-THROUGH$
							default:
								return;
						}
					default:
						return;
				}
			case 1:
				return;
			case 2:
				switch(key) {
					case -3:
					case Canvas.KEY_NUM4:
						// currentStep stays within 0..totalSteps, e.g. pressing right at 6 leaves
						// it at 6.
						--this.currentStep;
						if(this.currentStep < 0) {
							this.currentStep = 0;
							return;
						}
						return;
					case -4:
					case Canvas.KEY_NUM6:
						++this.currentStep;
						if(this.currentStep > this.totalSteps) {
							this.currentStep = this.totalSteps;
							return;
						}
						return;
					case -5:
					case Canvas.KEY_NUM5:
					case -6:
						this.state = 0;
						return;
					case -7:
						return;
					default:
						return;
				}
			case 3:
			case 4:
				if(key != -7) {
					return;
				}
				this.state = 0;
				return;
			case 5:
				// In the exit screen soft key -6 ends the MIDlet and -7 returns to the menu.
				if(key == -6) {
					GameMID.instance.notifyDestroyed();
					return;
				}
				if(key != -7) {
					return;
				}
				this.state = 0;
				return;
			default:
				return;
		}
	}

	/**
	 * Restarts the blink cycle with the number strip in its animated phase.
	 */
	public final void startBlink() {
		this.blinkOn = false;
		this.blinkTimer = 0;
	}

	/**
	 * Draws one row of the five-row mainNumStrImage. Outside the blink phase it cycles rows 0 to
	 * 3, changing every 5 ticks (blinkTimer 12 gives row 2). In the blink phase in state 0 it
	 * shows row 4 except at ticks 45 to 53 and after 74; in state 1 it shows row 4 during the
	 * first half of each second of system time.
	 */
	public final void paintNumbers(Graphics g, int y) {
		final int strWidth = this.mainNumStrImage.getWidth();
		final int strHeight = this.mainNumStrImage.getHeight() / 5;
		final int strX = (this.screenWidth - strWidth) / 2;
		final int strY = y;
		GameScreen2.setClipOffset(g, strX, strY, strWidth, strHeight);
		if(!this.blinkOn) {
			GameScreen2.drawImageOffset(g, this.mainNumStrImage, strX, strY - this.blinkTimer / 5 % 4 * strHeight, 0);
		} else if((this.blinkTimer <= 44 || this.blinkTimer >= 54) && this.blinkTimer <= 74 && this.state == 0) {
			GameScreen2.drawImageOffset(g, this.mainNumStrImage, strX, strY - strHeight * 4, 0);
		}
		if(this.blinkOn && this.state == 1 && System.currentTimeMillis() % 1000L < 500L) {
			GameScreen2.drawImageOffset(g, this.mainNumStrImage, strX, strY - strHeight * 4, 0);
		}
	}

	/**
	 * Advances the blink cycle by one tick. Counting from 0, ticks 1 to 23 are the animated phase,
	 * blinkOn turns on at 24, and at 84 the next call resets to 0 and counts up from 1. In state 1
	 * the reset waits while canvas.state is not 2, holding blinkOn and the timer at 84.
	 */
	public final void update() {
		if(this.state == 1) {
			if(this.canvas.state == 1) {
				if(!this.blinkOn) {
					if(!this.soundPlayed) {
						// soundPlayed keeps the sample from replaying every tick; it plays once per
						// blink-off phase, at 100*currentStep/totalSteps percent.
						this.canvas.sound.playOnce(100 * this.currentStep / this.totalSteps);
					}
					this.soundPlayed = true;
				} else if(this.soundPlayed) {
					this.soundPlayed = false;
				}
			}
		}
		if(this.blinkOn && this.blinkTimer == 84) {
			if(this.state == 1) {
				if(this.canvas.state != 2) {
					return;
				}
			}
			this.blinkOn = !this.blinkOn;
			this.blinkTimer = 0;
		}
		++this.blinkTimer;
		if(this.blinkTimer == 24) {
			this.blinkOn = true;
		}
		// Also resets when the timer is already past 84 during the on phase.
		if(this.blinkTimer > 84 && this.blinkOn) {
			this.blinkOn = !this.blinkOn;
			this.blinkTimer = 0;
		}
	}

	/**
	 * Advances one tick of the current state; delta is read only by the text screens.
	 */
	final void animate(int delta) {
		switch(this.state) {
			case 0:
				// The menu has three phases: slide up until slideLimit, then idle ticks that run
				// the blink and ease menuScroll, and after a selection a slide back down by
				// slideSpeed to screenHeight - bottomMargin.
				if(this.transitioning || this.panelY == GameConstants.slideLimit) {
					if(this.transitioning) {
						this.panelY += this.slideSpeed;
						if(this.panelY > this.screenHeight - GameConstants.bottomMargin) {
							this.panelY = this.screenHeight - GameConstants.bottomMargin;
						}
						if(this.panelY == this.screenHeight - GameConstants.bottomMargin) {
							// Item 1 also sets canvas.state to 12, and items 3 and 4 wrap their
							// text to panelWidth and reset the scroll.
							this.state = this.selectedMenu;
							if(this.state == 1) {
								this.canvas.state = 12;
							} else if(this.state == 3) {
								this.textLines = Utils.wrapText(this.helpText, font, this.panelWidth, " ");
								this.textScroll = 0;
							} else if(this.state == 4) {
								this.textLines = Utils.wrapText(this.modeText, font, this.panelWidth, " ");
								this.textScroll = 0;
							}
							this.transitioning = false;
							this.blinkOn = false;
							this.blinkTimer = 0;
							return;
						}
					} else {
						this.update();
						if(this.menuScroll > 0) {
							this.menuScroll -= this.scrollSpeed;
							if(this.menuScroll < 0) {
								this.menuScroll = 0;
								return;
							}
						} else if(this.menuScroll < 0) {
							this.menuScroll += this.scrollSpeed;
							if(this.menuScroll > 0) {
								this.menuScroll = 0;
								return;
							}
						}
					}
					return;
				}
				this.panelY -= this.slideSpeed;
				if(this.panelY < GameConstants.slideLimit) {
					this.panelY = GameConstants.slideLimit;
					return;
				}
				return;
			case 3:
			case 4:
				// delta is the key-state bit mask; up scrolls up and down scrolls down.
				if((delta & GameCanvas.UP_PRESSED) != 0) {
					this.textScroll -= this.scrollStep;
					if(this.textScroll < 0) {
						this.textScroll = 0;
					}
				}
				if((delta & GameCanvas.DOWN_PRESSED) != 0) {
					this.textScroll += this.scrollStep;
					if(this.textScroll > this.textLines.size() * font.getHeight() * 3 / 2 - this.panelHeight) {
						if(this.textLines.size() * font.getHeight() * 3 / 2 > this.panelHeight) {
							this.textScroll = this.textLines.size() * font.getHeight() * 3 / 2 - this.panelHeight;
							return;
						}
						this.textScroll = 0;
						return;
					}
				}
				return;
			case 20:
				this.state = 0;
				return;
			case 21:
			case 22:
				// Fade the logo in, hold it, then fade it out before moving on
				if(this.flashLevel == 15) {
					// Reaching 15 blocks this call for 1200 ms, and from then on the level falls
					// by one per tick.
					Utils.sleep(1200L);
					this.brightening = false;
				} else if(this.flashLevel == 0) {
					this.brightening = true;
				}
				if(this.brightening) {
					++this.flashLevel;
				} else {
					--this.flashLevel;
				}
				// At level 0 the first logo hands over to the second, whose reveal starts again
				// because brightening turns back on; after the second, state 20 passes to the menu
				// on the next tick. Each logo image is dropped once it has been shown.
				if(this.flashLevel == 0) {
					switch(this.state) {
						case 21:
							this.logo1Image = null;
							this.state = 22;
							return;
						case 22:
							this.state = 20;
							this.logo2Image = null;
							return;
					}
				}
				return;
			default:
				return;
		}
	}
}
