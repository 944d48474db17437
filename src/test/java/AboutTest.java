/*
 * Opens the about screen by firing menu entry 4 with key 5, then sends key code -7 and waits for
 * the main menu's state 1 again.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AboutTest {

	@Test
	public void aboutOpensAndTheSoftKeyGoesBack() throws Exception {
		final GameScreen screen = Phone.menu();
		screen.menu.menuIndex = 4;
		Phone.key(screen, Canvas.KEY_NUM5);
		Phone.waitFor("the about screen", () -> screen.menu.state == 5);
		assertTrue(screen.menu.aboutScreen != null);
		Phone.key(screen, -7);
		Phone.waitFor("the main menu", () -> screen.menu.state == 1);
	}
}
