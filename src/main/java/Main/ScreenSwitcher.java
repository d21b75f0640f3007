/*
 * Builds a GameScreen2 with argument false, stores it in GameMID.screen and makes it the current
 * display.
 */
package Main;

final class ScreenSwitcher implements Runnable {
	private GameMID midlet;

	ScreenSwitcher(GameMID midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		GameMID.screen = new GameScreen2(false);
		this.midlet.display.setCurrent(GameMID.screen);
	}
}
