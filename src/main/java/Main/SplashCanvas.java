/*
 * Shows a logo behind a grid of white cells that uncover it as brightness rises and cover it again
 * as it falls. The constructor gives each cell a random level from 1 to 15, loads the logo and
 * starts an AnimationTask thread, which changes rising and brightness, repaints, and then calls
 * getNextTask.
 */
package Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class SplashCanvas extends Canvas {

    private Runnable nextTask;
    private int width = 0;
    private int height = 0;

    private Image logo = null;
    private int gridCols = GameConstants.gridCols;
    private int gridRows = GameConstants.gridRows;
    private int[][] cells = new int[gridRows][gridCols];

    /*package*/ boolean rising = true;
    /*package*/ int brightness = 1;  // cells above this level cover the logo

    private Runnable animator = new AnimationTask(this);

    public SplashCanvas(Runnable nextTask) {

        setFullScreenMode(true);

        this.nextTask = nextTask;

        // give each cell a random level
        for (int col = gridCols - 1; col >= 0; col--) {
            for (int row = gridRows - 1; row >= 0; row--) {
                cells[row][col] = Utils.randomRange(1, 15);
            }
        }

        // load logo
        logo = Utils.loadImage("/mlogo");
        width = getWidth();
        height = getHeight();

        new Thread(animator).start();
    }

    protected final void paint(Graphics g) {

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        int x = (width - logo.getWidth()) / 2;
        int y = (height - logo.getHeight()) / 2;

        g.drawImage(logo, x, y, 0);

        for (int col = gridCols - 1; col >= 0; col--) {
            for (int row = gridRows - 1; row >= 0; row--) {
                // Cells are filled in the background white: at brightness 15 none is drawn, since
                // levels never exceed 15, and at 0 all are.
                if (cells[row][col] > brightness) {
                    // The +1 hides gaps left by integer division, e.g. a 100-pixel logo in 3
                    // columns gives cells at 0, 33 and 66, each 34 wide.
                    g.fillRect(x + (col * logo.getWidth()) / gridCols, y + (row * logo.getHeight()) / gridRows, (logo.getWidth() / gridCols) + 1, (logo.getHeight() / gridRows) + 1);
                }
            }
        }
    }

    /*package*/ final Runnable getNextTask() {
        return nextTask;
    }

}
