import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLayout {
	private static Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private static Font largeFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	private static Font boldLargeFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_LARGE);

	public static int fontHeight;

	static {
		// Only fontHeight is kept; the other heights are read and discarded.
		smallFont.getHeight();
		fontHeight = TextLayout.defaultFont.getHeight();
		largeFont.getHeight();
		boldLargeFont.getHeight();
	}

	/**
	 * Draws text wrapped at spaces and '\n' to rectWidth, breaking a word too long for a line by
	 * characters; it stops once y passes the bottom of the clip.
	 */
	public static void drawWrappedText(String str, Graphics g, int x, int y,
			int rectWidth) {
		int clipY = g.getClipY();
		int clipHeight = g.getClipHeight();

		int Start = 0;
		int EndIdx = 0;
		Font f = g.getFont();
		while (str != null && str.length() > 0 && Start < str.length()) {
			// position from which the next blank is searched
			int last = Start;
			while (EndIdx < str.length()) {
				// end of the text that fitted so far
				int last1 = EndIdx;
				// Finds the next blank after the part that fits; a missing blank means the rest of
				// the string is the last word.
				EndIdx = str.indexOf(' ', last);
				if (EndIdx == -1)
					EndIdx = str.length();
				// A newline in the candidate span always ends the line there, unless the span up
				// to it is too wide.
				int EndIdx1 = str.substring(Start, EndIdx).indexOf('\n');
				int slashIdx = str.substring(Start, EndIdx).indexOf(' ');
				if (EndIdx1 != -1) {
					EndIdx = Start + EndIdx1;
					if (f.substringWidth(str, Start, EndIdx - Start) > rectWidth) {

						EndIdx = last1;
					}

					break;
				}
				if (f.substringWidth(str, Start, EndIdx - Start) <= rectWidth) {
					last = EndIdx + 1;
					continue;
				}
				if (slashIdx != -1) {
					EndIdx = last1;
					break;
				}
				// if the string is ending without a blank sequence or with
				// a blank sequence but word length > rectwidth
				int k1 = 1;
				// Finds how many characters fit; the break falls before the first character that
				// reaches rectWidth.
				for (; f.substringWidth(str, Start, k1) < rectWidth; k1++);
				EndIdx = Start + k1 - 1;
				g.drawSubstring(str, Start, EndIdx - Start, x, y, 0);
				Start = EndIdx;
				y += f.getHeight();
				last = Start;
			}
			g.drawSubstring(str, Start, EndIdx - Start, x, y, 0);
			Start = EndIdx + 1;
			y += f.getHeight();
			if (y > clipY + clipHeight)
				break;
		}
	}

	/**
	 * Counts the lines drawWrappedText would produce for the same width and font; the byte count
	 * overflows past 127 lines.
	 */
	public static byte countLines(String str, Font f, int rectWidth) {
		byte count = 0;
		int Start = 0;
		int EndIdx = 0;

		while (str != null && str.length() > 0 && Start < str.length()) {
			// position from which the next blank is searched
			int last = Start;
			while (EndIdx < str.length()) {
				// end of the text that fitted so far
				int last1 = EndIdx;
				EndIdx = str.indexOf(' ', last);
				if (EndIdx == -1)
					EndIdx = str.length();
				int EndIdx1 = str.substring(Start, EndIdx).indexOf('\n');
				int slashIdx = str.substring(Start, EndIdx).indexOf(' ');
				if (EndIdx1 != -1) {
					EndIdx = Start + EndIdx1;
					if (f.substringWidth(str, Start, EndIdx - Start) > rectWidth) {

						EndIdx = last1;
					}

					break;
				}
				if (f.substringWidth(str, Start, EndIdx - Start) <= rectWidth) {
					last = EndIdx + 1;
					continue;
				}
				if (slashIdx != -1) {
					EndIdx = last1;
					break;
				}
				// if the string is ending without a blank sequence or with
				// a blank sequence but word length > rectwidth
				int k1 = 1;
				for (; f.substringWidth(str, Start, k1) < rectWidth; k1++);
				EndIdx = Start + k1 - 1;

				Start = EndIdx;
				last = EndIdx;
				count++;
			}
			count++;
			Start = EndIdx + 1;
		}
		return count;
	}

}
