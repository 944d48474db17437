/*
 * Checks TextLayout.countLines with the default font once the phone has started. Empty text has no
 * lines, a newline ends a line, words wrap at the last blank that fits, and a word wider than the
 * width is split by characters.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextLayoutTest {

	private static Font font;

	@BeforeClass
	public static void startThePhone() throws Exception {
		Phone.start();
		font = TextLayout.defaultFont;
	}

	@Test
	public void emptyTextHasNoLines() {
		assertEquals(0, TextLayout.countLines("", font, 100));
	}

	@Test
	public void aNewlineEndsTheLine() {
		assertEquals(2, TextLayout.countLines("one\ntwo", font, 300));
	}

	@Test
	public void wordsWrapAtTheBlankBeforeTheWidth() {
		// The width fits "aaaa b" but not the whole of "aaaa bbbb", so the break falls at the
		// blank and gives two lines.
		assertEquals(2, TextLayout.countLines("aaaa bbbb", font, font.stringWidth("aaaa b")));
	}

	@Test
	public void aWordWiderThanTheWidthBreaksByCharacters() {
		int width = font.stringWidth("MMMMMMMMMM") + 1;
		// At a width just over ten M's, ten fit per line, so 25 M's take 10, 10 and 5: three
		// lines.
		assertEquals(3, TextLayout.countLines("MMMMMMMMMMMMMMMMMMMMMMMMM", font, width));
	}
}
