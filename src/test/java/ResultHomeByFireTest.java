/*
 * Setting lives to 0 during play brings up the result screen. Once it takes input, key 8 moves to
 * its second option and key 5 returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ResultHomeByFireTest {

	@Test
	public void fireOnTheResultScreensSecondOptionGoesToTheMenu() throws Exception {
		final GameScreen screen = Phone.menu();
		Phone.newGame(screen);
		Phone.play(screen);
		Phone.set(screen, "lives", Byte.valueOf((byte) 0));
		Phone.waitFor("the result screen taking input",
				() -> screen.state == GameScreen.RESULT_STATE && screen.frameCount > 20);
		Phone.key(screen, Canvas.KEY_NUM8);
		Phone.key(screen, Canvas.KEY_NUM5);
		Phone.waitFor("the main menu",
				() -> screen.state == GameScreen.MENU_STATE && screen.menu.state == 1);
	}
}
