/*
 * Checks two helpers. Utils.wrapText splits text at newlines, then after the delimiter, then
 * within the width. Utils.randomRange keeps its result inside both bounds, inclusive, and gives 0
 * when the bounds are reversed.
 */
package Main;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest {
	private static Font font;

	@BeforeClass
	public static void start() {
		Phone.launch();
		font = Font.getFont(0, 0, 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void wrapTextBreaksAtNewlinesThenAfterTheDelimiterThenWithinTheWidth() {
		assertEquals(Arrays.asList("one two", "three"), Utils.wrapText("one two\nthree", font, 188, " "));
		// A width of "one tw" splits "one two" after its space, even though a newline follows.
		assertEquals("a line ended by a newline still keeps within the width", Arrays.asList("one ", "two", "three"),
				Utils.wrapText("one two\nthree", font, font.stringWidth("one tw"), " "));
		String words = "the code lies somewhere in between the two numbers";
		int width = font.stringWidth("the code lies ");
		Vector<?> lines = Utils.wrapText(words, font, width, " ");
		// Joining the lines gives back the input, so wrapping neither drops nor adds text.
		assertEquals(words, String.join("", (Vector<String>) lines));
		for (int i = 0; i < lines.size() - 1; i++) {
			String line = (String) lines.get(i);
			String next = (String) lines.get(i + 1);
			// A line may go past the width by one delimiter, its trailing space.
			assertTrue(line, line.endsWith(" ") && font.stringWidth(line) <= width + font.stringWidth(" "));
			// Lines are filled greedily: the first word of the next line would not have fitted.
			assertTrue("the next word fits too: " + line, font.stringWidth(line + next.split(" ")[0]) > width);
		}
		String digits = "0123456789012345678901234567890123456789";
		// Text with no delimiter is cut at the width.
		lines = Utils.wrapText(digits, font, font.stringWidth("0123456789"), " ");
		assertEquals(Arrays.asList("0123456789", "0123456789", "0123456789", "0123456789"), lines);
	}

	@Test
	public void randomRangeStaysWithinItsBoundsAndIsZeroWhenTheyAreReversed() {
		// Sixteen slots let each value index the array directly, and 2000 draws should hit every
		// value in 1..15.
		boolean[] seen = new boolean[16];
		for (int i = 0; i < 2000; i++) {
			int value = Utils.randomRange(1, 15);
			assertTrue("got " + value, value >= 1 && value <= 15);
			seen[value] = true;
		}
		for (int value = 1; value <= 15; value++) {
			assertTrue("never got " + value, seen[value]);
		}
		assertEquals(0, Utils.randomRange(9, 3));
	}
}
