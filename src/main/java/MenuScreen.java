/*
 * Runs the game's front menu: it keeps sound, vibration and best score in a record store, loads
 * menu images and buttons only when first needed, and turns key and drag input into menu
 * navigation. showScreen is the entry point for every screen change; it loads what the target
 * screen needs, stores the new state and notifies the canvas. handleKey and handlePointerDrag read
 * that state to decide what a key or drag means, and activateMenuItem acts on menuIndex, either
 * opening a sub-screen or freeing the menu images before handing control to the canvas to load the
 * game.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/********************************************************************************
 * Menu abstraction that handles state management, Strings, positions, touch
 * events and keyEvents for all Menu-related activities.
 ********************************************************************************/
public final class MenuScreen {

	/** Owning game canvas */
	GameScreen canvas;

	/** Menu state and constants representings states */
	int state;
	/**
	 * State codes kept in state; showScreen stores its argument directly, so callers must pass one
	 * of these values.
	 */
	private static final int STATE_INIT = 0;
	private static final int STATE_MAIN = 1;
	private static final int STATE_OPTIONS = 3;
	private static final int STATE_HELP = 4;
	private static final int STATE_ABOUT = 5;

	/** Screen / drawing data */
	int screenWidth;
	int screenHeight;

	/** Loading screen */
	Image loadingImage;

	Image logoImage, splashImage;

	Image menuBackground;
	Image aboutScreen;
	Image upArrow, downArrow;
	/** Menu Font */
	Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	/**
	 * False until Play is first chosen; once true the layout adds Continue and menuIndex runs 0 to
	 * 5 instead of 1 to 5.
	 */
	boolean compactMenu;

	/** Sound and vibration settings */
	boolean soundOn = true; 
	/**
	 * Defaults used when no record exists yet; TearItMidlet.playSound and vibrate read these
	 * through the canvas.
	 */
	boolean vibrateOn = true;

	/** Buttons defined in Main Menu */
	Button continueButton, playButton, optionButton, helpButton, aboutButton, exitButton,
			soundOnButton, soundOffButton, vibrateOnButton, vibrateOffButton, helpPanel,
			homeButton;

	Image helpHeading, optionsHeading, helpBackground, optionBand;

	/**
	 * Number of wrapped lines of the help text at the panel width, used to bound scrolling.
	 */
	int helpLineCount;
	/** Menu-item selected as key or pointer input */
	int menuIndex = 1;
	/**
	 * Options cursor: 0 selects sound, 1 selects vibration.
	 */
	byte optionIndex;

	/** Set when a new game is requested instead of continuing */
	boolean startRequested;

	/** Record store for saving settings */
	private RecordStore settingsStore;

	/**
	 * Reads canvasWidth and canvasHeight, so the canvas must have set its size before creating the
	 * menu.
	 */
	public MenuScreen(GameScreen c) {
		canvas = c;
		screenWidth = c.canvasWidth;
		screenHeight = c.canvasHeight;
		try {
			settingsStore = RecordStore.openRecordStore("setting", true); // open
																			// Record
																			// Store
			if (settingsStore.getNumRecords() == 0) {
				// The record is sound, vibration, then best score: 1 + 1 + 4 = 6 bytes; 60 is only
				// the starting buffer capacity.
				ByteArrayOutputStream bs = new ByteArrayOutputStream(60);
				DataOutputStream outStream = new DataOutputStream(bs);
				soundOn = true; 
				vibrateOn = true;

				outStream.writeBoolean(soundOn);
				outStream.writeBoolean(vibrateOn);
				outStream.writeInt(canvas.bestScore);
				outStream.flush();
				outStream.close();
				byte[] bt = bs.toByteArray();
				bs.close();
				// The first record added to a new store gets ID 1, which the getRecord(1) and
				// setRecord(1) calls depend on.
				settingsStore.addRecord(bt, 0, bt.length);
			} else {
				// Fields must be read in the same order and types as they were written.
				byte[] bt = settingsStore.getRecord(1);// read data from
														// recordstore
				DataInputStream ds = new DataInputStream(new ByteArrayInputStream(
						bt, 0, bt.length));
				soundOn = ds.readBoolean();// read sound state from recordstore
				vibrateOn = ds.readBoolean();// read vibration state from
												// recordstore

				canvas.bestScore = ds.readInt();
				ds.close();
			}
			settingsStore.closeRecordStore();// close the recordstore
		} catch (Exception e) {
			// On any failure the fields keep whatever values were set before it.
			System.out.println(" ERROR  :" + e);
		}
	}

