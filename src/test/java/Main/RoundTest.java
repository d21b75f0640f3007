/*
 * Plays rounds through the mode menu and checks GameScreen2's fields. It covers picking and
 * starting modes, playing Be The One and The Challenge to the end, touch play on the pad and the
 * corners, how guesses narrow the range 0..99, and the two-digit entry. One game is started for
 * the class, and every test returns to the main menu.
 */
package Main;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoundTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void theModeMenuLoadsPicksByKeyOrTouchStartsAModeAndGoesBack() {
		Phone.turnTo(1);
		Phone.key(Phone.SELECT);
		// State 12 is the loading bar shown before the mode menu, which is state 2.
		Phone.waitFor("the loading bar", () -> Phone.get("state") == 12);
		Phone.waitFor("the mode menu", () -> Phone.get("state") == 2);
		// UP on the first mode stays at 0.
		Phone.key(Phone.UP);
		assertEquals(0, Phone.get("menuIndex"));
		// DOWN, the digit 8 and DOWN stop at the last mode, 2.
		Phone.key(Phone.DOWN, 56, Phone.DOWN);
		assertEquals(2, Phone.get("menuIndex"));
		Phone.key(50);
		assertEquals(1, Phone.get("menuIndex"));
		// A first touch on a mode only selects it; the next touch on it starts the mode, here mode
		// 3, Be The One.
		Phone.touch(200, 280);
		assertEquals(0, Phone.get("menuIndex"));
		assertEquals(2, Phone.get("state"));
		Phone.touch(200, 280);
		assertEquals(1, Phone.get("state"));
		assertEquals(3, Phone.get("mode"));
		Phone.ready();
		// In a round, the left soft key goes back to the mode menu.
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(2, Phone.get("state"));
		Phone.key(Phone.DOWN, Phone.SELECT);
		assertEquals(4, Phone.get("mode"));
		// From the mode menu, the right soft key returns to the main menu, state 0.
		Phone.key(Phone.LEFT_SOFT, Phone.RIGHT_SOFT);
		assertEquals(0, Phone.get("state"));
		Phone.backAtMenu();
	}

	@Test
	public void beTheOneEndsAtTheCodeWithTheCountOfAttemptsThenPlaysAgainOrGoesBack() {
		Phone.play(0);
		assertEquals(0, Phone.get("lowerBound"));
		int code = Phone.get("answer");
		// The code lies within 1..98, so Phone.beside always stays inside 0..99.
		assertTrue(code >= 1 && code <= 98);
		Phone.guess(Phone.beside());
		Phone.guess(code);
		assertEquals(1, Phone.get("finished"));
		assertEquals(2, Phone.get("attempts"));
		// After a round ends, the left soft key plays again and clears finished and attempts,
		// while the right soft key goes to the mode menu.
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(1, Phone.get("state"));
		assertEquals(0, Phone.get("finished"));
		assertEquals(0, Phone.get("attempts"));
		// The new round's range is reset before its code is read.
		Phone.waitFor("a new code", () -> Phone.get("upperBound") == 99);
		Phone.guess(Phone.get("answer"));
		assertEquals(1, Phone.get("attempts"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.get("state"));
		Phone.key(Phone.RIGHT_SOFT);
		Phone.backAtMenu();
	}

	@Test
	public void theChallengeRefusesNoCodeZeroAndNinetyNineThenTheNextPlayerGuesses() {
		Phone.play(1);
		// SELECT with nothing typed, then with 0, then with 99, is refused each time; CLEAR
		// empties the entry between tries, and the game keeps asking for a code.
		Phone.key(Phone.SELECT);
		Phone.enter(0);
		Phone.key(Phone.SELECT, Phone.CLEAR);
		Phone.enter(99);
		Phone.key(Phone.SELECT, Phone.CLEAR, Phone.CLEAR);
		assertEquals(1, Phone.get("settingCode"));
		Phone.enter(42);
		Phone.key(Phone.SELECT);
		assertEquals(0, Phone.get("settingCode"));
		assertEquals(42, Phone.get("answer"));
		Phone.waitFor("the range 0..99", () -> Phone.get("upperBound") == 99);
		Phone.guess(60);
		// 60 lies above the code 42, so it becomes the upper bound.
		assertEquals(60, Phone.get("upperBound"));
		Phone.guess(42);
		assertEquals(1, Phone.get("finished"));
		assertEquals(2, Phone.get("attempts"));
		Phone.key(Phone.LEFT_SOFT);
		assertEquals("a new round asks for a new code", 1, Phone.get("settingCode"));
		Phone.key(Phone.LEFT_SOFT, Phone.RIGHT_SOFT);
		Phone.backAtMenu();
	}

	@Test
	public void touchPlayTypesOnThePadSubmitsByTheOkKeyAndUsesTheCornersAsSoftKeys() {
		Phone.play(0);
		// A fixed code of 50 makes the guess 42 a lower bound.
		Phone.set("answer", 50);
		Phone.ready();
		// Three touches, two of them on the pad low on the screen, end with 40 typed.
		Phone.touch(220, 548);
		Phone.touch(260, 576);
		Phone.touch(180, 100);
		Phone.waitFor("40 typed on the pad", () -> Phone.get("currentValue") == 40);
		// The bottom right corner works as the clear key.
		Phone.touch(320, 600);
		Phone.waitFor("the right corner to delete a digit", () -> Phone.get("currentValue") == 4);
		Phone.touch(140, 548);
		Phone.waitFor("42 typed on the pad", () -> Phone.get("currentValue") == 42);
		// A touch just above the pad works as the OK key and submits 42.
		Phone.touch(180, 510);
		Phone.waitFor("the guess to be checked", () -> Phone.get("checking") == 0);
		assertEquals(42, Phone.get("lowerBound"));
		// The bottom left corner works as the left soft key and leaves for the mode menu.
		Phone.touch(40, 600);
		assertEquals(2, Phone.get("state"));
		Phone.key(Phone.RIGHT_SOFT);
		Phone.backAtMenu();
	}

	@Test
	public void aGuessNarrowsTheRangeOnlyFromStrictlyInsideIt() {
		Phone.play(0);
		int code = 50;
		Phone.set("answer", code);
		// With the code 50, guesses of 20 and 80 narrow the range. Repeating them, or guessing 10
		// or 90 outside the range, changes neither the bounds nor attempts.
		Phone.guess(20);
		Phone.guess(80);
		assertEquals(20, Phone.get("lowerBound"));
		assertEquals(80, Phone.get("upperBound"));
		Phone.guess(20);
		Phone.guess(80);
		Phone.guess(10);
		Phone.guess(90);
		assertEquals(20, Phone.get("lowerBound"));
		assertEquals(80, Phone.get("upperBound"));
		assertEquals(2, Phone.get("attempts"));
		assertEquals(0, Phone.get("finished"));
		// Only the guesses that narrowed the range, plus the right one, are counted, which makes
		// 3.
		Phone.guess(code);
		assertEquals(1, Phone.get("finished"));
		assertEquals(3, Phone.get("attempts"));
		Phone.key(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.backAtMenu();
	}

	@Test
	public void theEntryHoldsTwoDigitsClearDeletesOneAndAnEmptyEntryIsNotSubmitted() {
		Phone.play(0);
		Phone.ready();
		// A third digit is ignored once two have been typed.
		Phone.key(49, 50, 51);
		Phone.waitFor("12", () -> Phone.get("currentValue") == 12);
		Phone.key(Phone.CLEAR);
		Phone.waitFor("1", () -> Phone.get("currentValue") == 1);
		// An emptied entry is not submitted on SELECT, and onesDigit -1 marks it as empty.
		Phone.key(Phone.CLEAR, Phone.SELECT);
		assertEquals(0, Phone.get("checking"));
		assertEquals(-1, Phone.get("onesDigit"));
		Phone.leaveRound();
	}
}
