/*
 * A number-guessing game on a full-screen canvas, driven by a thread that runs run() on this
 * object forever, updating and then painting once per pass. The state field selects what runs: 0
 * hands input, animation and painting to a GameScreen object, 1 is a round in play, 2 is the
 * three-item mode menu, and 12 is a loading bar. Key and pointer handlers only change fields. On
 * its next pass the loop reads them to narrow an exclusive lower and upper bound around a hidden
 * answer and to draw digits cut from image strips. Mode 3 picks the answer at random, mode 4 has a
 * player type it, and mode 5 adds a 50-second clock.
 */
package Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Because the constructor starts a thread on this same object, run() is the game loop, while the
 * canvas callbacks run on the event thread and share every field with it.
 */
public final class GameScreen2 extends GameCanvas implements Runnable {
	/**
	 * The digit images are strips of ten equal cells. A digit is drawn by clipping to one cell and
	 * shifting the image left by digit times the cell width. The other images stack their frames
	 * vertically in the same way.
	 */
	private Image loadingImage, backgroundImage, modeStrImage, arrowImage,
			keyImage, number2Image, number3Image, numberImage, cursorImage,
			overStrImage, timeImage, gameNumStrImage, passModeStrImage,
			timeUpImage, tipStrImage;

	/**
	 * Layout uses these fixed sizes rather than the live canvas size. Only the orientation check,
	 * the border fill and the landscape message read getWidth() and getHeight().
	 */
	private int screenWidth = GameConstants.screenWidth, screenHeight = GameConstants.screenHeight;

	/**
	 * When true, the two soft-key labels swap corners as they are painted.
	 */
	private static boolean rightLayout = false;

	/**
	 * The value is 0 for the delegated GameScreen, 1 for play, 2 for the mode menu and 12 for the
	 * loading bar.
	 */
	int state;

	/**
	 * A digit of -1 means empty. A first digit fills onesDigit, and a second moves it into
	 * tensDigit. currentValue is rebuilt from them on every frame. lowerBound and upperBound are
	 * exclusive limits that start at 0 and 99. keyHeld picks the key image frame, 0 for up and 1
	 * for pressed.
	 */
	private int loadingStep = 4, loadingProgress = 0, currentValue = 0, answer = 0,
			upperBound = 0, lowerBound = 0, keyHeld = 0, tensDigit = -1,
			onesDigit = -1, remainingSeconds = 50, frameCounter = 0,
			attempts = 0;

	/**
	 * checking is set by the confirm key and cleared by the loop about 890 ms after the last bound
	 * change. The hit flags hide the bound that just moved and place the marker over it.
	 * newRoundDue asks the loop to set up a new answer and range.
	 */
	private boolean upperHit, lowerHit, checking = false, finished = false,
			newRoundDue = true, timedOut = false;

	/**
	 * In timed mode, -1 means the clock has not started yet.
	 */
	long startTime = -1L;

	/**
	 * This holds the time of the last bound change. The loop ends a check only once more than 890
	 * ms have passed since it.
	 */
	private long hitTime = 0L;

	/**
	 * Menu row 0, 1 or 2 becomes mode 3, 4 or 5.
	 */
	int mode = 0;

	private int menuIndex = 0;

	private boolean settingCode = false;

	SoundPlayer sound;

	private GameScreen gameScreen;

	/**
	 * Every drawing helper adds these offsets. When either one is non-zero, the loop paints black
	 * bars into the margins they leave.
	 */
	private static int offsetX = 0, offsetY = 0;

	private int dragOffsetX, dragOffsetY;

	private boolean landscape;

	/**
	 * This holds when timed play went to landscape, so the clock can be moved forward by the time
	 * spent there.
	 */
	private long orientationChangeTime = 0L;

	/**
	 * wasWide remembers the last orientation the loop acted on, so each change is handled once.
	 */
	private boolean wasWide, wasNarrow = false;

	/**
	 * Along with the helpers below, this shifts coordinates by the static offsets, so the whole
	 * frame can be moved as one.
	 */
	static void fillRectOffset(Graphics graphics, int x, int y, int w,
			int h) {
		graphics.fillRect(offsetX + x, offsetY + y, w, h);
	}

	static void setClipOffset(Graphics graphics, int x, int y, int w,
			int h) {
		graphics.setClip(offsetX + x, offsetY + y, w, h);
	}

	/**
	 * The anchor argument is ignored. Images are always drawn with anchor 0, meaning top-left.
	 */
	static void drawImageOffset(Graphics graphics, Image image, int x,
			int y, int anchor) {
		graphics.drawImage(image, offsetX + x, offsetY + y, 0);
	}

	/**
	 * Text goes through Utils.drawWhiteText at the shifted point, and the anchor argument is
	 * ignored.
	 */
	static void drawStringOffset(Graphics graphics, String string,
			int x, int y, int anchor) {
		Utils.drawWhiteText(string, offsetX + x, offsetY + y, 0, graphics);
	}

