/*
 * Pauses a running game through the board's quit button. The menu must show Continue at index 0,
 * and key 5 must lead to the continue overlay rather than the instructions. Play then resumes with
 * the score of 30 and the 7 lives set before pausing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseContinueTest {

	@Test
	public void theHomeButtonPausesAndContinueResumesTheSameGame() throws Exception {
		final GameScreen screen = Phone.board();
		Phone.play(screen);
		Phone.set(screen, "score", Integer.valueOf(30));
		Phone.set(screen, "lives", Byte.valueOf((byte) 7));
		Phone.tap(screen, screen.quitButton);
		Phone.waitFor("the menu", () -> screen.state == GameScreen.MENU_STATE);
		assertTrue("Continue shows", screen.menu.compactMenu);
		assertEquals(0, screen.menu.menuIndex);
		Phone.key(screen, Canvas.KEY_NUM5);
		Phone.waitFor("touch to continue", () -> screen.state == GameScreen.READY_STATE && !screen.paused);
		assertFalse(screen.menu.startRequested);
		Phone.play(screen);
		assertEquals(30, Phone.number(screen, "score"));
		assertEquals(7, Phone.number(screen, "lives"));
	}
}
