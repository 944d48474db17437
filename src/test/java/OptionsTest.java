/*
 * Opens options with keys 8 and 5, toggles sound with key 5, then moves to vibration with key 8
 * and toggles it. Key -7 leaves, and a newly built MenuScreen must read both settings off.
 */
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void keysToggleSoundAndVibrationAndTheSoftKeySavesThem() throws Exception {
		final GameScreen screen = Phone.menu();
		Phone.key(screen, Canvas.KEY_NUM8);
		Phone.key(screen, Canvas.KEY_NUM5);
		Phone.waitFor("the options screen", () -> screen.menu.state == 3);
		Phone.key(screen, Canvas.KEY_NUM5);
		Phone.key(screen, Canvas.KEY_NUM8);
		Phone.key(screen, Canvas.KEY_NUM5);
		assertFalse(screen.menu.soundOn);
		assertFalse(screen.menu.vibrateOn);
		Phone.key(screen, -7);
		Phone.waitFor("the main menu", () -> screen.menu.state == 1);
		MenuScreen saved = new MenuScreen(screen);
		assertFalse(saved.soundOn);
		assertFalse(saved.vibrateOn);
	}
}
