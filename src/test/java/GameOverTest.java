/*
 * With one life left a stamp falls off, and the result screen must then keep the score of 40. A
 * new MenuScreen reads that score back as best, and key 5 starts a game at score 0 with 10 lives.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameOverTest {

	@Test
	public void losingTheLastLifeShowsTheResultAndRetryStartsAgain() throws Exception {
		final GameScreen screen = Phone.board();
		Phone.place(0, 20, 238, 0, 0, 0).speed = 3;
		Phone.set(screen, "score", Integer.valueOf(40));
		Phone.set(screen, "lives", Byte.valueOf((byte) 1));
		Phone.play(screen);
		Phone.waitFor("the result screen taking input",
				() -> screen.state == GameScreen.RESULT_STATE && screen.frameCount > 20);
		assertEquals(40, Phone.number(screen, "score"));
		// Building a MenuScreen reloads the stored settings, which sets screen.bestScore from the
		// record store.
		new MenuScreen(screen);
		assertEquals("the best score is saved", 40, screen.bestScore);
		Phone.key(screen, Canvas.KEY_NUM5);
		Phone.waitFor("a new game", () -> screen.state == GameScreen.READY_STATE && !screen.paused);
		assertEquals(0, Phone.number(screen, "score"));
		assertEquals(10, Phone.number(screen, "lives"));
	}
}