	/**
	 * The fullScreen argument is not read. super(false) keeps ordinary key events coming to
	 * keyPressed. Images must load before Cursor.init, which uses the key image height. The thread
	 * starts last, so run() never sees an image that has not loaded.
	 */
	protected GameScreen2(boolean fullScreen) {
		super(false);
		gameScreen = new GameScreen(this);
		dragOffsetX = dragOffsetY = 0;
		landscape = wasWide = wasNarrow = false;
		setFullScreenMode(true);
		offsetX = 0;
		offsetY = 0;
		cursorImage = Utils.loadImage("/guangbiao");
		loadingImage = Utils.loadImage("/loading");
		backgroundImage = Utils.loadImage("/gameback");
		modeStrImage = Utils.loadImage("/modeStr");
		arrowImage = Utils.loadImage("/gamearrow");
		keyImage = Utils.loadImage("/gameKey");
		number3Image = Utils.loadImage("/number3");
		number2Image = Utils.loadImage("/number2");
		numberImage = Utils.loadImage("/number");
		overStrImage = Utils.loadImage("/overStr");
		timeImage = Utils.loadImage("/time");
		gameNumStrImage = Utils.loadImage("/gamenumStr");
		passModeStrImage = Utils.loadImage("/passmodeStr");
		timeUpImage = Utils.loadImage("/timeUp");
		tipStrImage = Utils.loadImage("/tipStr");
		sound = new SoundPlayer("/CodeMusic.wav");
		sound.muteAndStop(0);
		sound.play();
		sound.muteAndStop(0);
		// The cursor row is placed against the keypad image: screen height, minus half the key
		// image height, plus 10, minus keyMargin, plus keypadOffset. The next line centres the
		// cursor across the screen.
		Cursor.init(0, screenHeight - keyImage.getHeight() / 2 + 10 - GameConstants.keyMargin + GameConstants.keypadOffset);
		Cursor.x = (screenWidth - Cursor.image.getWidth()) / 2;
		state = 0;
		gameScreen.state = 21;
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * In play, a release acts like letting go of the select key (-5), which puts keyHeld back to 0
	 * and so shows the key image's up frame. It also clears the drag offsets recorded on press.
	 */
	protected final void pointerReleased(int x, int y) {
		if (state == 0) {
			gameScreen.endDrag();
		} else if (state == 1) {
			keyReleased(-5);
			dragOffsetX = dragOffsetY = 0;
			Cursor.release();
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (state == 0) {
			gameScreen.handleDrag(x, y);
		}
	}

	/**
	 * The first switch turns taps in the bottom corners into soft keys, -6 on the left and -7 on
	 * the right. The second switch then tests the state-specific areas. Because keyPressed may
	 * change state, the second switch sees the new state. A right-corner tap in the menu sets
	 * state 0 and then also reaches gameScreen.handlePress.
	 */
	protected final void pointerPressed(int x, int y) {
		switch (state) {
		case 0:
		case 1:
		case 2:
			// soft key areas in the bottom corners
			int softW = gameScreen.softLower.getWidth();
			// The soft-key image holds two frames, so half its height plus 10 gives the touch
			// height. With a 40-pixel image, softH is 30 and the band starts 45 pixels above the
			// bottom.
			int softH = (gameScreen.softLower.getHeight()) / 2 + 10;
			int softY = screenHeight - softH * 3 / 2;
			if (x > 0 && x < softW && y > softY && y < softY + softH)
				keyPressed(-6);
			int rightX = screenWidth - softW;
			if (x > rightX && x < rightX + softW && y > softY && y < softY + softH)
				keyPressed(-7);
			break;

		}
		switch (state) {
		case 0:
			gameScreen.handlePress(x, y);
			return;
		case 1:
			// These match the key image as drawn, with half its height because it has two frames,
			// plus 10 pixels of slack each way, so a tap near the key still confirms.
			int keyW = keyImage.getWidth() + 10;
			int keyH = (keyImage.getHeight()) / 2 + 10;
			int keyX = (screenWidth - keyW) / 2;
			int keyY = screenHeight - keyH - GameConstants.keyMargin;
			if (x > keyX && x < keyX + keyW && y > keyY && y < keyY + keyH) {
				keyPressed(-5);
			}
			int cursorX = Cursor.x;
			int cursorY = Cursor.y;
			int cursorW = Cursor.columns * Cursor.cellWidth;
			int cursorH = Cursor.rows * Cursor.cellHeight;
			if (x > cursorX && x < cursorX + cursorW && y > cursorY
					&& y < cursorY + cursorH) {
				// The horizontal drag offset is stored only on the first press of a drag.
				// pointerReleased resets both offsets to 0.
				if (dragOffsetX == 0)
					dragOffsetX = x - cursorX;
				dragOffsetY = y - cursorY;
				Cursor.press(x, y);
			}
			return;
		case 2:
			// This hit test repeats the menu layout from run(): the same x formula, and rows
			// spaced by their height plus menuSpacing. It adds a margin of a third of a row around
			// each. With 30-pixel rows the margin is 10. Tapping the selected row confirms it, and
			// tapping another row only selects it.
			int modeW = modeStrImage.getWidth() / 2;
			int modeH = modeStrImage.getHeight() / 3;
			int modeX = (screenWidth - modeW + (cursorImage.getWidth() << 1))
					/ 2;
			int modeY = GameConstants.modeMenuY;
			for (int i = 0; i < 3; i++) {
				if (x > modeX - modeH / 3 && x < modeX + modeW + modeH / 3
						&& y > modeY - modeH / 3
						&& y < modeY + modeH + modeH / 3) {
					if (menuIndex == i) {
						keyPressed(-5);
						return;
					}
					menuIndex = i;
				}
				modeY += modeH + gameScreen.menuSpacing;
			}
			break;
		}
	}

	/**
	 * Input goes to the GameScreen in state 0 and to handleKey in play. The menu handles its own
	 * keys here.
	 */
	protected final void keyPressed(int key) {
		switch (state) {
		case 0:
			gameScreen.handleKey(key);
			return;
		case 1:
			handleKey(key);
			return;
		case 2:
			switch (key) {
			case -7:
				gameScreen.state = 0;
				state = 0;
				return;
			case -6:
			case -5:
			case KEY_NUM5:
				// The selected row gives the mode, and a new round is set up in place. Mode 4
				// starts in code entry, so the first number typed becomes the answer.
				mode = menuIndex + 3;
				state = 1;
				if (mode == 4)
					settingCode = true;
				if (mode == 5) {
					startTime = -1L;
					remainingSeconds = 50;
					timedOut = false;
					newRoundDue = false;
				} else {
					newRoundDue = true;
				}
				menuIndex = 0;
				// This sets newRoundDue true in both branches above, so the timed mode also
				// starts flagged for a new answer. Its clock still waits, because startTime is -1.
				newRoundDue = true;
				keyHeld = 0;
				checking = false;
				upperBound = lowerBound = 0;
				finished = false;
				attempts = 0;
				tensDigit = onesDigit = -1;
				gameScreen.startBlink();
				return;
			case -1:
			case KEY_NUM2:
				// Up and down keep menuIndex in the range 0 to 2.
				menuIndex--;
				if (menuIndex < 0) {
					menuIndex = 0;
					return;
				}
				return;

			case -2:
			case KEY_NUM8:
				menuIndex++;
				if (menuIndex > 2) {
					menuIndex = 2;
					return;
				}
				return;
			}
			return;
		}
	}

	/**
	 * Only play reacts to a key release, by showing the key's up frame again.
	 */
	protected final void keyReleased(int key) {
		switch (state) {
		case 0:
			return;
		case 1:
			keyHeld = 0;
			return;
		case 2:
			return;
		}
	}

	/**
	 * Input is ignored while gameScreen.blinkOn is false, except in mode 4 during code entry. A
	 * timed round that has not started only waits for its start key or the left soft key. While a
	 * check is shown every key is dropped. After that come the edit keys, confirm, reset and digit
	 * entry.
	 */
	final void handleKey(int key) {
		switch (mode) {
		case 4:
			if (!settingCode && !gameScreen.blinkOn)
				return;
			break;
		case 3:
		case 5:
			if (!gameScreen.blinkOn)
				return;
			break;
		}
		// timed mode waits for a key press before the countdown starts
		if (mode == 5 && startTime == -1L) {
			// The range set here is replaced by the answer setup in run() on the next frame, since
			// newRoundDue turns true here.
			if (!newRoundDue && key != -6) {
				newRoundDue = true;
				startTime = System.currentTimeMillis();
				upperBound = 0;
				lowerBound = 99;
				tensDigit = onesDigit = -1;
			}
			// The left soft key returns to the menu and clears the round. Any other key starts the
			// clock, as handled above.
			if (key == -6) {
				state = 2;
				currentValue = attempts = answer = 0;
				upperBound = lowerBound = 0;
				keyHeld = 0;
				checking = false;
				finished = false;
				tensDigit = onesDigit = -1;
			}
			return;
		}
		// Keys stay blocked until the loop clears checking, at least about 890 ms after the last
		// bound change.
		if (checking)
			return;
		switch (key) {
		// Backspace removes the last digit typed. For 47 (tens 4, ones 7), the 4 moves down,
		// leaving 4. A single digit is cleared. Once the round is finished nothing happens.
		case -8:
			if (!finished) {
				if (tensDigit != -1) {
					onesDigit = tensDigit;
					tensDigit = -1;
					return;
				}
				if (onesDigit != -1) {
					onesDigit = -1;
					return;
				}
			}
			break;
		// Once finished, the right soft key resets the round and returns to the menu. Timed mode
		// also gets its clock reset. During play it works like backspace.
		case -7:
			if (finished) {
				if (mode == 5) {
					startTime = -1L;
					remainingSeconds = 50;
					timedOut = false;
				}
				menuIndex = 0;
				newRoundDue = true;
				keyHeld = 0;
				checking = false;
				upperBound = lowerBound = 0;
				finished = false;
				attempts = 0;
				state = 2;
				return;
			}
			if (tensDigit != -1) {
				onesDigit = tensDigit;
				tensDigit = -1;
				return;
			}
			if (onesDigit != -1) {
				onesDigit = -1;
				return;
			}
			break;
		// Confirm shows the pressed key frame first. In mode 4 code entry, the typed value becomes
		// the answer unless it is 0 or 99, the starting bounds. The loop then resets the range,
		// because newRoundDue is still set. Otherwise a check starts once at least one digit is
		// typed.
		case -5:
			keyHeld = 1;
			switch (mode) {
			case 4:
				if (settingCode) {
					if (currentValue == 0 || currentValue == 99)
						return;
					settingCode = !settingCode;
					answer = currentValue;
					tensDigit = onesDigit = -1;
					break;
				}
				// fall through

			default:

				if (finished || onesDigit == -1)
					break;
				checking = true;
				return;
			}
			break;

		// When finished, the left soft key replays the same mode in place. Timed mode waits for a
		// start key again, and mode 4 asks for a new code. During play it returns to the menu.
		// Both paths then clear every value of the round.
		case -6:
			if (mode == 4)
				settingCode = false;
			if (finished) {
				if (mode == 4)
					settingCode = true;
				if (mode == 5) {
					startTime = -1L;
					remainingSeconds = 50;
					timedOut = false;
					newRoundDue = false;
				} else {
					newRoundDue = true;
				}
				finished = !finished;
				state = 1;
			} else {
				state = 2;
			}
			currentValue = answer = attempts = upperBound = lowerBound = 0;
			keyHeld = 0;
			checking = false;
			finished = false;
			tensDigit = onesDigit = -1;
			gameScreen.startBlink();
			// fall through

		case KEY_POUND:
			return;

		// Each digit key works the same way. The first digit goes to onesDigit, the second moves
		// it to tensDigit, and a third is dropped. Pressing 4 then 7 gives tens 4 and ones 7,
		// which the loop reads as 47.
		case KEY_NUM0:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 0;
				return;
			} else {
				onesDigit = 0;
				return;
			}

		case KEY_NUM1:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 1;
				return;
			} else {
				onesDigit = 1;
				return;
			}

		case KEY_NUM2:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 2;
				return;
			} else {
				onesDigit = 2;
				return;
			}

		case KEY_NUM3:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 3;
				return;
			} else {
				onesDigit = 3;
				return;
			}

