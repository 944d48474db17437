/*
 * Drags straight down across the slot of a placed duplicate pair to tear it. The slot opens,
 * copyState becomes 2 and the score drops by 20, twice the value of 10, with no life lost. A tap
 * on the second part then collects it and costs a life.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TearTest {

	@Test
	public void draggingAcrossTheSlotTearsADuplicateForTwiceItsValue() throws Exception {
		final GameScreen screen = Phone.board();
		Obstacle pair = Phone.place(0, 100, 40, 5, 1, 1); // a duplicate worth 10, slot at x 156
		Phone.play(screen);
		screen.pointerPressed(170, 50);
		screen.pointerDragged(170, 90);
		screen.pointerDragged(170, 115);
		screen.pointerReleased(170, 115);
		assertTrue(pair.slotActive[0]);
		assertEquals(2, pair.copyState);
		assertEquals(-20, Phone.number(screen, "score"));
		assertEquals(10, Phone.number(screen, "lives"));
		Phone.tap(screen, 196, 60);
		assertEquals(-1, pair.xs[1]);
		assertEquals(9, Phone.number(screen, "lives"));
	}
}
