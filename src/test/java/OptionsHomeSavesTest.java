/*
 * Opens options by its button, taps the sound toggle off and leaves by the home button. A freshly
 * built MenuScreen must then read sound off from the store.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class OptionsHomeSavesTest {

	@Test
	public void leavingOptionsByTheHomeButtonSavesTheToggles() throws Exception {
		final GameScreen screen = Phone.menu();
		Phone.tap(screen, screen.menu.optionButton);
		Phone.waitFor("the options screen", () -> screen.menu.state == 3);
		Phone.tap(screen, screen.menu.soundOnButton);
		Phone.tap(screen, screen.menu.homeButton);
		Phone.waitFor("the main menu", () -> screen.menu.state == 1);
		assertFalse(new MenuScreen(screen).soundOn);
	}
}
