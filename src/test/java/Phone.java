import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

/**
 * Starts the real MIDlet in MicroEmulator's headless host and drives it as a user would: keys are
 * held for a frame, and outcomes are awaited with a time-out.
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

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}
}
