package Main;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts Main.GameMID in MicroEmulator as the phone does, sends it keys and touches, and reads the
 * game's state by reflection: the emulator loads the game's classes through its own class loader.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

	/** Starts the game and waits for the main menu to have slid up and to take keys. */
	static void start() {
		Headless.main(new String[] {"--resizableDevice", "360", "640", "Main.GameMID"});
		waitFor("the main menu", () -> screen() != null && get("state") == 0 && menu("state") == 0 && menu("panelY") == 428);
	}

	static Object screen() {
		return read(MIDletBridge.getCurrentMIDlet().getClass(), null, "screen");
	}

	/** A field of GameScreen2. */
	static int get(String name) {
		return number(read(screen().getClass(), screen(), name));
	}

	/** A field of the GameScreen that draws the menus. */
	static int menu(String name) {
		Object menu = read(screen().getClass(), screen(), "gameScreen");
		return number(read(menu.getClass(), menu, name));
	}

	static Object read(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(String name, Object value) {
		try {
			Field field = screen().getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(screen(), value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int number(Object value) {
		return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void key(int... codes) {
		for (int code : codes) {
			display().keyPressed(code);
			display().keyReleased(code);
		}
	}

	static void touch(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
