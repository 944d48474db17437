/*
 * Claims the extra-life stamp during play with the star key and with a tap on the stamp. Each
 * claim adds one life only while dropY is on screen, and it sends the stamp back above.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExtraLifeTest {

	@Test
	public void starOrATapOnTheLifeStampGivesALife() throws Exception {
		final GameScreen screen = Phone.board();
		Phone.play(screen);
		Phone.set(screen, "lives", Byte.valueOf((byte) 8));
		Phone.set(screen, "dropY", Integer.valueOf(50));
		Phone.key(screen, Canvas.KEY_STAR);
		assertEquals(9, Phone.number(screen, "lives"));
		// A negative dropY puts the stamp above the screen, so a second star press finds nothing
		// to claim.
		assertTrue("sent back above the screen", Phone.number(screen, "dropY") < 0);
		Phone.key(screen, Canvas.KEY_STAR);
		assertEquals("no life while the stamp is off screen", 9, Phone.number(screen, "lives"));
		Phone.set(screen, "dropY", Integer.valueOf(50));
		Phone.tap(screen, Phone.number(screen, "dropX") + 25, Phone.number(screen, "dropY") + 20);
		assertEquals(10, Phone.number(screen, "lives"));
	}
}
