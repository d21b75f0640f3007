package Main;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

import static org.junit.Assert.assertTrue;

/**
 * Starts Main.GameMID in MicroEmulator as the phone does, sends it keys and touches, and reads the
 * game's state by reflection: the emulator loads the game's classes through its own class loader.
 */
final class Phone {
	/**
	 * Key codes the emulator sends for the arrows, select, soft keys and clear; the digits are 48
	 * to 57.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

	/** Starts the game and waits for the main menu to have slid up and to take keys. */
	static void start() {
		launch();
		waitFor("the game canvas", () -> screen() != null);
		backAtMenu();
	}

	static void launch() {
		// A resizable portrait screen of 360 by 640, which TimeAttackTest turns by resizing.
		Headless.main(new String[] {"--resizableDevice", "360", "640", "Main.GameMID"});
	}

	/** From the main menu, turns the wheel to an entry, opens it and waits for it to be set up. */
	static void open(int entry) {
		turnTo(entry);
		key(SELECT);
		// Entry 1 leads to the mode menu, where GameScreen2's state becomes 2; the other entries
		// keep it at 0.
		waitFor("menu entry " + entry, () -> menu("state") == entry && menu("transitioning") == 0 && get("state") == (entry == 1 ? 2 : 0));
	}

	static void turnTo(int entry) {
		backAtMenu();
		// Five presses at most, since the wheel has five entries and wraps.
		for (int i = 0; i < 5 && menu("selectedMenu") != entry; i++) {
			key(DOWN);
		}
	}

	/** Waits for the main menu to take keys again. */
	static void backAtMenu() {
		// A panelY of 428 is where the panel rests once it has slid up.
		waitFor("the main menu", () -> get("state") == 0 && menu("state") == 0 && menu("panelY") == 428);
	}

	/**
	 * From the main menu, starts one of the three modes: 0 Be The One, 1 The Challenge, 2 Time Attack;
	 * then waits for the round's first frame, which shows the range 0..99 but in The Challenge.
	 */
	static void play(int index) {
		open(1);
		// Two UP presses bring the choice to the first mode, because the choice stops there.
		key(UP, UP);
		for (int i = 0; i < index; i++) {
			key(DOWN);
		}
		key(SELECT);
		// The game numbers the modes from 3, so index 0 is mode 3.
		waitFor("mode " + (index + 3), () -> get("state") == 1 && get("mode") == index + 3 && get("currentValue") == 0
				&& (index == 1 || get("upperBound") == 99));
	}

	/** Waits until the round takes digits: the blink is on and no guess is being checked. */
	static void ready() {
		waitFor("the round to take keys", () -> menu("blinkOn") == 1 && get("checking") == 0);
	}

	/** Leaves a running round for the mode menu by the left soft key, then for the main menu. */
	static void leaveRound() {
		ready();
		key(LEFT_SOFT, RIGHT_SOFT);
		backAtMenu();
	}

	/** Types one or two digits and waits for the game to read them as the typed value. */
	static void enter(int value) {
		if (value > 9) {
			// Code 48 plus a digit is that digit's number key: 42 sends 52, then 50.
			key(48 + value / 10);
		}
		key(48 + value % 10);
		waitFor("the typed value " + value, () -> get("currentValue") == value);
	}

	static void submit(int value) {
		ready();
		enter(value);
		key(SELECT);
	}

	/** A guess beside the code, inside the range 0..99. */
	static int beside() {
		int answer = get("answer");
		// For a code from 1 to 98 the result stays in 0..99: 50 gives 49 and 1 gives 2.
		return answer > 1 ? answer - 1 : answer + 1;
	}

	static void guess(int value) {
		submit(value);
		waitFor("the guess to be checked", () -> get("checking") == 0);
	}

	/** The sound stand-in's player behind the game's SoundPlayer. */
	static Player player() {
		Object sound = read(screen().getClass(), screen(), "sound");
		return (Player) read(sound.getClass(), sound, "player");
	}

	static Object screen() {
		// The game's screen is a static field of the MIDlet class, so there is no owner.
		return read(MIDletBridge.getCurrentMIDlet().getClass(), null, "screen");
	}

	/** A field of GameScreen2. */
	static int get(String name) {
		return number(read(screen().getClass(), screen(), name));
	}

	/** The GameScreen that draws the menus. */
	static Object gameScreen() {
		return read(screen().getClass(), screen(), "gameScreen");
	}

	/** A field of the GameScreen that draws the menus. */
	static int menu(String name) {
		Object menu = gameScreen();
		return number(read(menu.getClass(), menu, name));
	}

	static Object read(Class<?> type, Object owner, String name) {
		try {
			return field(type, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(String name, Object value) {
		try {
			field(screen().getClass(), name).set(screen(), value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static int number(Object value) {
		// Booleans read as 1 or 0, so every field compares as an int.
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
		settle();
	}

	static void touch(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		settle();
	}

	static void drag(int x, int y) {
		display().pointerDragged(x, y);
		settle();
	}

	/** Waits for the emulator's event thread to have handed on every key and touch sent so far. */
	static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		EventDispatcher events = null;
		for (Field field : Display.class.getDeclaredFields()) {
			if (field.getType() == EventDispatcher.class) {
				events = (EventDispatcher) read(Display.class, display().getDisplay(), field.getName());
			}
		}
		// Queued behind the earlier events, this runs once they have all been handed on.
		events.put(done::countDown);
		try {
			assertTrue("waited for the events", done.await(30, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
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
