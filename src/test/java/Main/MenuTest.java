/*
 * Drives the main menu's wheel, the sound screen and the two text screens by keys, touches and
 * drags, and reads the menu GameScreen's fields to check each step. One game is started for the
 * whole class, and every test ends back at the main menu, so the next one starts from there. The
 * volume test also plays rounds, to see that the saved step sets the level of the round's player.
 */
package Main;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class MenuTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void theWheelTurnsBothWaysWrapsAndOpensAnEntryByKeyOrTouch() {
		Phone.turnTo(1);
		Phone.key(Phone.UP);
		// UP from the first entry wraps round to the last, 5.
		assertEquals(5, Phone.menu("selectedMenu"));
		Phone.key(56);
		// The digit 8, code 56, moves on from 5 to 1, wrapping the other way.
		assertEquals(1, Phone.menu("selectedMenu"));
		Phone.key(50, Phone.LEFT, 52);
		assertEquals(5, Phone.menu("selectedMenu"));
		// A touch low on the wheel at y 580 steps forward, from 5 to 1; each touch at y 480 steps
		// back, from 1 to 5 and then to 4.
		Phone.touch(180, 580);
		assertEquals(1, Phone.menu("selectedMenu"));
		Phone.touch(180, 480);
		Phone.touch(180, 480);
		assertEquals(4, Phone.menu("selectedMenu"));
		// Three DOWNs from 4 wrap round to 2, the sound entry, and a touch at y 530 opens the
		// selected entry.
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN);
		Phone.touch(180, 530);
		Phone.waitFor("the sound screen", () -> Phone.menu("state") == 2);
		Phone.key(53);
		assertEquals(0, Phone.menu("state"));
		Phone.key(Phone.DOWN);
		assertEquals("keys wait for the panel to slide up", 2, Phone.menu("selectedMenu"));
		Phone.backAtMenu();
	}

	@Test
	public void theVolumeStepsBetweenZeroAndSixAndSetsTheLevelOfTheRoundsSound() throws Exception {
		Phone.open(2);
		// The sound screen opens at step 3, and four lowering presses still end at 0, so the step
		// stops at its floor instead of wrapping.
		assertEquals(3, Phone.menu("currentStep"));
		Phone.key(Phone.LEFT, 52, Phone.LEFT, Phone.LEFT);
		assertEquals(0, Phone.menu("currentStep"));
		// A touch on the right side, at x 320, raises the step by one.
		Phone.touch(320, 320);
		assertEquals(1, Phone.menu("currentStep"));
		// Six raising presses from 1 stop at the ceiling, 6.
		Phone.key(Phone.RIGHT, 54, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
		assertEquals(6, Phone.menu("currentStep"));
		// After a touch on the left, the right soft key and RIGHT, the step still reads 6, and
		// SELECT then leaves the screen.
		Phone.touch(40, 320);
		Phone.key(Phone.RIGHT_SOFT, Phone.RIGHT);
		assertEquals(6, Phone.menu("currentStep"));
		Phone.key(Phone.SELECT);
		Phone.backAtMenu();

		Phone.play(0);
		VolumeControl volume = (VolumeControl) Phone.player().getControl("VolumeControl");
		// 400 is Player.STARTED, and step 6 gives the player level 100.
		Phone.waitFor("the round's sound at full volume", () -> volume.getLevel() == 100 && Phone.player().getState() == 400);
		Object sound = Phone.read(Phone.screen().getClass(), Phone.screen(), "sound");
		// The game's classes come from the emulator's own class loader, so playOnce can only be
		// reached by reflection.
		sound.getClass().getMethod("playOnce", int.class).invoke(sound, 50);
		assertEquals("a sound asked for while one plays sets the level", 50, volume.getLevel());
		// WavPlayer leaves STARTED by itself once the sound's length has passed.
		Phone.waitFor("the sound to end", () -> Phone.player().getState() != 400);
		// A guess beside the code narrows the range, and that starts the sound again.
		Phone.submit(Phone.beside());
		Phone.waitFor("a guess that narrows the range to play the sound", () -> Phone.player().getState() == 400);
		Phone.leaveRound();
		Phone.open(2);
		// Six LEFTs take the step from 6 down to 0, and the left soft key then leaves the sound
		// screen.
		Phone.key(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT_SOFT);
		Phone.backAtMenu();
		Phone.play(0);
		// At step 0 the round sets level 0, and a guess that narrows the range, counted by
		// attempts, leaves the player stopped.
		Phone.waitFor("the round to ask for silence", () -> volume.getLevel() == 0);
		Phone.submit(Phone.beside());
		Phone.waitFor("the guess to narrow the range", () -> Phone.get("attempts") == 1);
		assertNotEquals(400, Phone.player().getState());
		Phone.leaveRound();
	}

	@Test
	public void aboutWrapsTheHelpTextThatFitsThePanelAndGoesBackByTheRightSoftKey() {
		Phone.open(3);
		Object lines = Phone.gameScreen();
		assertEquals("[Code Warrior v1.0, Mobile Application, Copyright, 2010, Example Game Studio, www.studio-site.example, www.game-portal.example, All rights reserved.]",
				Phone.read(lines.getClass(), lines, "textLines").toString());
		// The about text fits the panel, so neither a held DOWN nor a drag moves the scroll off 0.
		hold(Phone.DOWN, () -> true);
		Phone.drag(180, 300);
		Phone.drag(180, 200);
		assertEquals(0, Phone.menu("textScroll"));
		// Neither the left soft key nor SELECT leaves the about screen; only the right soft key
		// does.
		Phone.key(Phone.LEFT_SOFT, Phone.SELECT);
		assertEquals(3, Phone.menu("state"));
		Phone.key(Phone.RIGHT_SOFT);
		Phone.backAtMenu();
	}

	@Test
	public void modesScrollsByHeldKeysAndByDraggingInsideThePanelToTheEndAndNoFurther() {
		Phone.open(4);
		Object menu = Phone.gameScreen();
		int lines = ((java.util.Vector<?>) Phone.read(menu.getClass(), menu, "textLines")).size();
		// This is the last scroll position: lines spaced 1.5 font heights apart, less 360 pixels.
		// For example, 20 lines in an 18-pixel font give 20 * 27 - 360 = 180.
		int end = lines * ((Font) Phone.read(menu.getClass(), null, "font")).getHeight() * 3 / 2 - 360;
		hold(Phone.DOWN, () -> Phone.menu("textScroll") == end);
		assertEquals(end, Phone.menu("textScroll"));
		// Holding UP brings the text back to the top and stops there.
		hold(Phone.UP, () -> Phone.menu("textScroll") == 0);
		assertEquals(0, Phone.menu("textScroll"));
		// Three drag steps up the panel at x 180 leave the scroll at 16.
		Phone.drag(180, 300);
		Phone.drag(180, 250);
		Phone.drag(180, 200);
		assertEquals(16, Phone.menu("textScroll"));
		// The release ends that drag before the next one starts at x 20.
		Phone.display().pointerReleased(180, 200);
		Phone.settle();
		Phone.drag(20, 300);
		Phone.drag(20, 200);
		assertEquals("a drag outside the panel does not scroll", 16, Phone.menu("textScroll"));
		Phone.key(Phone.RIGHT_SOFT);
		Phone.backAtMenu();
	}

	/** Holds a key until the condition holds, and half a second past it. */
	private static void hold(int key, BooleanSupplier until) {
		// The key is only pressed and not released, so the game treats it as held.
		Phone.display().keyPressed(key);
		Phone.waitFor("the held key's scroll", until);
		try {
			// The extra half second shows that the scroll stops at its limit rather than running
			// past it.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		Phone.display().keyReleased(key);
		// Waits for the release to be handed to the game before the next step.
		Phone.settle();
	}
}
