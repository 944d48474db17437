/*
 * Starting from a fresh main menu, key 8 moves the highlight from 1 to 2 and key 5 opens options
 * (state 3). Key -7 returns to state 1, and a tap on the help button opens help (state 4).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void keysAndTouchOpenTheChosenScreen() throws Exception {
		final GameScreen screen = Phone.menu();
		assertFalse("no Continue before a game", screen.menu.compactMenu);
		Phone.key(screen, Canvas.KEY_NUM8);
		assertEquals(2, screen.menu.menuIndex);
		Phone.key(screen, Canvas.KEY_NUM5);
		Phone.waitFor("the options screen", () -> screen.menu.state == 3);
		Phone.key(screen, -7);
		Phone.waitFor("the main menu", () -> screen.menu.state == 1);
		Phone.tap(screen, screen.menu.helpButton);
		Phone.waitFor("the help screen", () -> screen.menu.state == 4);
	}
}
