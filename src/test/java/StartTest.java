/*
 * Starts the MIDlet, waits for the main menu after the splash and checks the settings record. A
 * first run stores one record of two booleans and an int, and a rewrite of that record is picked
 * up by a new MenuScreen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

	@Test
	public void startReachesMainMenuAndReadsSettings() throws Exception {
		final GameScreen screen = Phone.start();
		Phone.waitFor("the main menu", () -> screen.menu.state == 1);
		assertEquals(GameScreen.MENU_STATE, screen.state);
		// frameCount above 60 shows the splash ran its full 60 frames before the menu came up.
		assertTrue("the splash lasts 60 frames", screen.frameCount > 60);
		assertTrue(screen.menu.playButton.images[0] != null);

		// The first run writes the defaults: sound on, vibration on, best score 0.
		RecordStore store = RecordStore.openRecordStore("setting", false);
		assertEquals(1, store.getNumRecords());
		// The fields are read back in the order they are written: sound, then vibration, then best
		// score.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		assertTrue(in.readBoolean());
		assertTrue(in.readBoolean());
		assertEquals(0, in.readInt());

		// A later start reads what the store holds.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBoolean(false);
		out.writeBoolean(true);
		out.writeInt(77);
		// Record ids in a MIDP record store start at 1, so this replaces the only record with
		// sound off, vibration on and a best score of 77.
		store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
		// Constructing a MenuScreen loads the record, which sets soundOn, vibrateOn and the
		// screen's bestScore.
		MenuScreen menu = new MenuScreen(screen);
		assertFalse(menu.soundOn);
		assertTrue(menu.vibrateOn);
		assertEquals(77, screen.bestScore);
	}
}
