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
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
				"--resizableDevice", "320", "240", "TearItMidlet" });
		waitFor("the game screen", new Callable<Boolean>() {
			public Boolean call() {
				return TearItMidlet.instance != null
						&& Display.getDisplay(TearItMidlet.instance).getCurrent() instanceof GameScreen;
			}
		});
		return (GameScreen) Display.getDisplay(TearItMidlet.instance).getCurrent();
	}

	/** Starts the game and waits for the main menu. */
	static GameScreen menu() throws Exception {
		final GameScreen screen = start();
		waitFor("the main menu", new Callable<Boolean>() {
			public Boolean call() {
				return screen.menu.state == 1;
			}
		});
		return screen;
	}

	/** Chooses Play from the main menu and waits for the instructions overlay. */
	static void newGame(final GameScreen screen) throws Exception {
		screen.menu.menuIndex = 1;
		key(screen, Canvas.KEY_NUM5);
		waitFor("the instructions overlay", new Callable<Boolean>() {
			public Boolean call() {
				return screen.state == GameScreen.WIN_STATE && !screen.paused;
			}
		});
	}

	/** Leaves the instructions or continue overlay into play. */
	static void play(final GameScreen screen) throws Exception {
		key(screen, Canvas.KEY_NUM5);
		waitFor("play", new Callable<Boolean>() {
			public Boolean call() {
				return screen.state == GameScreen.PLAY_STATE;
			}
		});
	}

	static void key(GameScreen screen, int keyCode) throws InterruptedException {
		screen.keyPressed(keyCode);
		Thread.sleep(120);
		screen.keyReleased(keyCode);
		Thread.sleep(60);
	}

	static void tap(GameScreen screen, int x, int y) {
		screen.pointerPressed(x, y);
		screen.pointerReleased(x, y);
	}

	static void tap(GameScreen screen, Button button) {
		tap(screen, button.posX + button.width / 2, button.posY + button.height / 2);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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
		Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
