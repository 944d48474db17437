/*
 * Two stamps fall off the bottom at speed 3. The original costs one life per live part, four here,
 * taking lives from 10 to 6, while the duplicate costs none; both respawn above the screen. A
 * preset speedTimer of 100 lets the speed level reach 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FallingStampsTest {

	@Test
	public void anOriginalFallingOffCostsALifePerLivePart() throws Exception {
		final GameScreen screen = Phone.board();
		final Obstacle four = Phone.place(0, 20, 236, 15, 0, 0);
		four.speed = 3;
		Obstacle duplicate = Phone.place(1, 200, 236, 0, 1, 0);
		duplicate.speed = 3;
		Phone.set(screen, "speedTimer", Integer.valueOf(100));
		Phone.play(screen);
		Phone.waitFor("the stamp to respawn above", () -> four.baseY < 0);
		assertEquals("four parts lost, the duplicate cost nothing", 6, Phone.number(screen, "lives"));
		assertTrue(duplicate.baseY < 0);
		Phone.waitFor("the speed to rise", () -> Phone.number(screen, "speedLevel") == 3);
	}
}
