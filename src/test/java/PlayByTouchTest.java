/*
 * A tap on an untorn two-part stamp scores nothing and leaves it in place. A tap on a single-part
 * original worth 50 scores 50 and marks its part gone with x -1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayByTouchTest {

	@Test
	public void tapCollectsALivePartButNotAnUntornOne() throws Exception {
		final GameScreen screen = Phone.board();
		Obstacle single = Phone.place(0, 20, 40, 0, 0, 3); // an original worth 50
		Obstacle pair = Phone.place(1, 150, 40, 5, 0, 3);
		Phone.play(screen);
		Phone.tap(screen, 170, 80);
		assertEquals(0, Phone.number(screen, "score"));
		assertEquals(150, pair.xs[0]);
		Phone.tap(screen, 40, 80);
		assertEquals(50, Phone.number(screen, "score"));
		assertEquals(-1, single.xs[0]);
	}
}
