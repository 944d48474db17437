import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Starts the real MIDlet in MicroEmulator's headless host and drives it as a user would: keys are
 * held for a frame, taps press and release at one point, and outcomes are awaited with a time-out.
 */
final class Phone {

	static GameScreen start() throws Exception {
		// Headless host with an in-memory record store and a 320 by 240 device; the system class
		// loader lets the tests see the MIDlet's own classes.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
				"--resizableDevice", "320", "240", "TearItMidlet" });
		// The MIDlet comes up asynchronously, so wait until its GameScreen is the current display.
		waitFor("the game screen", () -> TearItMidlet.instance != null
				&& Display.getDisplay(TearItMidlet.instance).getCurrent() instanceof GameScreen);
		return (GameScreen) Display.getDisplay(TearItMidlet.instance).getCurrent();
	}

	/** Starts the game and waits for the main menu. */
	static GameScreen menu() throws Exception {
		final GameScreen screen = start();
		waitFor("the main menu", () -> screen.menu.state == 1);
		return screen;
	}

	/** Chooses Play from the main menu and waits for the instructions overlay. */
	static void newGame(final GameScreen screen) throws Exception {
		key(screen, Canvas.KEY_NUM5);
		waitFor("the instructions overlay",
				() -> screen.state == GameScreen.READY_STATE && !screen.paused);
	}

	/** Leaves the instructions or continue overlay into play. */
	static void play(final GameScreen screen) throws Exception {
		key(screen, Canvas.KEY_NUM5);
		waitFor("play", () -> screen.state == GameScreen.PLAY_STATE);
	}

	/**
	 * Starts a new game at its instructions overlay, every stamp parked far above the screen where
	 * it neither falls nor counts as visible.
	 */
	static GameScreen board() throws Exception {
		GameScreen screen = menu();
		newGame(screen);
		for (int i = 0; i < 5; i++)
			place(i, 0, -1000, 0, 0, 0);
		return screen;
	}

	/** Places stamp i with its own configure, holding it still with the given copy state and value index. */
	static Obstacle place(int i, int x, int y, int kind, int copyState, int valueIndex) throws Exception {
		// pieces is a static field, so it is read through the class, not an instance.
		Obstacle stamp = ((Obstacle[]) get(GameScreen.class, "pieces"))[i];
		// configure gets 0 as its last argument, and speed is then zeroed so the stamp stays where
		// it was put.
		stamp.configure(x, y, kind, 0);
		stamp.speed = 0;
		stamp.copyState = (byte) copyState;
		stamp.valueIndex = (byte) valueIndex;
		return stamp;
	}

	static int number(Object owner, String name) throws Exception {
		return ((Number) get(owner, name)).intValue();
	}

	static void key(GameScreen screen, int keyCode) throws InterruptedException {
		// The key is held 120 ms so the game loop sees it for at least a frame, then given 60 ms
		// after release.
		screen.keyPressed(keyCode);
		Thread.sleep(120);
		screen.keyReleased(keyCode);
		Thread.sleep(60);
	}

	static void tap(GameScreen screen, int x, int y) {
		// Press and release come at once, with no frame or drag between them.
		screen.pointerPressed(x, y);
		screen.pointerReleased(x, y);
	}

	static void tap(GameScreen screen, Button button) {
		// Taps the centre of the button.
		tap(screen, button.posX + button.width / 2, button.posY + button.height / 2);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// A 20-second limit turns a hang into a failure naming what was awaited; the check runs
		// every 10 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		// A Class owner reads a static field; getDeclaredField finds only fields declared on that
		// class itself, not inherited ones.
		Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
