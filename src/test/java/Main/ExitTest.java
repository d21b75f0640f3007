/*
 * Checks the two soft keys on menu entry 5: the right one returns to the main menu, and the left
 * one ends the game itself.
 */
package Main;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class ExitTest {
	@Test
	public void theLeftSoftKeyEndsTheGameAndTheRightSoftKeyGoesBack() {
		Phone.start();
		Phone.open(5);
		// SELECT and the digit 5, code 53, must both leave entry 5 open.
		Phone.key(Phone.SELECT, 53);
		assertEquals(5, Phone.menu("state"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.menu("state"));
		Phone.open(5);
		MIDlet game = MIDletBridge.getCurrentMIDlet();
		Phone.display().keyPressed(Phone.LEFT_SOFT);
		// The MIDlet is compared by identity, so the test passes only once the emulator no longer
		// reports this game as current.
		Phone.waitFor("the game to end", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}
