/*
 * Drives MenuScreen.handleKey directly with codes 50 and 56, the MIDP values of KEY_NUM2 and
 * KEY_NUM8, and checks how menuIndex and optionIndex wrap. All tests share one MenuScreen, so the
 * compact and options tests put back what they change.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuNavigationTest {

	private static MenuScreen menu;

	@BeforeClass
	public static void startThePhone() throws Exception {
		menu = Phone.menu().menu;
	}

	private static void keys(int... keyCodes) {
		for (int keyCode : keyCodes)
			menu.handleKey(keyCode);
	}

	@Test
	public void theFullMenuWrapsBetweenPlayAndExit() {
		menu.compactMenu = false;
		menu.menuIndex = 1;
		keys(50);
		assertEquals(5, menu.menuIndex);
		keys(56);
		assertEquals(1, menu.menuIndex);
	}

	@Test
	public void theCompactMenuWrapsThroughContinue() {
		menu.compactMenu = true;
		menu.menuIndex = 0;
		// In the compact menu Continue sits at index 0, so up from 0 wraps to Exit at 5 and down
		// from 5 returns to 0.
		keys(50);
		assertEquals(5, menu.menuIndex);
		keys(56);
		assertEquals(0, menu.menuIndex);
		menu.compactMenu = false;
	}

	@Test
	public void theOptionsHighlightWrapsBetweenItsTwoToggles() {
		menu.showScreen(3);
		menu.optionIndex = 0;
		int[] after = { 1, 0, 1, 0 };
		int[] keyCodes = { 50, 50, 56, 56 };
		for (int i = 0; i < keyCodes.length; i++) {
			keys(keyCodes[i]);
			assertEquals(after[i], menu.optionIndex);
		}
		menu.showScreen(1);
	}
}
