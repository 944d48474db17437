/*
 * Opens help by its button and checks the text scrolls between its limits. Key 8 and key 2 step
 * one line at a time, and a drag can overshoot, which is clamped back to the top.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {

	@Test
	public void helpTextScrollsWithinItsLimitsByKeysAndDrag() throws Exception {
		final GameScreen screen = Phone.menu();
		Phone.tap(screen, screen.menu.helpButton);
		Phone.waitFor("the help screen", () -> screen.menu.state == 4);
		Button panel = screen.menu.helpPanel;
		assertTrue("the text is taller than the panel", panel.scrollable);
		// bottom is the lowest textY, the panel top raised by how far the text overruns the panel;
		// for example posY 40, 20 lines of 12 and height 200 give 40 - 40 = 0.
		int bottom = panel.posY - (screen.menu.helpLineCount * TextLayout.fontHeight - panel.height);
		// Two presses beyond the line count make sure scrolling stops at bottom instead of passing
		// it.
		for (int i = 0; i < screen.menu.helpLineCount + 2; i++)
			Phone.key(screen, Canvas.KEY_NUM8);
		assertEquals(bottom, panel.textY);
		Phone.key(screen, Canvas.KEY_NUM2);
		assertEquals(Math.min(panel.posY, bottom + TextLayout.fontHeight), panel.textY);
		screen.pointerPressed(100, 100);
		// A 1000-pixel drag toward larger y overshoots the top, so textY must end clamped at posY.
		screen.pointerDragged(100, 100 + 1000);
		screen.pointerReleased(100, 1100);
		assertEquals(panel.posY, panel.textY);
		Phone.tap(screen, screen.menu.homeButton);
		assertEquals(1, screen.menu.state);
	}
}
