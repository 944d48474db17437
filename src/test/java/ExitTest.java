/*
 * Key 2 wraps the highlight from Play up to Exit and key 5 fires it; the test then waits for the
 * host to stop running this MIDlet.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		final GameScreen screen = Phone.menu();
		Phone.key(screen, Canvas.KEY_NUM2);
		Phone.key(screen, Canvas.KEY_NUM5);
		Phone.waitFor("the host to end the MIDlet",
				() -> MIDletBridge.getCurrentMIDlet() != TearItMidlet.instance);
	}
}
