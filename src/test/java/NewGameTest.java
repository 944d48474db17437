/*
 * Chooses Play from a fresh main menu and checks that the instructions overlay shows rather than
 * the continue one. A tap then starts play with score 0 and 10 lives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void playShowsTheInstructionsThenATapStartsAFreshGame() throws Exception {
		final GameScreen screen = Phone.menu();
		Phone.newGame(screen);
		assertTrue("the instructions, not the continue overlay", screen.menu.startRequested);
		Phone.tap(screen, 160, 120);
		Phone.waitFor("play", () -> screen.state == GameScreen.PLAY_STATE);
		assertEquals(0, Phone.number(screen, "score"));
		assertEquals(10, Phone.number(screen, "lives"));
	}
}
