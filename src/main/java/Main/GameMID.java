package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMID extends MIDlet {

    Display display;
    static GameScreen2 screen;
    static GameMID instance;
    private long pauseTime = 0;

    public GameMID() {

        instance = this;

        // setup our display
        display = Display.getDisplay(this);

        display.setCurrent(new SplashCanvas(new ScreenSwitcher(this)));

    }

    protected void startApp() throws MIDletStateChangeException {

        // if you don't handle this the game gets hosed on return, and who wants that?
        // not you!

        if (screen != null) {
            // Only a running game (state 1, mode 5) has its clock shifted; paused time elsewhere
            // is not subtracted.
            if (screen.state == 1 && screen.mode == 5) {
                if (screen.startTime != -1) {
                    // Push the start forward by the paused interval so elapsed time excludes the
                    // pause; -1 means the clock has not started.
                    screen.startTime += System.currentTimeMillis() - pauseTime;
                }
            }
        }

    }

    protected void pauseApp() {

        // if you don't handle this the game gets hosed on return, and who wants that?
        // not you!

        if (screen != null) {
            if (screen.state == 1 && screen.mode == 5) {
                // Recorded only in the same state and mode that startApp checks, so the two stay
                // paired.
                pauseTime = System.currentTimeMillis();

            }
        }

    }

    protected void destroyApp(boolean unconditional) {
    }

}
