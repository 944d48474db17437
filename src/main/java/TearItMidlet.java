/*
 * MIDlet entry point: it creates the GameScreen once, shows it on every start, and offers sound
 * and vibration helpers to the game. playSound and vibrate read the menu's settings through the
 * canvas, so they require startApp to have run. The sound players are shared fields that
 * ResourceLoader may already have created and prefetched.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/********************************************************************************
 * Wraps the MIDlet lifecycle
 *********************************************************************************/

public final class TearItMidlet extends MIDlet {

	// Application-wide singleton instance
	static TearItMidlet instance;
	private GameScreen gameCanvas;
	private Display display;
	Player wrongSound, hangupSound, miscSound;

	public TearItMidlet() {
		// Gives other classes access to the running MIDlet.
		instance = this;

	}

	public final void playSound(int soundId) {

		// Sound 0 vibrates even when sound is off, since the check comes after.
		if (soundId == 0)
			vibrate();
		// With sound off, no player is created or started.
		if (!gameCanvas.menu.soundOn)
			return;
		try {
			switch (soundId) {
			case 0:
				if (wrongSound == null) {
					wrongSound = Manager.createPlayer(getClass()
							.getResourceAsStream("/res/sounds/Wrong-06.wav"),
							"audio/X-wav");
					if (wrongSound.getState() != Player.STARTED) {
						wrongSound.realize();
						wrongSound.prefetch();
						wrongSound.start();
					}

				} else {
					// A player that is still playing is left alone; otherwise it is stopped,
					// deallocated and prepared again so it plays from the start.
					if (wrongSound.getState() != Player.STARTED) {
						wrongSound.stop();
						wrongSound.deallocate();
						wrongSound.realize();
						wrongSound.prefetch();
						wrongSound.start();
					}
				}
				break;

			case 1:
				if (hangupSound == null) {
					hangupSound = Manager.createPlayer(getClass()
							.getResourceAsStream("/res/sounds/HANGUP.wav"),
							"audio/X-wav");
					if (hangupSound.getState() != Player.STARTED) {
						hangupSound.realize();
						// Volume level 100 is the top of the VolumeControl scale.
						hangupSound.prefetch();
						((VolumeControl) hangupSound
								.getControl("VolumeControl")).setLevel(100);
						hangupSound.start();
					}

				} else {
					if (hangupSound.getState() != Player.STARTED) {
						hangupSound.stop();
						hangupSound.deallocate();
						hangupSound.realize();
						hangupSound.prefetch();
						((VolumeControl) hangupSound
								.getControl("VolumeControl")).setLevel(100);
						hangupSound.start();
					}
				}
				break;
			case 2:
				if (miscSound == null) {
					miscSound = Manager.createPlayer(getClass()
							.getResourceAsStream("/res/sounds/Misc-06.wav"),
							"audio/X-wav");
					if (miscSound.getState() != Player.STARTED) {
						miscSound.realize();
						miscSound.prefetch();
						miscSound.start();
					}

				} else {
					if (miscSound.getState() != Player.STARTED) {
						miscSound.stop();
						miscSound.deallocate();
						miscSound.realize();
						miscSound.prefetch();
						miscSound.start();
					}
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	public final void vibrate() {
		if (gameCanvas.menu.vibrateOn) {
			try {
				// Vibrates for 250 ms; if the standard call throws, the DeviceControl call below
				// is tried instead.
				display.vibrate(250);
			} catch (Exception e) {
				try {

					// Arguments are intensity 100 and duration 1000 ms.
					DeviceControl.startVibra(100, 1000);
				} catch (Exception e1) {
				}
			}
		}
	}

	public final void startApp() {
		// Created only once, so a restart after pause shows the same game.
		if (gameCanvas == null) {
			gameCanvas = new GameScreen(this);

		}
		display = Display.getDisplay(this);
		display.setCurrent(gameCanvas);
	}

	public final void destroyApp(boolean cond) {
	}

	protected final void pauseApp() {
	}

}
