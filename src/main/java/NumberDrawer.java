/*
 * Draws numbers from three digit-strip images: for each character found in digitChars it clips the
 * Graphics to one glyph cell and draws the whole strip shifted left so only that cell shows. Each
 * method saves the caller's clip first and restores it at the end. Characters outside digitChars
 * are skipped without moving the pen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberDrawer {
	private Image smallDigits;
	private Image mediumDigits;
	private Image largeDigits;
	/**
	 * A character's position here is both its width-table index and its cell in the strip.
	 */
	private String digitChars = "0123456789-+";
	/**
	 * Small and medium glyphs have fixed strides of 9 and 16 px; the strip holds 11 cells, so '+'
	 * at index 11 takes a blank cell.
	 */
	private static final byte smallWidths[] = { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9 };
	private static final byte mediumWidths[] = { 16, 16, 16, 16, 16, 16, 16, 16,
			16, 16, 16, 16 };
	/**
	 * Large glyphs have varying widths but sit in 20 px cells of their strip.
	 */
	private static final byte largeWidths[] = { 15, 10, 14, 14, 15, 14, 14, 12,
			14, 14, 16, 20 };

	/**
	 * A failed load leaves later images null.
	 */
	public NumberDrawer() {
		try {

			smallDigits = Image.createImage("/res/drawstring/numbers0.png");
			mediumDigits = Image.createImage("/res/drawstring/numbers1.png");
			largeDigits = Image.createImage("/res/drawstring/numbers2.png");
		} catch (Exception e) {

		}
	}

	/**
	 * Draws a number with the small digits. anchor 0 draws left to right from
	 * x, 1 or 3 centres the number on x, 2 draws right to left from x.
	 */
	public final void drawNumber(String number, Graphics g, int x, int y,
			int anchor) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		int digitIndex;
		// Example, anchor 1 with "42" at x 100: start x = 100 - 9 = 91; '4' is drawn with the
		// strip at 91 - 36 so cell 4 falls in the 91 to 100 clip, then '2' at 100.
		if (anchor == 0) {
			for (byte i = 0; i < number.length(); i++) {
				if ((digitIndex = digitChars.indexOf(number.charAt(i))) >= 0) {
					g.setClip(x, y, smallWidths[digitIndex], 12);
					g.drawImage(smallDigits, x - digitIndex * 9, y,
							Graphics.LEFT | Graphics.TOP);
					x += smallWidths[digitIndex];
				}
			}
		} else if (anchor == 1 || anchor == 3) {
			// Centring counts every character, including skipped ones, at 9 px.
			x = x - (number.length() * 9 >> 1);
			for (byte i = 0; i < number.length(); i++) {
				if ((digitIndex = digitChars.indexOf(number.charAt(i))) >= 0) {
					g.setClip(x, y, smallWidths[digitIndex], 12);
					g.drawImage(smallDigits, x - digitIndex * 9, y,
							Graphics.LEFT | Graphics.TOP);
					x += smallWidths[digitIndex];
				}
			}
		} else if (anchor == 2) {
			// Right to left: the last character's left edge is at x, and each earlier one is
			// placed one glyph width further left.
			for (int i = number.length() - 1; i >= 0; i--) {
				if ((digitIndex = digitChars.indexOf(number.charAt(i))) >= 0) {
					g.setClip(x, y, smallWidths[digitIndex], 12);
					g.drawImage(smallDigits, x - digitIndex * 9, y,
							Graphics.LEFT | Graphics.TOP);
					if (anchor == 2)
						x -= smallWidths[digitIndex];
				}
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final void drawMediumNumber(String number, Graphics g, int y) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		int digitIndex;
		// Centred on a fixed x of 220: three digits start at 220 - 24 = 196.
		int x = 220 - (number.length() << 4 >> 1);
		for (byte i = 0; i < number.length(); i++) {
			if ((digitIndex = digitChars.indexOf(number.charAt(i))) >= 0) {
				g.setClip(x, y, mediumWidths[digitIndex], 21);
				g.drawImage(mediumDigits, x - (digitIndex << 4), y,
						Graphics.LEFT | Graphics.TOP);
				x += mediumWidths[digitIndex];
				// Each following digit is raised 2 px, so the number climbs to the right.
				y -= 2;
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final void drawLargeNumber(String number, Graphics g, int x, int y) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		int digitIndex;
		// Centring assumes 16 px per glyph, while advancing uses the real widths from largeWidths.
		x -= (number.length() << 4 >> 1);
		for (byte i = 0; i < number.length(); i++) {
			if ((digitIndex = digitChars.indexOf(number.charAt(i))) >= 0) {
				g.setClip(x, y, largeWidths[digitIndex], 22);
				g.drawImage(largeDigits, x - digitIndex * 20, y, Graphics.LEFT
						| Graphics.TOP);
				x += largeWidths[digitIndex];
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

}
