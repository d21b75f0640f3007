/*
 * Checks Time Attack's clock: it waits for the first key, ends the round at zero, and leaves out
 * time spent paused or in landscape by moving startTime forward. One game is shared by the class,
 * and turn resizes the emulator's display to switch between portrait and landscape.
 */
package Main;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TimeAttackTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/** Starts a Time Attack round and its clock by a first key. */
	private static long clockStarted() {
		Phone.play(2);
		Phone.ready();
		assertEquals("the clock waits for the first key", -1L, startTime());
		// The digit 5 is the first key, and it starts the clock.
		Phone.key(53);
		Phone.waitFor("a new code as the clock starts", () -> Phone.get("upperBound") == 99);
		return startTime();
	}

	private static long startTime() {
		return (Long) Phone.read(Phone.screen().getClass(), Phone.screen(), "startTime");
	}

	@Test
	public void theClockStartsAtTheFirstKeyAndEndsTheRoundAtZero() {
		Phone.play(2);
		Phone.ready();
		Phone.key(Phone.LEFT_SOFT);
		assertEquals("the left soft key before the start goes back", 2, Phone.get("state"));
		// The right soft key leaves the mode menu, so that clockStarted can open it again from the
		// main menu.
		Phone.key(Phone.RIGHT_SOFT);
		clockStarted();
		Phone.guess(Phone.beside());
		assertEquals(1, Phone.get("attempts"));
		// waitFor allows 60 seconds, which is long enough for the round's clock to run out.
		Phone.waitFor("50 seconds", () -> Phone.get("timedOut") == 1);
		assertEquals(1, Phone.get("finished"));
		assertEquals(0, Phone.get("remainingSeconds"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.get("state"));
		Phone.key(Phone.RIGHT_SOFT);
		Phone.backAtMenu();
	}

	@Test
	public void thePausedTimeIsNotCounted() throws Exception {
		Phone.play(2);
		Phone.ready();
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals("a pause before the first key leaves the clock waiting", -1L, startTime());
		Phone.key(Phone.LEFT_SOFT, Phone.RIGHT_SOFT);
		long started = clockStarted();
		MIDletBridge.getMIDletAccess().pauseApp();
		// A two-second pause after the start must move startTime forward by about the same amount.
		Thread.sleep(2000);
		MIDletBridge.getMIDletAccess().startApp();
		long shift = startTime() - started;
		assertTrue("shifted by " + shift, shift >= 2000 && shift < 3000);
		// With the pause left out, at least 48 seconds still show after resuming.
		Phone.waitFor("a frame", () -> Phone.get("remainingSeconds") >= 48);
		Phone.leaveRound();
	}

	@Test
	public void landscapeShowsTheMessageAndStopsTheClockUntilTurnedBack() throws Exception {
		long started = clockStarted();
		turn(640, 360);
		Phone.waitFor("the landscape message", () -> Phone.get("landscape") == 1);
		int frame = Phone.get("frameCounter");
		Thread.sleep(2000);
		assertEquals("no play while wide", frame, Phone.get("frameCounter"));
		turn(360, 640);
		Phone.waitFor("play again", () -> Phone.get("landscape") == 0);
		// Time spent in landscape is left out in the same way as a pause.
		long shift = startTime() - started;
		assertTrue("shifted by " + shift, shift >= 2000 && shift < 3000);
		Phone.leaveRound();
	}

	private static void turn(int width, int height) {
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
		// sizeChanged tells the canvas about the new display rectangle.
		Phone.display().sizeChanged();
	}
}
