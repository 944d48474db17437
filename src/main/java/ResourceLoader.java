/*
 * Runnable that loads the in-game images and sound players into fields of the GameScreen and its
 * TearItMidlet, then puts the canvas into its ready state. The images are loaded only while
 * touchToStartImage is null, and a new game is set up only when the menu flagged a fresh start.
 * The three closing assignments run even when loading throws an Exception, so the canvas still
 * leaves loading.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Loads the game images and sounds, then switches the canvas into the game.
 */
final class ResourceLoader implements Runnable {
	private final GameScreen canvas;

	ResourceLoader(GameScreen canvas) {
		this.canvas = canvas;
	}

	/**
	 * Images and players are loaded only while touchToStartImage is null, so resuming a game skips
	 * reloading.
	 */
	public final void run() {
		try {

			// touchToStartImage doubles as the loaded flag, so it must stay non-null while the
			// other images are kept.
			if (canvas.touchToStartImage == null) {
				canvas.playBackground = Image.createImage("/res/gamebg.png");
				canvas.touchToStartImage = Image
						.createImage("/res/touchToStart.png");
				canvas.touchToContinueImage = Image
						.createImage("/res/touchToContinue.png");

				// MenuScreen.buildMenu nulls this button, so it is created again here when
				// missing.
				if (canvas.quitButton == null)
					canvas.quitButton = new Button(canvas.canvasWidth - 38,
							canvas.canvasHeight - 38,
							"/res/menu/homeIcon0.png",
							"/res/menu/homeIcon1.png");

				// A blank mutable 20x20 image gives the drag sprite a frame without a resource
				// file.
				canvas.dragSprite = new Sprite(Image.createImage(20, 20));

				canvas.hitEffectImage = Image.createImage("/res/earned.png");
				canvas.originalLabelImage = Image.createImage("/res/original.png");
				canvas.duplicateLabelImage = Image.createImage("/res/duplicate.png");
				canvas.originalStampImage = Image
						.createImage("/res/originalStamp.png");
				canvas.duplicateStampImage = Image.createImage("/res/duplicateStamp.png");
				canvas.instructionsTitleImage = Image.createImage("/res/message.png");
				// Shared with the menu; loaded here only if the menu has not already loaded it.
				if (canvas.menu.optionBand == null)
				{
					canvas.menu.optionBand = Image
							.createImage("/res/menu/optionband.png");    
				}
				canvas.lifeEffectImage = Image.createImage("/res/plusLife.png");
				TearItMidlet midlet = canvas.midlet;
				// Sound failures are caught separately so images and the game state still finish.
				try {
					// preload the sound players
					if (midlet.wrongSound == null) {
						midlet.wrongSound = Manager.createPlayer(midlet
								.getClass().getResourceAsStream(
										"/res/sounds/Wrong-06.wav"),
								"audio/X-wav");
						// Realizing and prefetching now lets playSound start these players without
						// that setup.
						if (midlet.wrongSound.getState() != Player.STARTED) {

							midlet.wrongSound.realize();
							midlet.wrongSound.prefetch();
						}
					}
					if (midlet.hangupSound == null) {
						midlet.hangupSound = Manager.createPlayer(midlet
								.getClass().getResourceAsStream(
										"/res/sounds/HANGUP.wav"), "audio/X-wav");
						if (midlet.hangupSound.getState() != Player.STARTED) {
							midlet.hangupSound.realize();
							midlet.hangupSound.prefetch();
						}
					}
					if (midlet.miscSound == null) {
						midlet.miscSound = Manager.createPlayer(midlet
								.getClass().getResourceAsStream(
										"/res/sounds/Misc-06.wav"),
								"audio/X-wav");
						if (midlet.miscSound.getState() != Player.STARTED) {
							midlet.miscSound.realize();
							midlet.miscSound.prefetch();
						}
					}
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}

			}
			// Set by MenuScreen.activateMenuItem: true for Play, false for Continue.
			if (canvas.menu.startRequested) {
				canvas.initGame();
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("eeeeeeeeeeeeeeeee");
		}
		if (canvas.menu.startRequested) {

			canvas.initGame();
		}
		// The ready state is set last, after every loading step.
		canvas.paused = false;
		canvas.frameCount = 0;
		canvas.state = GameScreen.READY_STATE;
	}
}
