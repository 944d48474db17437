/*
 * Checks Button hit testing: a press counts only strictly inside the bounds and only while idle,
 * and it records pressY; a release clicks only inside and always returns state to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The plain button spans x 40..305 and y 76..206, edges excluded. */
public class ButtonTest {

	@Test
	public void pressHitsOnlyInsideTheEdgesAndOnlyWhileIdle() {
		Button button = new Button();
		assertFalse(button.press(40, 100));
		assertFalse(button.press(305, 100));
		assertFalse(button.press(100, 76));
		assertFalse(button.press(100, 206));
		assertTrue(button.press(41, 77));
		assertEquals(77, button.pressY);
		// The earlier press left the button held, so this press inside is refused.
		assertFalse("held already", button.press(100, 100));
	}

	@Test
	public void releaseClicksOnlyInsideAndAlwaysReturnsToIdle() {
		Button button = new Button();
		assertFalse("not held", button.release(100, 100));
		button.press(100, 100);
		assertTrue(button.release(304, 205));
		assertEquals(0, button.state);
		button.press(100, 100);
		assertFalse(button.release(305, 100));
		assertEquals(0, button.state);
	}
}
