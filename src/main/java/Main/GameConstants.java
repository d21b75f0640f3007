/*
 * Holds shared layout and text settings as package-level statics: the default font, a 360 by 640
 * screen size, pixel positions and steps for the menus and text panels, the help and mode texts,
 * and three flags. GameScreen copies many of these into its own fields in its constructor, so
 * changing a value afterwards does not reach a GameScreen that already exists.
 */
package Main;

import javax.microedition.lcdui.Font;

public final class GameConstants {
	static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	static int screenWidth = 360;
	static int screenHeight = 640;
	static int scrollStep = 8;
	static int panelWidth = 188;
	static int panelHeight = 360;
	static int textGap = 12;
	static int rowGap = 5;
	static int menuTop = 460;
	/**
	 * screenHeight - bottomMargin (640 - 140 = 500) is where the main frame panel rests while
	 * hidden, and slideLimit (428) is where it stops to show the menu; at slideSpeed 8 the
	 * 72-pixel slide takes 9 ticks either way.
	 */
	static int bottomMargin = 140;
	static int slideLimit = 428;
	static int slideSpeed = 8;
	static int menuPadding = 10;
	static int headY = 100;
	static int modeMenuY = 259;
	static int arrowX = 33;
	static int arrowY = 204;
	static int keyMargin = 110;
	static int boundX = 32;
	static int boundY = 243;
	static int keyOffset = -6;
	static int bannerY = 30;
	static int numbersY = 168;
	static int roundNumbersOffset = 78;
	static int attemptsX = 186;
	static int tipOffset = 72;
	static int tipGap = 12;
	static int softKeyShift = 16;
	static int loadingBarY = 220;
	static int overOffsetY = -20;
	static int keypadOffset = 24;
	/**
	 * Size of the tile grid used to uncover each logo piece by piece.
	 */
	static int gridCols = 19;
	static int gridRows = 15;
	/**
	 * Shown in the help screen after Utils.wrapText splits it to panelWidth.
	 */
	static String helpText = "Code Warrior v1.0\nMobile Application\nCopyright, 2010\nExample Game Studio\nwww.studio-site.example\nwww.game-portal.example\nAll rights reserved.\n";
	static String modeText = "Since time immemorable, mankind has been fascinated by numbers. Some link it to luck, while others seek in it, destiny.  It is believed that the true Code Warrior could hit the code in one try.  By luck or destiny, are you the one?\nMode-1:  Be The One.  The code lies somewhere in between the two numbers shown on the screen.  See how many tries it takes you to find it!\nMode-2:  The Challenge.  This mode allows you to set the code, and pass the game to a friend to try out!\nMode-3:  Time Attack.  Same game play as Mode-1, but now you need to do it within the time limit!\n";
	static boolean soundOn;
	static boolean vibrateOn;
	static boolean debugMode;
	static int sleepStep = 10;
}
