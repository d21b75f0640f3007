/*
 * Launches the game and records each screen it passes through until the main menu takes keys: the
 * splash canvas, then logo states 21 and 22, then the menu.
 */
package Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
	@Test
	public void theSplashAndTwoLogosLeadToTheMainMenu() {
		Phone.launch();
		List<String> seen = new ArrayList<>();
		Phone.waitFor("the main menu", () -> {
			String now = Phone.screen() == null ? String.valueOf(Phone.display().getCurrent()).replaceAll("@.*", "") : "logo state " + Phone.menu("state");
			// Skips a null current display and state 20, and records a screen only when it differs
			// from the last one, so each step is listed once and in order.
			if (!now.startsWith("null") && !now.endsWith(" 20") && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now))) {
				seen.add(now);
			}
			return Phone.screen() != null && Phone.menu("state") == 0 && Phone.menu("panelY") == 428;
		});
		assertEquals(Arrays.asList("Main.SplashCanvas", "logo state 21", "logo state 22", "logo state 0"), seen);
		assertEquals(0, Phone.get("state"));
		assertEquals(1, Phone.menu("selectedMenu"));
	}
}
