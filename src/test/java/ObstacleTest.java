/*
 * Builds stamps directly with the Obstacle constructor and configure once a game is running, and
 * checks the layout they derive. That covers part x positions, which parts and slots start live,
 * slot positions and kinds, tear line angles, and angleIndex's mapping from angle to order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ObstacleTest {

	@BeforeClass
	public static void startAGame() throws Exception {
		Phone.newGame(Phone.menu());
	}

	@Test
	public void aSinglePartStampIsLiveAndHasNoSlots() {
		Obstacle stamp = new Obstacle(30, -120, 1, 2);
		assertArrayEquals(new int[] { 30 }, stamp.xs);
		assertTrue(stamp.active[0]);
		assertNull(stamp.slotXs);
		assertEquals(290, stamp.angle);
		assertEquals(105, stamp.height);
		// The constructor's speed may come out as 2 or 3, so either is accepted.
		assertTrue(stamp.speed == 2 || stamp.speed == 3);
	}

	@Test
	public void aTwoPartStampKeepsOffTheLeftEdgeWithItsSlotClosed() {
		Obstacle stamp = new Obstacle(3, 40, 5, 2);
		// A two-part stamp asked for x 3 starts at 10, keeping off the left edge; the second part
		// sits 71 further at 81, and the single slot sits at 66.
		assertArrayEquals(new int[] { 10, 81 }, stamp.xs);
		assertArrayEquals(new boolean[] { false, false }, stamp.active);
		assertArrayEquals(new int[] { 66 }, stamp.slotXs);
		assertArrayEquals(new boolean[] { false }, stamp.slotActive);
		assertArrayEquals(new int[] { 270 }, stamp.lineAngles);
	}

	@Test
	public void aFourPartStampWithAPartLeftOutOpensTheSlotsBesideIt() {
		Obstacle stamp = new Obstacle(20, 40, 5, 2);
		stamp.configure(20, 40, 25, 2);
		// An x of -1 marks the part left out, and slotActive shows which of the four slots start
		// open.
		assertArrayEquals(new int[] { 20, -1, 20, 91 }, stamp.xs);
		assertArrayEquals(new boolean[] { true, false, false, true }, stamp.slotActive);
		assertArrayEquals(new byte[] { 0, 0, 5, 5 }, stamp.slotKinds);
		assertArrayEquals(new int[] { 270, 180 }, stamp.lineAngles);
		// Reconfiguring the same object as kind 0 drops its slot arrays, so a reused stamp carries
		// no old slots.
		stamp.configure(20, 40, 0, 2);
		assertNull(stamp.slotActive);
	}

	@Test
	public void angleIndexFollowsTheKindsAngleOrder() {
		assertEquals(0, Obstacle.angleIndex(270));
		assertEquals(1, Obstacle.angleIndex(290));
		assertEquals(2, Obstacle.angleIndex(310));
		assertEquals(3, Obstacle.angleIndex(250));
		assertEquals(4, Obstacle.angleIndex(230));
		// An angle outside the order falls back to index 0.
		assertEquals(0, Obstacle.angleIndex(123));
	}
}
