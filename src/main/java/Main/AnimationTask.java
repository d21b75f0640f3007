/*
 * Steps the splash canvas brightness every 50 ms, rising from its start to 15, holding there about
 * 1.2 seconds, then falling to 0, repainting after each step and finally running the canvas's next
 * task on this thread.
 */
package Main;

final class AnimationTask implements Runnable {

    private SplashCanvas canvas;

    /* package */ AnimationTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {

        while (true) {
            // we've hit the brightest point, pause, and then change brightness direction
            if (canvas.brightness == 15) {
                Utils.sleep(1200);
                canvas.rising = false;
            } else if (canvas.brightness == 0) {
                canvas.rising = true;
            }

            if (canvas.rising) {
                canvas.brightness++;
            } else {
                canvas.brightness--;
            }

            // redraw
            canvas.repaint();

            // Checked after the repaint so the fully covered frame at 0 is drawn before the loop
            // exits.
            if (canvas.brightness == 0) {
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // execute next task, if any
        if (canvas.getNextTask() != null) {
            canvas.getNextTask().run();
        }
    }

}
