package Main;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
	@Test
	public void theSplashAndTwoLogosLeadToTheMainMenu() {
		Phone.start();
		assertEquals(0, Phone.get("state"));
		assertEquals(1, Phone.menu("selectedMenu"));
	}
}