		case KEY_NUM4:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 4;
				return;
			} else {
				onesDigit = 4;
				return;
			}

		case KEY_NUM5:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 5;
				return;
			} else {
				onesDigit = 5;
				return;
			}

		case KEY_NUM6:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 6;
				return;
			} else {
				onesDigit = 6;
				return;
			}

		case KEY_NUM7:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 7;
				return;
			} else {
				onesDigit = 7;
				return;
			}

		case KEY_NUM8:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 8;
				return;
			} else {
				onesDigit = 8;
				return;
			}

		case KEY_NUM9:
			if (tensDigit != -1 && onesDigit != -1)
				break;
			if (onesDigit != -1) {
				tensDigit = onesDigit;
				onesDigit = 9;
				return;
			} else {
				onesDigit = 9;
				return;
			}

		}
		return;
	}

	/**
	 * On each pass the loop handles orientation, then updates and paints the portrait game, or
	 * shows a landscape notice, and sleeps 30 ms. In landscape no game state changes, but input
	 * handlers still run.
	 */
	public final void run() {
		GameScreen2 screen = this;
		for (;;) {
			// A square screen matches neither test, so it keeps whatever orientation came before
			// it.
			if (getWidth() > getHeight() && !wasWide) {
				if (state == 1 && mode == 5)
					orientationChangeTime = System.currentTimeMillis();
				landscape = true;
				wasWide = true;
			} else if (getWidth() < getHeight() && wasWide) {
				// the countdown does not run while the screen is in landscape
				if (state == 1 && mode == 5 && startTime != -1L)
					startTime += System.currentTimeMillis()
							- orientationChangeTime;
				landscape = false;
				wasWide = false;
			}
			if (!landscape) {
				Graphics graphics = getGraphics();
				int keyStates = getKeyStates();

				// frameCounter drives the sprite animations, through frameCounter/10%3 for the
				// arrows and similar forms. It wraps to 0 at 10000.
				screen.frameCounter++;
				if (screen.frameCounter == 10000)
					screen.frameCounter = 0;
				if (screen.state == 1) {
					if (!screen.settingCode)
						screen.gameScreen.update();
					switch (screen.mode) {
					case 5:
						// The cast applies to the elapsed milliseconds before the division. After
						// 12,345 ms the result is 50 - 12 = 38. The count stops changing once the
						// round is finished.
						if (screen.startTime != -1L
								&& !screen.finished)
							screen.remainingSeconds = 50 - (int) (System
									.currentTimeMillis() - screen.startTime) / 1000;
						// Reaching zero ends the round as timed out. Before the clock starts the
						// value stays 50, so this cannot fire then.
						if (screen.remainingSeconds <= 0) {
							screen.finished = true;
							screen.timedOut = true;
						}
						// fall through
					case 3:
						// newRoundDue is cleared once a fresh answer in 1..98 is chosen, so the
						// answer is picked only once per round.
						if (screen.newRoundDue) {
							screen.answer = Utils.randomRange(1, 98);
							screen.upperBound = 99;
							screen.lowerBound = 0;
							screen.newRoundDue = !screen.newRoundDue;
							screen.finished = false;
							screen.checking = false;
							screen.tensDigit = screen.onesDigit = -1;
						}
						break;
					case 4:
						// In mode 4 the answer is typed in by a player while settingCode is set. The
						// range is reset only after that entry is confirmed, so the answer is
						// never drawn at random here.
						if (!screen.settingCode
								&& screen.newRoundDue) {
							screen.upperBound = 99;
							screen.lowerBound = 0;
							screen.newRoundDue = !screen.newRoundDue;
							screen.finished = false;
							screen.checking = false;
						}
						break;

					}
					// tens 4 with ones 7 gives 47. Only ones 7 gives 7. No digits gives 0.
					if (screen.tensDigit != -1)
						screen.currentValue = 10
								* screen.tensDigit
								+ screen.onesDigit;
					else if (screen.onesDigit != -1)
						screen.currentValue = screen.onesDigit;
					else
						screen.currentValue = 0;
					// A guess between lowerBound and the answer raises lowerBound. A guess between
					// the answer and upperBound lowers upperBound. Each such change counts an
					// attempt. A guess outside the current bounds changes nothing and is not
					// counted. The digits clear at once, so from the next frame currentValue is 0.
					if (screen.checking) {
						if (screen.answer > screen.currentValue
								&& screen.currentValue > screen.lowerBound) {
							screen.lowerBound = screen.currentValue;
							screen.lowerHit = true;
							screen.hitTime = System
									.currentTimeMillis();
							screen.sound
									.playOnce(100
											* screen.gameScreen.currentStep
											/ screen.gameScreen.totalSteps);
							screen.attempts++;
						} else if (screen.answer < screen.currentValue
								&& screen.currentValue < screen.upperBound) {
							screen.upperBound = screen.currentValue;
							screen.upperHit = true;
							screen.hitTime = System
									.currentTimeMillis();
							screen.sound
									.playOnce(100
											* screen.gameScreen.currentStep
											/ screen.gameScreen.totalSteps);
							screen.attempts++;
						}
						screen.onesDigit = screen.tensDigit = -1;
						// The equality test only works in the frame the guess was confirmed,
						// before currentValue drops to 0. A new guess can only be confirmed after
						// the previous check cleared, so by then hitTime is already more than 890
						// ms old. A correct guess is therefore tested at once and counts as one
						// more attempt.
						if (System.currentTimeMillis()
								- screen.hitTime > 890L) {
							if (screen.answer == screen.currentValue) {
								screen.finished = true;
								screen.attempts++;
							}
							screen.checking = false;
							screen.upperHit = screen.lowerHit = false;
						}
					}
				} else if (screen.state == 0) {
					screen.gameScreen.animate(keyStates);
				} else if (screen.state == 12) {
					// The bar width is (screenWidth/6)<<2. With a width of 240 that is 160, so at
					// 4 pixels per frame it goes over after 41 frames, reaching 164, and the menu
					// opens.
					screen.loadingProgress += screen.loadingStep;
					if (screen.loadingProgress > screen.screenWidth / 6 << 2) {
						screen.loadingProgress = 0;
						screen.state = 2;
					}
				}
				// Each frame starts from a full white fill, so nothing from the previous frame is
				// left behind.
				setClipOffset(graphics, 0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);
				fillRectOffset(graphics, 0, 0, screenWidth, screenHeight);
				if (state == 0) {
					gameScreen.paintBackground(graphics);
					gameScreen.paintScreen(graphics);
					gameScreen.paintSoftBars(graphics);
				} else {
					setClipOffset(graphics, 0, 0, screen.screenWidth,
							screen.screenHeight);
					switch (screen.state) {
					case 1:
						setClipOffset(graphics, 0, 0,
								screen.screenWidth,
								screen.screenHeight);
						drawImageOffset(graphics,
								screen.backgroundImage, 0, 0, 0);
						// The arrow image has 2 columns and 3 rows, and a new row is shown every
						// 10 frames. The right arrow is drawn a cell further left, so its clip
						// shows the right-hand column.
						int arrowW = screen.arrowImage.getWidth() / 2;
						int arrowH = screen.arrowImage.getHeight() / 3;
						int arrowTop = GameConstants.arrowY;
						int arrowLeft = GameConstants.arrowX;
						setClipOffset(graphics, arrowLeft, arrowTop, arrowW, arrowH);
						drawImageOffset(graphics, screen.arrowImage,
								arrowLeft, arrowTop - screen.frameCounter / 10
										% 3 * arrowH, 0);
						arrowLeft = (screen.screenWidth
								- GameConstants.arrowX - arrowW);
						setClipOffset(graphics, arrowLeft, arrowTop, arrowW, arrowH);
						drawImageOffset(
								graphics,
								screen.arrowImage,
								(arrowLeft - arrowW),
								arrowTop
										- (screen.frameCounter / 10 % 3 * arrowH),
								0);
						break;
					case 2:
						int backW = (screen.gameScreen.backImage.getWidth());
						int backH = (screen.gameScreen.backImage
								.getHeight());
						int backX = (screen.screenWidth - backW) / 2;
						int backY = (screen.screenHeight - backH) / 2;
						setClipOffset(graphics, backX, backY, backW, backH);
						drawImageOffset(graphics,
								screen.gameScreen.backImage, backX,
								backY, 0);
						break;
					case 12:
						// This draws a black track with the fill drawn over it, the fill as wide
						// as loadingProgress.
						int barW = screen.screenWidth / 6 << 2;
						int barH = screen.screenHeight / 3;
						int barX = screen.screenWidth / 6;
						int barY = GameConstants.loadingBarY;
						setClipOffset(graphics, barX, barY, barW, barH);
						graphics.setColor(0, 0, 0);
						fillRectOffset(graphics, barX, barY, barW, barH);
						graphics.setColor(1465737);
						fillRectOffset(graphics, barX, barY,
								screen.loadingProgress, barH);
						break;

					}
					int x;
					int y;
					int w;
					int h;
					int w2;
					int h2;
					int tens;
					int ones;
					switch (state) {
					case 1:
						// keyHeld picks the frame. Shifting the image up by keyHeld times the
						// frame height shows the pressed frame.
						w = screen.keyImage.getWidth();
						h = screen.keyImage.getHeight() / 2;
						x = (screen.screenWidth - w) / 2;
						y = screen.screenHeight - h
								- GameConstants.keyMargin;
						setClipOffset(graphics, x, y, w, h);
						drawImageOffset(graphics, screen.keyImage,
								x, y - screen.keyHeld
										* h, 0);
						// The tip image has three rows. This draws the top row just below the key.
						y += GameConstants.tipOffset;
						w2 = screen.tipStrImage.getWidth();
						h2 = screen.tipStrImage.getHeight() / 3;
						x = (screen.screenWidth - w2) / 2;
						setClipOffset(graphics, x, y, w2, h2);
						drawImageOffset(graphics, screen.tipStrImage,
								x, y, 0);
						// Each bound is drawn as two cells of the number2Image strip. For 37, the
						// image shifts left by 3 cells and then by 7. A bound is hidden while its
						// hit flag is set.
						tens = screen.lowerBound / 10;
						ones = screen.lowerBound % 10;
						if (!screen.finished
								&& !screen.settingCode) {
							w = (screen.number2Image.getWidth() / 10);
							h = (screen.number2Image.getHeight());
							x = GameConstants.boundX;
							y = GameConstants.boundY;
							if (!screen.lowerHit) {
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.number2Image, x
												- tens * w, y, 0);
								x += w;
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.number2Image, x
												- ones * w, y, 0);
							}
							tens = screen.upperBound / 10;
							ones = screen.upperBound % 10;
							x = (screen.screenWidth
									- GameConstants.boundX - (w << 1));
							y = GameConstants.boundY;
							if (!screen.upperHit) {
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.number2Image, x
												- tens * w, y, 0);
								x += w;
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.number2Image, x
												- ones * w, y, 0);
							}
							tens = screen.currentValue / 10;
							ones = screen.currentValue % 10;
							w = (screen.numberImage.getWidth() / 10);
							h = (screen.numberImage.getHeight());
							// The typed number is centred as two cells. A single digit moves right
							// by half a cell, so it stays centred.
							x = ((screen.screenWidth - (w << 1)) / 2);
							y = (screen.screenHeight
									- GameConstants.keyMargin - h
									+ GameConstants.keyOffset - (screen.keyImage
									.getHeight()
									/ 2));
							if (screen.tensDigit != -1) {
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.numberImage, x
												- tens * w, y, 0);
								x += w;
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.numberImage, x
												- ones * w, y, 0);
							} else if (screen.onesDigit != -1) {
								x += (w / 2);
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.numberImage, x
												- ones * w, y, 0);
							}
							if (!screen.checking)
								screen.gameScreen.paintNumbers(
										graphics,
										(GameConstants.numbersY + GameConstants.roundNumbersOffset));
						}
						// During a check the marker is drawn at the bound that moved, cycling
						// through three of its four rows every 4 frames.
						if (screen.checking) {
							if (screen.lowerHit) {
								x = GameConstants.boundX;
								y = GameConstants.boundY;
							}
							if (screen.upperHit) {
								x = (screen.screenWidth
										- screen.gameNumStrImage.getWidth() - GameConstants.boundX);
								y = GameConstants.boundY;
							}
							w2 = screen.gameNumStrImage.getWidth();
							h2 = ((screen.gameNumStrImage.getHeight()) / 4);
							setClipOffset(graphics, x, y, w2,
									h2);
							drawImageOffset(graphics,
									screen.gameNumStrImage, x,
									y
											- screen.frameCounter / 4 % 3
											* h2, 0);
						}
						switch (screen.mode) {
						case 5:
							// Before the timed clock starts, the tip image's third row blinks, 400
							// ms on and 400 ms off.
							if (screen.startTime == -1L) {
								w2 = screen.tipStrImage.getWidth();
								h2 = screen.tipStrImage.getHeight() / 3;
								y = screen.screenHeight
										- h2
										- GameConstants.keyMargin
										+ GameConstants.tipOffset
										+ GameConstants.tipGap;
								x = ((screen.screenWidth - w2)
										/ 2);
								if (System.currentTimeMillis() % 800L < 400L) {
									setClipOffset(graphics, x, y,
											w2, h2);
									drawImageOffset(graphics,
											screen.tipStrImage, x,
											y - h2 * 2, 0);
								}
							}
							// The time label and two digit cells are centred together. From 9 down
							// to 5 seconds the digits blink every 500 ms, and below 5 every 200
							// ms.
							if (!screen.finished) {
								x = screen.timeImage.getWidth();
								x = ((screen.screenWidth - (x + ((screen.numberImage
										.getWidth() / 10) << 1))) / 2);
								y = GameConstants.bannerY;
								setClipOffset(graphics, x, y,
										screen.timeImage.getWidth(),
										screen.timeImage.getHeight());
								drawImageOffset(graphics,
										screen.timeImage, x, y,
										0);
								tens = screen.remainingSeconds / 10;
								ones = screen.remainingSeconds % 10;
								x += screen.timeImage.getWidth();
								w = (screen.numberImage
										.getWidth() / 10);
								h = screen.numberImage.getHeight();
								// the last seconds blink
								boolean hidden = false;
								if (screen.remainingSeconds >= 5
										&& screen.remainingSeconds < 10)
									hidden = (System.currentTimeMillis() % 1000L < 500L);
								else if (screen.remainingSeconds < 5)
									hidden = (System.currentTimeMillis() % 400L < 200L);
								if (!hidden) {
									setClipOffset(graphics, x, y,
											w, h);
									drawImageOffset(graphics,
											screen.numberImage, x
													- tens * w, y,
											0);
									x += w;
									setClipOffset(graphics, x, y,
											w, h);
									drawImageOffset(graphics,
											screen.numberImage, x
													- ones * w, y,
											0);
								}
							}
							// fall through
						case 3:
							// Modes 3 and 5 show the answer in the large number3Image digits once
							// the round ends.
							if (screen.finished) {
								tens = (screen.answer / 10);
								ones = screen.answer % 10;
								w = screen.number3Image.getWidth() / 10;
								h = screen.number3Image.getHeight();
								x = (screen.screenWidth - (w << 1)) / 2;
								y = GameConstants.numbersY
										+ GameConstants.roundNumbersOffset;
								setClipOffset(graphics, x, y, w,
										h);
								drawImageOffset(graphics,
										screen.number3Image, x
												- tens * w, y, 0);
								x += w;
								setClipOffset(graphics, x, y,
										(w), (h));
								drawImageOffset(graphics,
										screen.number3Image, x
												- ones * w, y, 0);
							}
							break;
						case 4:
							// During code entry both digits are always drawn, so an empty entry
							// shows 00. The tip image's second row blinks below them.
							if (screen.settingCode) {
								tens = screen.currentValue / 10;
								ones = screen.currentValue % 10;
								w = (screen.number3Image.getWidth() / 10);
								h = (screen.number3Image.getHeight());
								x = ((screen.screenWidth - (w << 1)) / 2);
								y = (GameConstants.numbersY
										+ GameConstants.roundNumbersOffset);
								setClipOffset(graphics, x, y, (w), h);
								drawImageOffset(graphics, screen.number3Image, x
												- tens * w, y, 0);
								x += w;
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.number3Image, x
												- ones * w, y, 0);
								w2 = screen.tipStrImage.getWidth();
								h2 = (screen.tipStrImage.getHeight() / 3);
								y = ((screen.screenHeight - h2
										- GameConstants.keyMargin
										+ GameConstants.tipOffset + GameConstants.tipGap));
								x = ((screen.screenWidth - w2) / 2);
								if (System.currentTimeMillis() % 800L < 400L) {
									setClipOffset(graphics, x, y,
											w2, h2);
									drawImageOffset(graphics,
											screen.tipStrImage, x,
											y - h2, 0);
								}
							}
							// In mode 4 this banner covers the top while a check is shown.
							if (screen.checking) {
								w2 = screen.passModeStrImage
										.getWidth();
								h2 = screen.passModeStrImage
										.getHeight();
								x = (screen.screenWidth - w2) / 2;
								y = GameConstants.bannerY;
								setClipOffset(graphics, x, y,
										w2, h2);
								drawImageOffset(graphics,
										screen.passModeStrImage, x,
										y, 0);
							}
							if (screen.finished) {
								tens = screen.answer / 10;
								ones = screen.answer % 10;
								w = screen.number3Image.getWidth()
										/ 10;
								h = screen.number3Image.getHeight();
								x = ((screen.screenWidth - (w << 1)) / 2);
								y = (GameConstants.numbersY + GameConstants.roundNumbersOffset);
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.number3Image, (x
												- tens * w), y, 0);
								x += w;
								setClipOffset(graphics, x, y,
										w, h);
								drawImageOffset(graphics,
										screen.number3Image, (x
												- ones * w), y, 0);
							}
							break;
						}
						// The cursor is painted only while the round is still running.
						if (Cursor.visible && !screen.finished)
							Cursor.paint(graphics);
						// The result image has two rows. A first-try win shows the second row and
						// no count. Any other win shows the first row with the count at attemptsX,
						// and a single digit moves right by half a cell.
						if (screen.finished && !screen.timedOut) {
							w2 = screen.overStrImage.getWidth();
							h2 = screen.overStrImage.getHeight() / 2;
							x = (screen.screenWidth - w2)
									/ 2;
							y = (screen.screenHeight / 6 + GameConstants.overOffsetY);
							setClipOffset(graphics, x, y, w2,
									h2);
							if (screen.attempts == 1)
								drawImageOffset(graphics, screen.overStrImage, x,
										y - h2, 0);
							else
								drawImageOffset(graphics, screen.overStrImage, x,
										y, 0);
							w = screen.numberImage
									.getWidth() / 10;
							h = screen.numberImage
									.getHeight();
							x = GameConstants.attemptsX;
							y += ((screen.overStrImage
									.getHeight() / 2) - h) / 2;
							if (screen.attempts != 1) {
								if (screen.attempts < 10) {
									x += w / 2;
									setClipOffset(graphics, x, y,
											w, h);
									drawImageOffset(graphics, screen.numberImage, x
													- screen.attempts
													* w, y, 0);
								} else {
									tens = screen.attempts / 10;
									ones = screen.attempts % 10;
									setClipOffset(graphics, x, y,
											w, h);
									drawImageOffset(graphics,
											screen.numberImage, x
													- tens * w, y,
											0);
									x += w;
									setClipOffset(graphics, x, y,
											w, h);
									drawImageOffset(graphics,
											screen.numberImage, x
													- ones * w, y,
											0);
								}
							}
						} else if (screen.timedOut) {
							// A timed-out round shows the time-up banner in place of the result.
							x = screen.timeUpImage.getWidth();
							x = (screen.screenWidth - x)
									/ 2;
							y = GameConstants.bannerY;
							setClipOffset(graphics, x, y,
									screen.timeUpImage.getWidth(),
									screen.timeUpImage.getHeight());
							drawImageOffset(graphics,
									screen.timeUpImage, x, y,
									0);
						}
						break;
					case 2:
						// The head image has five rows, and the menu shows only the top one.
						w = screen.gameScreen.headImage
								.getWidth();
						h = screen.gameScreen.headImage
								.getHeight() / 5;
						x = (screen.screenWidth - w) / 2;
						y = GameConstants.headY;
						setClipOffset(graphics, x, y, w,
								h);
						drawImageOffset(graphics,
								screen.gameScreen.headImage, x,
								y, 0);
						// The mode image has 2 columns and 3 rows, and row i is menu item i. The
						// selected item uses the right column and has an animated cursor drawn two
						// cursor widths to its left.
						w = screen.modeStrImage.getWidth() / 2;
						h = screen.modeStrImage.getHeight() / 3;
						x = ((screen.screenWidth - w + (screen.cursorImage
								.getWidth() << 1)) / 2);
						y = GameConstants.modeMenuY;
						for (int i = 0; i < 3; i++) {
							setClipOffset(graphics, x, y, w,
									h);
							if (i == screen.menuIndex) {
								drawImageOffset(graphics,
										screen.modeStrImage, (x
												- w), (y
												- h * i), 0);
								w2 = screen.cursorImage.getWidth();
								h2 = (screen.cursorImage
										.getHeight() / 3);
								int cursorX = (x - (w2 << 1));
								int cursorY = (y + ((h - h2) / 2));
								setClipOffset(graphics, cursorX, cursorY,
										w2, h2);
								drawImageOffset(graphics,
										screen.cursorImage, cursorX,
										cursorY
												- screen.frameCounter / 3
												% 3 * h2, 0);
							} else
								drawImageOffset(graphics,
										screen.modeStrImage, x,
										(y - h * i), 0);
							y += (h + screen.gameScreen.menuSpacing);
						}
						break;
					case 12:
						setClipOffset(graphics, 0, 0,
								screen.loadingImage.getWidth(),
								screen.loadingImage.getHeight());
						drawImageOffset(graphics,
								screen.loadingImage, 0, 0, 0);
						break;

					}
					// The soft-key labels are rows cut from softLower, which has two rows, and
					// softUpper, which has at least three. Which row is drawn depends on the state
					// and on whether the round is finished. rightLayout swaps the left and right
					// corners.
					w = (screen.gameScreen.softLower
							.getWidth());
					h = (screen.gameScreen.softLower
							.getHeight()) / 2;
					x = 0;
					y = (screen.screenHeight - h * 3 / 2);
					if (rightLayout)
						x = screen.screenWidth - w;
					setClipOffset(graphics, x, y, w, h);
					switch (screen.state) {
					case 1:
						if (screen.finished)
							drawImageOffset(graphics,
									screen.gameScreen.softUpper, x,
									y - h * 2, 0);
						else
							drawImageOffset(graphics,
									screen.gameScreen.softLower, (x
											- GameConstants.softKeyShift), (y
											- h), 0);
						break;
					case 2:
						drawImageOffset(graphics,
								screen.gameScreen.softUpper, x,
								y, 0);
						break;

					}
					x = screen.screenWidth - w;
					if (rightLayout)
						x = 0;
					setClipOffset(graphics, x, y, w, h);
					switch (screen.state) {
					case 1:
						if (screen.finished)
							drawImageOffset(graphics,
									screen.gameScreen.softLower, x,
									y - h,
									0);
						else
							drawImageOffset(graphics,
									screen.gameScreen.softLower, x,
									y, 0);
						break;
					case 2:
						drawImageOffset(graphics,
								screen.gameScreen.softLower,
								x, y - h,
								0);
						break;

					}
				}
				// The black margins are painted last, so they cover anything the offsets pushed
				// past the game area.
				if (offsetX != 0) {
					graphics.setColor(0);
					graphics.setClip(0, offsetY, offsetX, screenHeight);
					graphics.fillRect(0, offsetY, offsetX, screenHeight);
					graphics.setClip(screenWidth + offsetX, offsetY,
							offsetX, screenHeight);
					graphics.fillRect(screenWidth + offsetX, offsetY,
							offsetX, screenHeight);
				}
				if (offsetY != 0) {
					graphics.setClip(0, 0, getWidth(), offsetY);
					graphics.fillRect(0, 0, getWidth(), offsetY);
					graphics.setClip(0, offsetY + screenHeight, getWidth(),
							offsetY);
					graphics.fillRect(0, offsetY + screenHeight, getWidth(),
							offsetY);
				}
				// After the frame is shown, the 30 ms sleep sets the frame rate.
				flushGraphics();
				Utils.sleep(30L);
			} else if (landscape) {
				// Landscape clears to black and centres two lines of text, with no game update.
				Graphics graphics = getGraphics();

				graphics.setColor(0);
				graphics.setClip(0, 0, getWidth(), getHeight());
				graphics.fillRect(0, 0, getWidth(), getHeight());

				String strLine1 = "This game doesn\u2019t support horizontal screen mode,";
				String strLine2 = "please change to vertical screen mode.";

				int strX = (getWidth() - GameScreen.font
						.stringWidth(strLine1)) / 2;
				// The pair is centred as a whole, two font heights plus a 4-pixel gap: (height -
				// 2*fontHeight - 4)/2.
				int strY = ((getHeight() - (GameScreen.font.getHeight() << 1)) - 4) / 2;

				drawStringOffset(graphics, strLine1, strX, strY, 0);
				drawStringOffset(graphics, strLine2, ((getWidth() - GameScreen.font
						.stringWidth(strLine2)) / 2), strY + (4 + GameScreen.font.getHeight()),
						0);

				flushGraphics();
				Utils.sleep(30L);
			}
		}
	}

	/**
	 * When the canvas is shown again, it calls startApp on the shared GameMID instance. A
	 * state-change exception is printed and not rethrown.
	 */
	public final void showNotify() {
		try {
			GameMID.instance.startApp();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the canvas is hidden, the shared GameMID instance is paused.
	 */
	public final void hideNotify() {
		GameMID.instance.pauseApp();
	}
}
