package Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The on-screen number pad for touch play: columns x rows cells reading 1 to 9 then 0. The pad
 * image holds two frames stacked, the plain pad on top and the pressed look below it.
 */
final class Cursor {
	static Image image;
	static int x, y;
	static int columns = 5, rows = 2;
	static int cellWidth, cellHeight;
	static boolean visible = false;
	private static int pressedCell = -1;

	static void init(int x, int y) {
		image = Utils.loadImage("/keypad");
		cellWidth = image.getWidth() / columns;
		// Two frames are stacked, so with 2 rows a cell is a quarter of the image's height.
		cellHeight = image.getHeight() / 2 / rows;
		Cursor.x = x;
		Cursor.y = y;
		visible = true;
	}

	/**
	 * Shows the cell under the touch as pressed and types its digit as the phone's number key does.
	 */
	static void press(int touchX, int touchY) {
		// Cells count row by row from 0: row 1, column 2 is cell 7 and types 8; cell 9 types 0.
		pressedCell = (touchY - y) / cellHeight * columns + (touchX - x) / cellWidth;
		GameMID.screen.keyPressed(Canvas.KEY_NUM0 + (pressedCell + 1) % 10);
	}

	static void release() {
		pressedCell = -1;
	}

	static void paint(Graphics g) {
		GameScreen2.setClipOffset(g, x, y, columns * cellWidth, rows * cellHeight);
		GameScreen2.drawImageOffset(g, image, x, y, 0);
		if (pressedCell != -1) {
			int cellX = x + pressedCell % columns * cellWidth;
			int cellY = y + pressedCell / columns * cellHeight;
			GameScreen2.setClipOffset(g, cellX, cellY, cellWidth, cellHeight);
			// Drawn a pad's height higher, the pressed frame shows through the cell's clip.
			GameScreen2.drawImageOffset(g, image, x, y - rows * cellHeight, 0);
		}
	}
}
