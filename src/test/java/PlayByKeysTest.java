/*
 * Places three still stamps and checks that the lowest one is selected when play begins. Keys 2,
 * 4, 8 and 6 then move the selection. Firing on the original worth 25 adds 25 and shows a +25
 * popup, and firing on a duplicate worth 10 takes 10 points and one life.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayByKeysTest {

	private GameScreen screen;

	private void press(int keyCode, int selected) throws Exception {
		Phone.key(screen, keyCode);
		// selectedPiece is read from the class, not the screen, so it is a static field of
		// GameScreen.
		assertEquals(selected, Phone.number(GameScreen.class, "selectedPiece"));
	}

	@Test
	public void keysMoveTheSelectionAndFireCollectsIt() throws Exception {
		screen = Phone.board();
		Phone.place(0, 20, 40, 0, 0, 2); // an original worth 25
		Phone.place(1, 200, 50, 0, 1, 1); // a duplicate worth 10
		Phone.place(2, 120, 160, 0, 0, 0);
		Phone.play(screen);
		Phone.waitFor("the lowest stamp selected",
				() -> Phone.number(GameScreen.class, "selectedPiece") == 2);
		// From the lowest stamp, key 2 selects the duplicate and key 4 the original, and key 8 and
		// key 4 move back and forth between them.
		press(Canvas.KEY_NUM2, 1);
		press(Canvas.KEY_NUM4, 0);
		press(Canvas.KEY_NUM8, 1);
		press(Canvas.KEY_NUM4, 0);
		Phone.key(screen, Canvas.KEY_NUM5);
		assertEquals(25, Phone.number(screen, "score"));
		assertEquals("+25", ((String[]) Phone.get(screen, "popupText"))[0]);
		Phone.waitFor("the next stamp selected",
				() -> Phone.number(GameScreen.class, "selectedPiece") == 2);
		// After the original is collected the lowest stamp is selected again, and key 6 moves to
		// the duplicate.
		press(Canvas.KEY_NUM6, 1);
		Phone.key(screen, Canvas.KEY_NUM5);
		assertEquals(15, Phone.number(screen, "score"));
		assertEquals(9, Phone.number(screen, "lives"));
	}
}