	/**
	 * Overwrites record 1 with the current toggles and canvas.bestScore; errors are silently
	 * ignored, so a failed save leaves the old record.
	 */
	public final void saveSettings() {
		try {
			settingsStore = RecordStore.openRecordStore("setting", true); // open
																			// Record
																			// Store
			ByteArrayOutputStream bs = new ByteArrayOutputStream(60);
			DataOutputStream outStream = new DataOutputStream(bs); // fields are
																	// written in
																	// the order
																	// they are
																	// read
			outStream.writeBoolean(soundOn);
			outStream.writeBoolean(vibrateOn);
			outStream.writeInt(canvas.bestScore);
			outStream.flush();
			outStream.close();
			byte[] bt = bs.toByteArray();
			bs.close();
			// Needs record 1 to exist, which the constructor guarantees on first run.
			settingsStore.setRecord(1, bt, 0, bt.length);
			settingsStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads loading screen, logo and splash screens
	 */
	public final void loadImages() {
		// Loading and Logo
		try {
			// A failure here skips the remaining images in this block but state is still set.
			loadingImage = Image.createImage("/res/menu/loading.png");
			logoImage = Image.createImage("/res/menu/logo.png");
			splashImage = Image.createImage("/res/menu/splash.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		state = STATE_INIT;

	}

	/**
	 * We build the statically placed menu elements
	 */

	public final void buildMenu() {

		// Release the in-game home button
		if (canvas.quitButton != null) {
			// Clearing both image slots lets the bitmaps be reclaimed even if another reference to
			// the button survives.
			canvas.quitButton.images[0] = null;
			canvas.quitButton.images[1] = null;
			canvas.quitButton = null;
		}
		// Background
		if (menuBackground == null) {
			// Loaded once and kept, since releaseImages does not clear it.
			try {
				menuBackground = Image.createImage("/res/menu/menuBg.png");
			} catch (Exception e) {
			}
		}
		// Create the Buttons
		if (continueButton == null) {
			// Buttons start at (0,0) and are placed below; they are rebuilt only when
			// releaseImages has nulled them.
			continueButton = new Button(0, 0, "/res/menu/continue0.png",
					"/res/menu/continue1.png");
			playButton = new Button(0, 0, "/res/menu/play0.png",
					"/res/menu/play1.png");
			optionButton = new Button(0, 0, "/res/menu/option0.png",
					"/res/menu/option1.png");
			helpButton = new Button(0, 0, "/res/menu/help0.png",
					"/res/menu/help1.png");
			aboutButton = new Button(0, 0, "/res/menu/about0.png",
					"/res/menu/about1.png");
			exitButton = new Button(screenWidth - 45, 10,
					"/res/menu/exit0.png", "/res/menu/exit1.png");

			// Toggle buttons sit at fixed offsets from the right edge; each off button is placed
			// slightly above its on button (6 and 7 px).
			soundOnButton = new Button(screenWidth - 195 + 39, 120,
					"/res/menu/soundon0.png", "/res/menu/soundon1.png");
			soundOffButton = new Button(screenWidth - 195 + 34,
					soundOnButton.posY - 6, "/res/menu/soundoff0.png",
					"/res/menu/soundoff1.png");
			vibrateOnButton = new Button(screenWidth - 195 + 11,
					soundOnButton.posY + 35, "/res/menu/vibrateon0.png",
					"/res/menu/vibrateon1.png");
			vibrateOffButton = new Button(screenWidth - 195 + 4,
					vibrateOnButton.posY - 7, "/res/menu/vibrateoff0.png",
					"/res/menu/vibrateoff1.png");
			homeButton = new Button(screenWidth - 38, screenHeight - 38,
					"/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
		}

		// Place Buttons in Panel
		if (compactMenu) {
			// Each button is centred in a 175 px column at the right edge, since the shift binds
			// after the subtraction: width 240, button 100 gives 65 + 37 = 102. Compact rows are
			// 31 px apart: 55, 86, 117, 148, 179, 210.
			continueButton.setPosition(screenWidth - 175
					+ (175 - continueButton.width >> 1), 55);
			playButton.setPosition(screenWidth - 175
					+ (175 - playButton.width >> 1),
					continueButton.posY + 31);
			optionButton.setPosition(screenWidth - 175
					+ (175 - optionButton.width >> 1),
					playButton.posY + 31);
			helpButton.setPosition(screenWidth - 175
					+ (175 - helpButton.width >> 1),
					optionButton.posY + 31);
			aboutButton.setPosition(screenWidth - 175
					+ (175 - aboutButton.width >> 1),
					helpButton.posY + 31);
			exitButton.setPosition(screenWidth - 175
					+ (175 - exitButton.width >> 1),
					aboutButton.posY + 31);

		} else {
			// Without Continue, five rows are spaced 39 px apart from 55: 55, 94, 133, 172, 211.
			playButton.setPosition(screenWidth - 175
					+ (175 - playButton.width >> 1), 55);
			optionButton.setPosition(screenWidth - 175
					+ (175 - optionButton.width >> 1),
					playButton.posY + 39);
			helpButton.setPosition(screenWidth - 175
					+ (175 - helpButton.width >> 1),
					optionButton.posY + 39);
			aboutButton.setPosition(screenWidth - 175
					+ (175 - aboutButton.width >> 1),
					helpButton.posY + 39);
			exitButton.setPosition(screenWidth - 175
					+ (175 - exitButton.width >> 1),
					aboutButton.posY + 39);
		}
		state = STATE_MAIN; // set the state to STATE_MAIN
	}

	/**
	 * Turns the menu to the given screen (main menu, options, about, help)
	 * 
	 * @param screen
	 *            screenID
	 */
	public final void showScreen(int screen) {
		// Each case loads only the images its screen needs, skipping any already loaded.
		switch (screen) {
		case STATE_INIT:
			loadImages();
			break;

		case STATE_MAIN:
			buildMenu();
			break;

		case STATE_OPTIONS:
			// Options and About drop the help background so only the Help screen holds it.
			helpBackground = null;

			if (optionsHeading == null) {
				try {
					optionsHeading = Image
							.createImage("/res/menu/optionsHeading.png");
				} catch (Exception e) {
				}
			}

			if (optionBand == null) {

				try {
					optionBand = Image.createImage("/res/menu/optionband.png");

				} catch (Exception e) {
				}
			}
			break;

		case STATE_HELP:

			// The help panel is built once; its text scrolls only if the wrapped text is taller
			// than the panel. Example: 12 lines at 20 px is 240, panel height 200, so 40 px of
			// scrolling.
			if (helpPanel == null) {
				try {
					if (helpPanel == null) {
						helpPanel = new Button();
						helpPanel.scrollable = true;
						helpPanel.textX = helpPanel.posX;
						helpPanel.textY = helpPanel.posY;
						helpPanel.label = "Select the original stamp to score.\n\n"
								+ "Use the keys  2, 4, 6, 8 to select the stamp.\n\n"
								+ "Press '5/fire' key to collect the stamps.\n\n"
								+ "Press * for joker, to earn a life.\n\n"
								+ "Avoid collecting the duplicate stamps.\n\n"
								+ "Each uncollected original stamp will result in a loss of life.";
						helpLineCount = TextLayout.countLines(
								helpPanel.label, TextLayout.defaultFont,
								helpPanel.width);
						if (helpLineCount
								* TextLayout.fontHeight
								- helpPanel.height < 0)
							helpPanel.scrollable = false;

						// Arrow failures are caught here so the heading below still loads.
						try {
							upArrow = Image
									.createImage("/res/menu/upArrow.png");
							downArrow = Image
									.createImage("/res/menu/downArrow.png");

						} catch (Exception e) {
						}

					}

					helpHeading = Image.createImage("/res/menu/helpHeading.png");

				} catch (Exception e) {
				}
			}
			// Every visit to Help starts scrolled to the top.
			helpPanel.textY = helpPanel.posY;
			if (helpBackground == null) {
				try {
					helpBackground = Image.createImage("/res/menu/helpBg.png");
				} catch (Exception e) {
				}
			}
			break;

		case STATE_ABOUT:
			if (aboutScreen == null) {
				try {
					aboutScreen = Image.createImage("/res/menu/aboutScreen.png");
				} catch (Exception e) {
				}
			}
			helpBackground = null;
			if (optionBand == null) {

				try {
					optionBand = Image.createImage("/res/menu/optionband.png");

				} catch (Exception e) {
				}
			}
			break;

		}
		// The state changes only after loading, so input handlers never see a screen whose images
		// are not yet requested.
		state = screen; // set the state to the given screen

		canvas.onIdle();
	}

	/**
	 * Handles touch or key selection events - e.g. Settings changes, or Game
	 * start
	 */
	void activateMenuItem() {

		// releaseImages dereferences every menu button, so cases 0 and 1 require buildMenu to have
		// run first.
		switch (menuIndex) {
		case 0:
			// Menu bitmaps are freed before the game loads; buildMenu recreates them when the menu
			// returns.
			releaseImages();
			startRequested = false;
			canvas.loadGame();
			break;

		// startRequested tells ResourceLoader whether to call initGame (new game) or keep the
		// current game (Continue).
		case 1:
			releaseImages();
			startRequested = true;
			canvas.loadGame();
			// From now on the menu shows Continue.
			compactMenu = true;
			break;

		case 2:
			showScreen(STATE_OPTIONS);

			break;

		case 3:
			showScreen(STATE_HELP);
			break;

		case 4:
			showScreen(STATE_ABOUT);
			break;

		case 5:
			// Calls the MIDlet's cleanup first, then tells the platform it has ended.
			canvas.midlet.destroyApp(true);
			canvas.midlet.notifyDestroyed();
			break;
		case 6:

			canvas.openLink();

		}

	}

	/**
	 * Clears every menu image and button so the game has the memory; the calls below assume all
	 * buttons exist.
	 */
	private void releaseImages() {
		aboutScreen = upArrow = downArrow = null;
		if (helpPanel != null) {
			if (helpPanel.images != null) {
				helpPanel.images[0] = null;
				helpPanel.images[1] = null;
			}
			helpPanel.images = null;
			helpPanel.label = null;
			helpPanel = null;
		}
		continueButton.images[0] = null;
		continueButton.images[1] = null;
		continueButton = null;
		playButton.images[0] = null;
		playButton.images[1] = null;
		playButton = null;
		optionButton.images[0] = null;
		optionButton.images[1] = null;
		optionButton = null;
		helpButton.images[0] = null;
		helpButton.images[1] = null;
		helpButton = null;
		aboutButton.images[0] = null;
		aboutButton.images[1] = null;
		aboutButton = null;
		exitButton.images[0] = null;
		exitButton.images[1] = null;
		exitButton = null;
		soundOnButton.images[0] = null;
		soundOnButton.images[1] = null;
		soundOnButton = null;
		soundOffButton.images[0] = null;
		soundOffButton.images[1] = null;
		soundOffButton = null;
		vibrateOnButton.images[0] = null;
		vibrateOnButton.images[1] = null;
		vibrateOnButton = null;
		vibrateOffButton.images[0] = null;
		vibrateOffButton.images[1] = null;
		vibrateOffButton = null;
		homeButton.images[0] = null;
		homeButton.images[1] = null;
		homeButton = null;
		optionsHeading = helpHeading = helpBackground = null;
		// Only asks the VM to collect; it may not happen immediately.
		System.gc();
	}

	/**
	 * Key inputs are used for navigating the menu and changing options
	 * 
	 * @param keyCode
	 */
	public final void handleKey(int keyCode) {

		// Key Left (Left menu selection key) or '*'
		if (keyCode == canvas.softKeyLeft || keyCode == Canvas.KEY_STAR) {
			// Left soft key or '*' only clears the pending action.
			canvas.pendingAction = 0;
		}

		// Key Right (Right menu selection key) or '#'
		else if (keyCode == canvas.softKeyRight || keyCode == Canvas.KEY_POUND) {
			// Leaving a sub-screen returns to the main menu without rebuilding, since the buttons
			// still exist, and saves any toggled settings.
			switch (state) {
			case STATE_OPTIONS:
			case STATE_HELP:
			case STATE_ABOUT:
				state = STATE_MAIN; // application menu state
				saveSettings(); // calls method to save the changed settings of
								// options
				break;
			}
		}

		// Key '2'
		else if (keyCode == Canvas.KEY_NUM2) {

			switch (state) {
			case STATE_MAIN:
				// (menuIndex + 5) % 6 steps back one with wrap: 0 becomes 5. The full menu wraps 1
				// back to 5 instead, keeping Continue unreachable.
				if (compactMenu)
					menuIndex = (menuIndex + 5) % 6;//adjusts the index to select (move up)  
				else {
					menuIndex--;
					if (menuIndex == 0)
						menuIndex = 5;
				}
				break;
			case STATE_OPTIONS:
				// Two options, so moving up from 0 wraps to 1.
				if (optionIndex > 0)
					optionIndex--;
				else
					optionIndex = 1;
				break;
			case STATE_HELP:
				// Moving text down reveals earlier lines; textY never goes below the panel top
				// posY.
				if (helpPanel.scrollable) {
					helpPanel.textY += TextLayout.fontHeight;
					if (helpPanel.textY > helpPanel.posY)
						helpPanel.textY = helpPanel.posY;
				}

				break;
			}
			canvas.pendingAction = 0;
		} else if (keyCode == Canvas.KEY_NUM8) { // Key '8'

			switch (state) {
			case STATE_MAIN:
				// (menuIndex + 1) % 6 wraps 5 to 0; the full menu wraps 5 to 1.
				if (compactMenu)
					menuIndex = (menuIndex + 1) % 6;//adjusts the index to select (move down)
				else {
					menuIndex++;
					if (menuIndex == 6)
						menuIndex = 1;
				}
				break;
			case STATE_OPTIONS:
				// With two options, moving down just alternates between 0 and 1.
				if (optionIndex <= 0)
					optionIndex++;
				else
					optionIndex = 0;
				break;
			case STATE_HELP:
				// Scrolls up one line, clamped so the last line stays at the panel bottom.
				// Example: 240 px of text in a 200 px panel stops at posY - 40.
				if (helpPanel.scrollable) {
					helpPanel.textY -= TextLayout.fontHeight;
					if (helpPanel.textY - helpPanel.posY < -(helpLineCount
							* TextLayout.fontHeight - helpPanel.height)) {

						helpPanel.textY = helpPanel.posY
								- (helpLineCount * TextLayout.fontHeight - helpPanel.height);
					}

				}
				break;
			}

		} else if (keyCode == Canvas.KEY_NUM5) { // Key '5'
			switch (state) {
			case STATE_MAIN:

				// Activation may free all menu images, so nothing after this uses them.
				activateMenuItem();
				canvas.pendingAction = 0;
				break;
			case STATE_OPTIONS:
				// Toggles only change the fields; they are saved when the screen is left.
				if (optionIndex == 0)
					soundOn = !soundOn;
				else if (optionIndex == 1)
					vibrateOn = !vibrateOn;
				break;
			}
		}
		// Every key clears the pending action, whatever its branch did.
		canvas.pendingAction = 0;
	}

	/**
	 * Handles drag event on each screen
	 * 
	 * @param y
	 *            location where pointer is dragged
	 */
	protected final void handlePointerDrag(int y) {

		// Only the Help screen responds to dragging.
		switch (state) {

		case STATE_HELP:
			if (helpPanel.scrollable) {
				// Drags count only while the panel is pressed; the text moves by the change since
				// the last drag point and pressY is updated so moves are not counted twice.
				// Example: pressY 100, drag to 90 moves the text up 10.
				if (helpPanel.state == 1) {
					helpPanel.textY += y - helpPanel.pressY;
					helpPanel.pressY = y;
					// Same bounds as the key scrolling: from posY down to posY minus the overflow.
					if (helpPanel.textY > helpPanel.posY)
						helpPanel.textY = helpPanel.posY;
					else if (helpPanel.textY < helpPanel.posY
							- (helpLineCount * TextLayout.fontHeight - helpPanel.height))
						helpPanel.textY = helpPanel.posY
								- (helpLineCount * TextLayout.fontHeight - helpPanel.height);
				}

			}
			break;

		}
	}

}
