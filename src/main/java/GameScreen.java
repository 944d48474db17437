import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The canvas is its own Runnable: the constructor gives this object to the loop thread, and the
 * same instance also receives key, pointer and show or hide events from the platform's event
 * thread.
 */
public final class GameScreen extends Canvas implements Runnable {

    /**
     * State codes kept in state; run and paint branch on them, and paint draws PAUSE_STATE with
     * the same code path as PLAY_STATE.
     */
    public static final int MENU_STATE = 0;
    public static final int PLAY_STATE = 1;
    public static final int PAUSE_STATE = 2;
    public static final int RESULT_STATE = 4;
    public static final int READY_STATE = 5;
    /**
     * Sound index passed to midlet.playSound for penalty events, such as tapping a duplicate or
     * tearing one, as opposed to index 1 for good hits and pickups and index 2 for cuts of
     * non-duplicates and long drag segments.
     */
    private static final int SOUND_PEN = 0;

    /**
     * Owning midlet; this class calls it for sounds and for the vibration when the result screen
     * opens.
     */
    TearItMidlet midlet;
    /**
     * Draws the score, the lives, the result total and the floating popup numbers, whose strings
     * carry a leading plus or minus sign.
     */
    private NumberDrawer textRenderer;
    /**
     * Menu model and its images; paint reads its fields directly to draw every menu screen, and
     * the loop passes queued menu keys to it.
     */
    MenuScreen menu;
    /**
     * The run loop continues only while this field refers to the thread running it, so assigning
     * another thread or null ends the loop after the current frame.
     */
    private Thread thread;
    /**
     * Holds the start time of the frame, and is then overwritten with the frame's elapsed
     * milliseconds to decide whether to sleep.
     */
    private long lastFrameTime;
    /**
     * Fixed 320 by 240 playfield used for spawning, visibility tests, play clipping and overlay
     * placement, unlike canvasWidth and canvasHeight, which follow the real screen and place
     * corner buttons and bands.
     */
    private static int logicalWidth, logicalHeight;
    /**
     * Current state code; setState changes it, except for the ready-to-play switch, which the loop
     * writes directly.
     */
    int state;
    /**
     * Single-slot input mailbox: keyPressed and the release handlers write a key constant or
     * soft-key value here, and the loop reads it once per frame and in most branches resets it to
     * 0, so a newer key replaces an older one that was not yet read.
     */
    int pendingAction = 0;
    /**
     * Internal codes 6 and 7 stored in pendingAction for the soft keys; keyPressed maps raw codes
     * of either sign to them.
     */
    int softKeyLeft = 6, softKeyRight = 7;
    /**
     * frameCount counts shown frames and is reset on several state changes to time delays: 60
     * frames of splash, 20 frames before result input, 10 before the result buttons draw and 20
     * after game over. canvasWidth and canvasHeight are the full-screen size read in the
     * constructor.
     */
    int frameCount, canvasWidth, canvasHeight;
    /**
     * Shared generator for spawn positions and piece setup; values are taken as Math.abs(nextInt()
     * % n), which gives 0 to n - 1 even for negative draws.
     */
    static java.util.Random random;

    /**
     * Bold large system font set before the play screens are drawn.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);//game

    /**
     * Play background drawn first in every play or unpaused ready frame; releaseImages sets it to
     * null along with the two prompt images.
     */
    Image playBackground;//game
    /**
     * Prompts drawn over the board in the ready state: touch-to-start on the instructions overlay,
     * touch-to-continue otherwise.
     */
    Image touchToStartImage;//game
    Image touchToContinueImage;//game
    /**
     * Result background and total label, loaded when the result state is entered and dropped by
     * releaseImages.
     */
    private Image menuBackground;//result
    private Image totalTextImage;//result
    private Image scoreIcon;//game
    /**
     * Remaining lives, starting at 10; pickups never raise it above 10, and when it reaches 0 or
     * less the loop ends the game.
     */
    private byte lives;//game
    /**
     * Set when lives run out; after that the loop stops moving pieces, drags are ignored, and
     * after 20 frames the result state begins.
     */
    private boolean gameOver;//game
    /**
     * While true, the key and pointer handlers return at once, the loop discards pendingAction,
     * and paint stops drawing new content after frame 3.
     */
    boolean paused;//game
    /**
     * Try-again button on the result screen; it is created each time the result state is entered
     * and dropped by releaseImages or when leaving the result screen.
     */
    private Button retryButton;//result
    /**
     * Quit button shared by the play and result screens; placeButtons puts it 38 pixels in from
     * the bottom-right corner of the canvas.
     */
    Button quitButton;
    /**
     * Five pieces in play, created once and then reconfigured in place, both at game start and
     * whenever one falls past the bottom. It is static, so it survives from one game to the next
     * while the class stays loaded.
     */
    private static Obstacle[] pieces;//game
     /**
      * Life-stamp pickup: dropX and dropY are its top-left corner and dropIndex selects one of
      * lifeStampImages. It moves only while lives is under 10.
      */
     private int dropX;
    private int dropY;
    private int dropIndex;
    /**
     * Piece images by row and angle index: row 0 comes from the original files and row 1 from the
     * duplicate files, with the column chosen through Obstacle.angleIndex. Overlap and tap tests
     * use row 0 for every piece.
     */
    private static Image[][] pieceImages;//game
    /**
     * Life-stamp images, one for each column of pieceImages.
     */
    private static Image[] lifeStampImages;//game
    /**
     * Outline images drawn over every live part of the selected piece, one for each angle index.
     */
    private static Image[] selectionImages;//game
    /**
     * Value labels indexed first by angle index and then by the piece's valueIndex.
     */
    private static Image[][] moneyValueImages;//game
    /**
     * Points for each valueIndex, added on a good hit and subtracted on penalties.
     */
    static byte[] pointValues;//game
    /**
     * Pixel offsets of the value label from each part's top-left corner, one for each angle index.
     */
    private static int[] moneyOffsetX;
    private static int[] moneyOffsetY;//game
    /**
     * Probe sprite placed at each drag end point to test pixel collisions with a slot's sprite.
     */
    Sprite dragSprite;
   /**
    * Drag points: index 0 is where the current drag segment starts and index 1 is the latest drag
    * position. A negative pointerX[0] means no drag is tracked, as after pressing the quit button
    * or releasing.
    */
   private int[] pointerX;
    private int[] pointerY;
    /**
     * Set when a drag cuts a piece or runs more than 8 units; pointerReleased then skips its tap
     * handling, so a swipe is not also taken as a tap. pointerPressed clears it for each new
     * touch.
     */
    private boolean pieceBroken;
    /**
     * A 25 by 25 probe placed at the release point for tap collisions with the stamp and with
     * piece parts.
     */
    private Sprite tapSprite;

    /**
     * Current game score; penalties can take it below zero.
     */
    private int score;
    /**
     * Best score so far, replaced and saved through the menu when a game ends higher.
     */
    int bestScore;
    /**
     * Fall-speed level passed to spawned pieces; it starts at 2, and the loop raises it up to 5.
     */
    private byte speedLevel;
    /**
     * Ticks counted within the current speed level; it also chooses between the early and late
     * spawn ranges of each level.
     */
    private int speedTimer;
     /**
      * Hit flash drawn centred on hitX, hitY while hitTimer counts down from 10; its height also
      * offsets the plus popup.
      */
     Image hitEffectImage;
    private int hitX, hitY;
    private byte hitTimer;
    /**
     * Ten floating score popups kept in parallel arrays: position, text, remaining frames in
     * popupTimer, and popupFrames. An entry with popupTimer 0 is free for reuse.
     */
    private int[] popupX, popupY;
    private String[] popupText;
    private byte[] popupTimer;
    private byte[] popupFrames;

    /**
     * Images for the instructions overlay, which the ready state shows after a retry request.
     */
    Image instructionsTitleImage;
    Image originalStampImage;
    Image duplicateStampImage;
    Image originalLabelImage;
    Image duplicateLabelImage;
    /**
     * Flash drawn at effectX, effectY after a life pickup; it stays visible while effectY is above
     * 0, and the loop raises it 5 pixels per frame.
     */
    Image lifeEffectImage;
    private int effectX;
    private int effectY;
    

    /**
     * Ascending thresholds searched by angleBetween: the index is a whole degree from 0 to 45,
     * each entry is compared with a ratio scaled by 1024, and the last entry equals that scale,
     * which matches the 45-degree case handled separately.
     */
    private static short[] tanTable = {0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199,
        218, 236, 255, 274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499,
        522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024};
    /**
     * Index of the piece targeted by keypad play, or -1 for none; it is static like pieces. While
     * it is -1 the loop picks a piece automatically.
     */
    private static int selectedPiece;
    /**
     * Direction of the current drag in degrees, 0 to 359; paint uses it with dragLength to draw
     * the red trail.
     */
    private int dragAngle;
    /**
     * Length of the last drag segment from lengthAtAngle; it gates cutting, the trail and the
     * segment restart.
     */
    private int dragLength;

    /**
     * Prepares the canvas, fixes the logical playfield at 320 by 240, builds the menu with its
     * number renderer, loads the menu images and only then starts the game loop thread.
     */
    public GameScreen(TearItMidlet mid) {


        // Full-screen mode comes first, so getWidth and getHeight below report the whole display
        // rather than the area left by a title or soft-key bar.
        setFullScreenMode(true);
        midlet = mid;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        logicalWidth = 320;
        logicalHeight = 240;
        if (menu == null) {
            if (textRenderer == null) {
                textRenderer = new NumberDrawer();
            }
            this.menu = new MenuScreen(this);
        }
        // Two entries: the drag segment start and the current drag point.
        pointerX = new int[2];
        pointerY = new int[2];

        random = new Random();
        // Menu images load on this thread before the loop starts, so the first splash frames
        // already have them.
        menu.loadImages();
        // The loop thread starts last, after menu and random exist, because run reads both from
        // its first frame.
        this.thread = new Thread(this);
        this.thread.start();

    }

    /**
     * Each call creates and starts a new BackgroundThread; run calls it when the splash ends and
     * every 500 frames outside the play and ready states.
     */
    private void startPeriodicTask() {
        new BackgroundThread(this).start();
    }

    public final void onIdle() {
    }

    public final void openLink() {
        try {
            String url = null;
            Vector links = null;
            try {
                url = (String) links.elementAt(1);
            } catch (Exception ignored) {
            }

            if (url != null && !url.equals("")) {
                boolean done = TearItMidlet.instance.platformRequest(url);
                System.out.println("platformRequest - the midlet should be close? " + done);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entering the ready state pauses input, resets frameCount and starts resource loading through
     * placeButtons.
     */
    public final void loadGame() {
        this.setState(READY_STATE);
    }
    /**
     * 91 entries indexed by whole degrees 0 to 90, rising from 0 to 16384; sin mirrors them into
     * the other quadrants, and callers multiply by a length and shift right 14 to divide that
     * scale back out.
     */
    private static short[] sineTable = {0, 286, 572, 857, 1143, 1428,
        1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964,
        4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402,
        6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682,
        8923, 9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749,
        10963, 11174, 11381, 11585, 11786, 11982, 12176, 12365, 12551,
        12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044,
        14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191,
        15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964,
        16026, 16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344,
        16362, 16374, 16382, 16384};

    /**
     * Integer sine of a whole-degree angle, scaled by 16384. The angle is first brought into 0 to
     * 360, then folded into the table's 0 to 90 range with a sign. Examples: sin(150) reads
     * sineTable[30] = 8192; sin(200) returns -sineTable[20]; sin(-30) becomes 330 and returns
     * -sineTable[30] = -8192.
     */
    private static int sin(int angle) {
        // Java's remainder keeps the sign of the angle, so adding 360 after % maps -30 to 330; a
        // multiple of -360 maps to 360, which the last branch turns into -sineTable[0], zero.
        if (angle < 0) {
            angle = (angle % 360) + 360;
        } else if (angle > 360) {
            angle %= 360;
        }
        // After normalizing, each 90-degree band mirrors the first: 91 to 180 reads 180 - angle,
        // 181 to 270 negates angle - 180, and the rest negates 360 - angle.
        if (angle < 91) {
            return sineTable[angle];
        }
        if (angle < 181) {
            return sineTable[180 - angle];
        }
        if (angle < 271) {
            return -sineTable[angle - 180];
        }
        return -sineTable[360 - angle];
    }

    /**
     * Cosine as sin(90 - angle), so it shares sin's scale and normalization. Example: cos(0) is
     * sin(90) = 16384; cos(180) calls sin(-90), which becomes 270 and returns -sineTable[90] =
     * -16384.
     */
    private static int cos(int angle) {
        return sin(90 - angle);
    }
   
    /**
     * Direction in whole degrees from (x0, y0) to (x1, y1) in screen coordinates, where y grows
     * downward, so 90 points down the screen and 270 up. It finds an angle from 0 to 45 from the
     * ratio of the smaller delta to the larger, then mirrors it into place according to which
     * delta is larger and the signs of the deltas. Example: a drag of +100, -50 gives ratio 512,
     * table angle 27 and a result of 360 - 27 = 333.
     */
    private static int angleBetween(int x0, int y0, int x1, int y1) {
        // The deltas are made absolute here; the original signs are applied at the end through the
        // x1 < x0 and y1 < y0 tests.
        int dx = x1 - x0;

        dx = dx < 0 ? dx * -1 : dx;
        int dy = y1 - y0;
        dy = dy < 0 ? dy * -1 : dy;
        int ratio = 0;
        // When either delta is zero the ratio stays 0 and no division happens.
        if (dx != 0 && dy != 0) {
            // The smaller delta over the larger, scaled by 1024, so the ratio lies from 0 to 1024
            // and reaches 1024 only when the deltas are equal. Example: dx 100, dy 50 gives (50 <<
            // 10) / 100 = 512.
            ratio = dx >= dy ? (dy << 10) / dx : (dx << 10) / dy;
        }
        int angle = 0;
        // A ratio of 0 covers three cases: dx == 0, dy == 0, or both. The mirroring below turns the
        // dx == 0 case into 90.
        switch (ratio) {
            case 0: {
                angle = 0;
                break;
            }
            case 1024: {
                angle = 45;
                break;
            }
            default: {
                // The starting index skips entries that are surely below the ratio: each start's
                // entry is no greater than the smallest ratio in its band. For example, ratios
                // from 353 to 543 start at index 19, whose entry is 353.
                if (ratio < 181) {
                    angle = 1;
                } else if (ratio < 353) {
                    angle = 10;
                } else if (ratio < 544) {
                    angle = 19;
                } else if (ratio < 772) {
                    angle = 28;
                } else {
                    angle = 37;
                }
                // Linear search for the first entry that is not below the ratio; it stops before
                // index 45, because in this branch the ratio is under 1024. Example: 512 starts at
                // 19, passes 499 at index 26 and stops at 27, where the entry is 522.
                while (ratio > tanTable[angle]) {
                    angle++;
                }
                break;
            }
        }
        // When dy is the larger delta the ratio was dx over dy, measured from the vertical, so the
        // angle is 90 minus it; dx 0 with dy nonzero gives 90.
        angle = dx >= dy ? angle : 90 - angle;
        // A target to the left mirrors the angle across the vertical, giving 180 - angle.
        if (x1 < x0) {
            angle = 180 - angle;
        }
        // A target above the start mirrors the angle across the horizontal, giving 181 to 359 for
        // upward drags; equal y never reaches here, so 360 is not produced.
        if (y1 < y0) {
            angle = 360 - angle;
        }
        // Checked case by case, the result stays within 0 to 359, and identical points give 0.
        return angle;
    }

    /**
     * Length of the segment from (x0, y0) to (x1, y1) at the given angle, taken as dx divided by
     * the cosine in the near-horizontal bands and as dy divided by the sine in the near-vertical
     * bands. The delta is shifted left 14 to match the table scale, so deltas must stay well under
     * 131072 to fit in an int. Examples: angle 0 with dx 40 gives (40 << 14) / 16384 = 40; angle
     * 90 with dy 30 gives 30.
     */
    private static int lengthAtAngle(int x0, int y0, int x1, int y1, int angle) {
        // (angle + 45) % 360 / 90 is 0 for 315 to 44, 1 for 45 to 134, 2 for 135 to 224 and 3 for
        // 225 to 314; bands 0 and 2 are the near-horizontal ones.
        int quadrant = (angle + 45) % 360 / 90;
        if (quadrant == 0 || quadrant == 2) {
            // sin(90 - angle) is the cosine; a zero factor is replaced by 1 to avoid dividing by
            // zero, and Math.abs keeps the length positive for leftward drags.
            return Math.abs(((x1 - x0) << 14) / (sin(90 - angle) == 0 ? 1 : sin(90 - angle)));
        }
        // In the near-vertical bands the sine is the larger factor, so dy is divided by it, again
        // with a zero guard and an absolute value for upward drags.
        return Math.abs(((y1 - y0) << 14) / (sin(angle) == 0 ? 1 : sin(angle)));
    }

    /**Releases the game and result images by dropping their references
     * and asks the garbage collector to run.
     */
    private void releaseImages() {
        playBackground = null;
        touchToStartImage = null;

        touchToContinueImage = null;
        System.gc();
        menuBackground = null;
        totalTextImage = null;
        // retryButton is null until a result screen has been built; its two images are cleared
        // before the button itself is dropped.
        if (retryButton != null) {
            retryButton.images[0] = null;
            retryButton.images[1] = null;
            retryButton = null;
        }
        totalTextImage = null;
        System.gc();
    }

    /**Places the quit button in the bottom-right corner of the screen
     * and starts loading the resources in the background.
     */
    private void placeButtons() {
        // The quit button is repositioned only if it already exists, and its position uses the
        // real canvas size rather than the 320 by 240 playfield.
        if (quitButton != null) {
            quitButton.setPosition(canvasWidth - 38, canvasHeight - 38);
        }

        // Resource loading runs on its own thread, so this call returns at once and the loop keeps
        // drawing the loading screen in the meantime.
        Thread resourceThread = new Thread(new ResourceLoader(this));
        resourceThread.start();
    }

    /**Sets the state of the game.
     * 
     * @param newState The new state to be set.
     */
    private void setState(int newState) {
        switch (newState) {
            case MENU_STATE:
                // Entering the menu rebuilds its buttons and drops any queued action, so a key
                // meant for the old screen is not applied to the menu.
                menu.buildMenu();
                pendingAction = 0;
                break;
            case RESULT_STATE:
                // releaseImages runs first and clears retryButton, menuBackground and
                // totalTextImage, so the block below always reloads the result background, the
                // total label and a fresh retry button.
                releaseImages();
                // Resetting frameCount starts the result delays: input is ignored through frame
                // 20, and the buttons draw after frame 10.
                this.frameCount = 0;
                // A failed load is printed and the rest of the entry steps still run, so the best
                // score is still checked and saved.
                try {
                    if (menuBackground == null) {
                        menuBackground = Image.createImage("/res/menu/menuBg.png");
                    }
                    midlet.vibrate();

                    if (menu.optionBand == null) {
                        menu.optionBand = Image.createImage("/res/menu/optionband.png");
                    }
                    if (retryButton == null) {
                        retryButton = new Button(162, 174, "/res/tryagain0.png", "/res/tryagain1.png");
                    }
                    if (totalTextImage == null) {
                        totalTextImage = Image.createImage("/res/totalText.png");
                    }
                    // Setting quitButton's state to 0 clears any pressed look left over from play.
                    if (quitButton != null) {
                        quitButton.state = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a strictly higher score is stored and saved; a tie keeps the old best
                // without saving.
                if (this.score > this.bestScore) {
                    this.bestScore = this.score;
                    menu.saveSettings();
                }

                // optionIndex 0 highlights the retry button first; keys 2 and 8 in the loop toggle
                // it.
                menu.optionIndex = 0;
                pendingAction = 0;
                break;
            case READY_STATE:
                // The ready state enters paused, so input is ignored and the loading screen shows
                // until resources finish.
                this.paused = true;
                pendingAction = 0;
                frameCount = 0;
                // placeButtons also starts the background resource loader, so the ready state
                // begins paused while loading runs.
                placeButtons();
                break;
            default:
                break;
        }
        // state is written after the entry work, so the loop and paint switch to the new state
        // only once its images are set up.
        this.state = newState;
    }

    /** Initializes the data variables. */
    public final void initGame() {
        // Every game starts with 10 lives, a score of 0 and no game over.
        lives = 10;
        score = 0;
        gameOver = false;
        // The images are static and load only on the first game; later games reuse them.
        if (pieceImages == null) {
            try {
                pieceImages = new Image[2][5];
                // The life-stamp and selection arrays get one entry per angle column of
                // pieceImages, five in all.
                lifeStampImages = new Image[pieceImages[0].length];
                selectionImages = new Image[pieceImages[0].length];
                for (byte i = 0; i < pieceImages[0].length; i++) {
                    pieceImages[0][i] = Image.createImage("/res/original" + i + ".png");
                    pieceImages[1][i] = Image.createImage("/res/duplicate" + i + ".png");
                    lifeStampImages[i] = Image.createImage("/res/lifeStamp" + i + ".png");
                    selectionImages[i] = Image.createImage("/res/selection" + i + ".png");
                }
                moneyValueImages = new Image[pieceImages[0].length][5];
                // Value labels load for each angle index i and value index condition, from files
                // whose names carry both numbers.
                for (byte i = 0; i < moneyValueImages.length; i++) {
                    for (byte condition = 0; condition < moneyValueImages[i].length; condition++) {
                        moneyValueImages[i][condition] = Image.createImage("/res/moneyValue" + i + "_" + condition + ".png");
                    }
                }
                // Per-angle pixel offsets for the value image drawn on each piece, and the points
                // for each value index.
                moneyOffsetX = new int[]{6, 12, 12, 29, 47};
                moneyOffsetY = new int[]{64, 63, 56, 76, 78};
                pointValues = new byte[]{5, 10, 25, 50, 100};

                scoreIcon = Image.createImage("/res/scoreIcon.png");

                // A mutable image is fully opaque, so the pixel-level tests with this sprite treat
                // the whole 25 by 25 square, with its top-left corner at the release point, as the
                // tap area.
                tapSprite = new Sprite(Image.createImage(25, 25));

            } catch (Exception e) {
            }
        }
        // Each game restarts at speed level 2.
        speedLevel = 2;
        // The first game builds the pieces; later games reconfigure the same objects with fresh
        // random values.
        if (pieces == null) {
            pieces = new Obstacle[5];
            for (byte i = 0; i < pieces.length; i++) {
                // x is drawn from 0 up to logicalWidth minus twice the first piece image's width,
                // y from 115 to 164 pixels above the top, the third argument from 0 to 4, and the
                // current speed level is passed last.
                pieces[i] = new Obstacle(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 50) - 115, Math.abs(random.nextInt() % 5), speedLevel);
                // Separating right after each placement moves this piece up until it no longer
                // overlaps any piece already placed; entries not yet created are null and skipped
                // there.
                separatePieces(i);
            }
            // The popup arrays are created together with the pieces, all ten entries long.
            popupX = new int[10];
            popupY = new int[popupX.length];
            popupText = new String[popupX.length];
            popupTimer = new byte[popupX.length];
            popupFrames = new byte[popupX.length];
        } else {
            for (byte i = 0; i < pieces.length; i++) {
                pieces[i].configure(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 50) - 115, Math.abs(random.nextInt() % 5), speedLevel);
                separatePieces(i);
            }
        }
        // Timers are cleared so that popups from a previous game do not reappear.
        for (byte i = 0; i < popupTimer.length; i++) {
            popupTimer[i] = 0;
        }
        speedTimer = 0;
        // The stamp starts 200 to 499 pixels above the top, at an x that keeps one piece width
        // inside the playfield.
        dropX = Math.abs(random.nextInt() % (logicalWidth - pieceImages[0][0].getWidth()));
        dropY = -Math.abs(random.nextInt() % 300) - 200;
        dropIndex = Math.abs(random.nextInt() % lifeStampImages.length);
        hitTimer = 0;
        // No piece is selected yet; the loop picks one once a piece with a live part is visible.
        selectedPiece = -1;
    }

    /**Moves the specified piece upwards until it no longer overlaps another piece.
     *
     * @param pieceIndex Index number of the piece.
     */
    private static void separatePieces(int pieceIndex) {
        byte other;
        // Each pass tests for any overlap, moves the piece up 20 pixels if it finds one, and tests
        // again from scratch; it returns on the first pass with no overlap.
        while (true) {
            other = -1;


            // Both sides of the test use the original-row image for this piece's angle, including
            // for the other piece.
            Sprite piece = new Sprite(pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)]);

            // Only other, non-null pieces are compared; during the first setup in initGame, later
            // entries are still null.
            for (byte i = 0; i < pieces.length; i++) {
                if ((i != pieceIndex) && (pieces[i] != null)) {

                    for (byte sub = 0; sub < pieces[pieceIndex].xs.length; sub++) {

                        // A negative x marks a part cleared by a hit, and such a part is not
                        // tested.
                        if (pieces[pieceIndex].xs[sub] >= 0) {

                            piece.setPosition(pieces[pieceIndex].xs[sub], pieces[pieceIndex].ys[sub]);

                            Image image = pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)];
                            for (byte k = 0; k < pieces[i].xs.length; k++) {

                                // collidesWith with true compares opaque pixels only, so
                                // transparent corners of the two images may overlap without
                                // counting.
                                if (piece.collidesWith(image, pieces[i].xs[k], pieces[i].ys[k], true)) {
                                    other = i;
                                    // Setting i and sub to 50 makes both outer loops end after
                                    // this break, so the first overlap found stops the whole
                                    // search for this pass.
                                    i = 50;
                                    sub = 50;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (other < 0) {
                return;
            }
            // The base, every part and every slot line move up together, so the piece keeps its
            // shape.
            pieces[pieceIndex].baseY -= 20;
            for (byte j = 0; j < pieces[pieceIndex].ys.length; j++) {
                pieces[pieceIndex].ys[j] -= 20;
            }
            // Pieces without cut slots have a null slotActive and no slot lines to move.
            if (pieces[pieceIndex].slotActive != null) {
                for (byte j = 0; j < pieces[pieceIndex].slotActive.length; j++) {
                    pieces[pieceIndex].slotYs[j] -= 20;
                }
            }
        }

    }

    /* Main algorithm loop of the game */
    public final void run() {
        // The loop ends once thread no longer refers to this thread.
        Thread myThread = Thread.currentThread();
        while (myThread == thread) {
            // Frame start time; after the updates it becomes the elapsed time used for the sleep.
            lastFrameTime = System.currentTimeMillis();
            try {
                // Updates and frame counting happen only while the canvas is shown, so the game
                // does not advance in the background.
                if (isShown()) {
                    frameCount++;
                    // Outside play and ready states, a background task starts every 500 shown
                    // frames. Splash-to-menu also starts one when the menu opens.
                    if (this.state != READY_STATE && this.state != PLAY_STATE && frameCount % 500 == 0) {
                        startPeriodicTask();
                    }
                    // Taps and drags change the same pieces, score and lives on the event thread,
                    // so the frame's updates hold the canvas lock that the pointer handlers take.
                    synchronized (this) {
                    // While paused, input is discarded below so nothing queued acts later.
                    // The state updates in the second switch still run.
                    if (!paused) {
                        // First switch: act on the queued action for the current state.
                        switch (state) {
                            case MENU_STATE:
                                //send keypresses to menu variable
                                menu.handleKey(pendingAction);
                                break;
                            case RESULT_STATE:
                                // frameCount was reset when the result state began, so input here
                                // waits until frame 21.
                                if (frameCount > 20) {
                                    if (pendingAction == Canvas.KEY_NUM5) {

                                        // Retry sets the request flag for the instructions
                                        // overlay, pauses input and starts loading through
                                        // placeButtons; state is not changed here, and meanwhile
                                        // paint shows the loading image beside the retry button.
                                        if (menu.optionIndex == 0) {
                                            menu.startRequested = true;
                                            paused = true;
                                            pendingAction = 0;
                                            frameCount = 0;
                                            repaint();
                                            placeButtons();
                                        } else if (menu.optionIndex == 1) {
                                            // Option 1 is the home button, so fire there acts as
                                            // the right soft key below.
                                            pendingAction = softKeyRight;
                                        }
                                    } else if (pendingAction == KEY_NUM2 || pendingAction == KEY_NUM8) {
                                        if (menu.optionIndex == 0) {
                                            menu.optionIndex = 1;
                                        } else {
                                            menu.optionIndex = 0;
                                        }
                                    }
                                    // Leaving the result screen drops its background and retry
                                    // button before switching to the full menu, where compactMenu
                                    // false hides the continue button.
                                    if (pendingAction == softKeyRight) {
                                        this.menuBackground = null;
                                        if (retryButton != null) {
                                            retryButton.images[0] = null;
                                            retryButton.images[1] = null;
                                            retryButton = null;
                                        }

                                        System.gc();
                                        menu.compactMenu = false;
                                        setState(MENU_STATE);
                                    }
                                }
                                // The action is consumed even during the first 20 frames, so early
                                // keys are discarded.
                                pendingAction = 0;
                                break;
                            case PLAY_STATE:
                                // The left soft key has no effect in play and is just consumed.
                                if (pendingAction == softKeyLeft) {
                                    pendingAction = 0;
                                } else if (pendingAction == Canvas.KEY_STAR) {
                                    // The star key collects the stamp only once part of it is
                                    // below the top edge; the stamp keeps its x and image, and
                                    // only dropY is redrawn, to 200 to 499 above the top.
                                    if (dropY + lifeStampImages[dropIndex].getHeight() > 0) {
                                        // A pickup never raises lives above 10.
                                        if (lives < 10) {
                                            lives++;
                                        }
                                        // The pickup flash starts at the stamp's centre.
                                        effectY = dropY + (lifeStampImages[dropIndex].getHeight() >> 1);
                                        effectX = dropX + (lifeStampImages[dropIndex].getWidth() >> 1);
                                        dropY = -Math.abs(random.nextInt() % 300) - 200;
                                        this.midlet.playSound(1);
                                    }
                                    pendingAction = 0;
                                } else if (pendingAction == softKeyRight) {
                                    // Right soft key: input pauses while the play images are
                                    // freed, the menu is rebuilt in compact form with its first
                                    // entry, the continue button, highlighted, and the state
                                    // becomes menu; paused is cleared at the end so the menu takes
                                    // input.
                                    this.paused = true;
                                    releaseImages();
                                    this.menu.compactMenu = true;
                                    this.menu.menuIndex = 0;
                                    this.menu.buildMenu();
                                    setState(MENU_STATE);
                                    this.paused = false;
                                    pendingAction = 0;
                                } else if (pendingAction == Canvas.KEY_NUM2) {
                                    // Up: among the other visible pieces whose baseY is not below
                                    // the selected one, choose the one with the largest baseY, the
                                    // nearest above. Example: a selection at 100 with candidates
                                    // at 40 and 90 picks 90.
                                    if (selectedPiece >= 0) {
                                        // At most four candidates can exist, because the selected
                                        // piece itself is excluded.
                                        byte pieceIndexes[] = new byte[pieces.length - 1];
                                        int depths[] = new int[pieces.length - 1];
                                        byte len = 0;
                                        for (byte i = 0; i < pieces.length; i++) {
                                            // A piece counts as visible when some of its
                                            // baseY..baseY+height span is inside 0..logicalHeight.
                                            if (i != selectedPiece && pieces[i].baseY + pieces[i].height > 0 && pieces[i].baseY < logicalHeight && pieces[i].baseY <= pieces[selectedPiece].baseY) {
                                                pieceIndexes[len] = i;
                                                depths[len] = pieces[i].baseY;
                                                len++;
                                            }
                                        }
                                        // With no candidate the selection stays where it is.
                                        if (len > 0) {
                                            // depth sorting
                                            for (byte k = 0; k < len; k++) {
                                                for (int j = k + 1; j < len; j++) {
                                                    if (depths[k] <= depths[j]) {
                                                        int temp = depths[k];
                                                        depths[k] = depths[j];
                                                        depths[j] = temp;
                                                        byte temp2 = pieceIndexes[k];
                                                        pieceIndexes[k] = pieceIndexes[j];
                                                        pieceIndexes[j] = temp2;
                                                    }
                                                }
                                            }
                                            selectedPiece = pieceIndexes[0];
                                        }
                                    }
                                    pendingAction = 0;
                                } else if (pendingAction == Canvas.KEY_NUM8) {
                                    // Down mirrors up: among pieces not above the selected one,
                                    // the smallest baseY wins, after an ascending sort.
                                    if (selectedPiece >= 0) {
                                        byte pieceIndexes[] = new byte[pieces.length - 1];
                                        int depths[] = new int[pieces.length - 1];
                                        byte len = 0;
                                        for (byte i = 0; i < pieces.length; i++) {
                                            if (i != selectedPiece && pieces[i].baseY + pieces[i].height > 0 && pieces[i].baseY < logicalHeight && pieces[i].baseY >= pieces[selectedPiece].baseY) {
                                                pieceIndexes[len] = i;
                                                depths[len] = pieces[i].baseY;
                                                len++;
                                            }
                                        }
                                        if (len > 0) {
                                            // depth sorting
                                            for (byte k = 0; k < len; k++) {
                                                for (int j = k + 1; j < len; j++) {
                                                    if (depths[k] >= depths[j]) {
                                                        int temp = depths[k];
                                                        depths[k] = depths[j];
                                                        depths[j] = temp;
                                                        byte temp2 = pieceIndexes[k];
                                                        pieceIndexes[k] = pieceIndexes[j];
                                                        pieceIndexes[j] = temp2;
                                                    }
                                                }
                                            }
                                            selectedPiece = pieceIndexes[0];
                                        }
                                    }
                                    pendingAction = 0;
                                } else if (pendingAction == Canvas.KEY_NUM4) {
                                    // Left: pieces whose baseX is not right of the selected one.
                                    // The first search also requires vertical centres within 100
                                    // pixels and then picks the largest baseX, the nearest to the
                                    // left.
                                    if (selectedPiece >= 0) {
                                        boolean found = false;
                                        byte pieceIndexes[] = new byte[pieces.length - 1];
                                        int depths[] = new int[pieces.length - 1];
                                        byte len = 0;
                                        for (byte i = 0; i < pieces.length; i++) {
                                            if (i != selectedPiece && pieces[i].baseY + pieces[i].height > 0 && pieces[i].baseY < logicalHeight && pieces[i].baseX <= pieces[selectedPiece].baseX) {
                                                // The centre is taken as baseY + height / 2,
                                                // compared against the same for the selected piece.
                                                if (Math.abs((pieces[i].baseY + (pieces[i].height >> 1)) - (pieces[selectedPiece].baseY + (pieces[selectedPiece].height >> 1))) < 100) {
                                                    pieceIndexes[len] = i;
                                                    depths[len] = pieces[i].baseX;
                                                    len++;
                                                }
                                            }
                                        }
                                        if (len > 0) {
                                            found = true;
                                            for (byte k = 0; k < len; k++) {
                                                for (int j = k + 1; j < len; j++) {
                                                    if (depths[k] <= depths[j]) {
                                                        int temp = depths[k];
                                                        depths[k] = depths[j];
                                                        depths[j] = temp;
                                                        byte temp2 = pieceIndexes[k];
                                                        pieceIndexes[k] = pieceIndexes[j];
                                                        pieceIndexes[j] = temp2;
                                                    }
                                                }
                                            }
                                            selectedPiece = pieceIndexes[0];
                                        }
                                        // If nothing lies within 100 pixels vertically, the search
                                        // repeats without that limit. Example: for a selection at
                                        // baseX 150 with centre 120, a piece at baseX 100 with
                                        // centre 300 is skipped by the first search and chosen by
                                        // the second if it is the only one on the left.
                                        if (!found) {
                                            pieceIndexes = new byte[pieces.length - 1];
                                            depths = new int[pieces.length - 1];
                                            len = 0;
                                            for (byte i = 0; i < pieces.length; i++) {
                                                if (i != selectedPiece && pieces[i].baseY + pieces[i].height > 0 && pieces[i].baseY < logicalHeight && pieces[i].baseX <= pieces[selectedPiece].baseX) {
                                                    pieceIndexes[len] = i;
                                                    depths[len] = pieces[i].baseX;
                                                    len++;
                                                }
                                            }
                                            if (len > 0) {
                                                for (byte k = 0; k < len; k++) {
                                                    for (int j = k + 1; j < len; j++) {
                                                        if (depths[k] <= depths[j]) {
                                                            int temp = depths[k];
                                                            depths[k] = depths[j];
                                                            depths[j] = temp;
                                                            byte temp2 = pieceIndexes[k];
                                                            pieceIndexes[k] = pieceIndexes[j];
                                                            pieceIndexes[j] = temp2;
                                                        }
                                                    }
                                                }
                                                selectedPiece = pieceIndexes[0];
                                            }
                                        }
                                    }
                                    pendingAction = 0;
                                } else if (pendingAction == Canvas.KEY_NUM6) {
                                    // Right mirrors left: baseX not less than the selected one,
                                    // the smallest baseX wins, with the 100-pixel centre limit
                                    // first and without it as the fallback.
                                    if (selectedPiece >= 0) {
                                        boolean found = false;
                                        byte pieceIndexes[] = new byte[pieces.length - 1];
                                        int depths[] = new int[pieces.length - 1];
                                        byte len = 0;
                                        for (byte i = 0; i < pieces.length; i++) {
                                            if (i != selectedPiece && pieces[i].baseY + pieces[i].height > 0 && pieces[i].baseY < logicalHeight && pieces[i].baseX >= pieces[selectedPiece].baseX) {
                                                if (Math.abs((pieces[i].baseY + (pieces[i].height >> 1)) - (pieces[selectedPiece].baseY + (pieces[selectedPiece].height >> 1))) < 100) {
                                                    pieceIndexes[len] = i;
                                                    depths[len] = pieces[i].baseX;
                                                    len++;
                                                }
                                            }
                                        }
                                        if (len > 0) {
                                            found = true;
                                            for (byte k = 0; k < len; k++) {
                                                for (int j = k + 1; j < len; j++) {
                                                    if (depths[k] >= depths[j]) {
                                                        int temp = depths[k];
                                                        depths[k] = depths[j];
                                                        depths[j] = temp;
                                                        byte temp2 = pieceIndexes[k];
                                                        pieceIndexes[k] = pieceIndexes[j];
                                                        pieceIndexes[j] = temp2;
                                                    }
                                                }
                                            }
                                            selectedPiece = pieceIndexes[0];
                                        }
                                        if (!found) {
                                            pieceIndexes = new byte[pieces.length - 1];
                                            depths = new int[pieces.length - 1];
                                            len = 0;
                                            for (byte i = 0; i < pieces.length; i++) {
                                                if (i != selectedPiece && pieces[i].baseY + pieces[i].height > 0 && pieces[i].baseY < logicalHeight && pieces[i].baseX >= pieces[selectedPiece].baseX) {
                                                    pieceIndexes[len] = i;
                                                    depths[len] = pieces[i].baseX;
                                                    len++;
                                                }
                                            }
                                            if (len > 0) {
                                                for (byte k = 0; k < len; k++) {
                                                    for (int j = k + 1; j < len; j++) {
                                                        if (depths[k] >= depths[j]) {
                                                            int temp = depths[k];
                                                            depths[k] = depths[j];
                                                            depths[j] = temp;
                                                            byte temp2 = pieceIndexes[k];
                                                            pieceIndexes[k] = pieceIndexes[j];
                                                            pieceIndexes[j] = temp2;
                                                        }
                                                    }
                                                }
                                                selectedPiece = pieceIndexes[0];
                                            }
                                        }
                                    }
                                    pendingAction = 0;
                                } else if (pendingAction == Canvas.KEY_NUM5) {
                                    // Fire hits the first live part of the selected piece, at 35
                                    // pixels right of and below that part's top-left corner, once
                                    // any of the piece is below the top edge. Unlike a tap, the
                                    // part's active flag is not checked here.
                                    if (selectedPiece >= 0) {
                                        if (pieces[selectedPiece].baseY + pieces[selectedPiece].height > 0) {
                                            for (byte j = 0; j < pieces[selectedPiece].xs.length; j++) {
                                                if (pieces[selectedPiece].xs[j] >= 0) {
                                                    onPieceHit(selectedPiece, pieces[selectedPiece].xs[j] + 35, pieces[selectedPiece].ys[j] + 35, j);
                                                    break;
                                                }
                                            }
                                        }
                                        // After the hit, the selection is cleared if the piece has
                                        // no live part left or is still entirely above the screen,
                                        // so the loop can pick another piece.
                                        boolean found = false;
                                        if (pieces[selectedPiece].baseY + pieces[selectedPiece].height > 0) {
                                            for (byte j = 0; j < pieces[selectedPiece].xs.length; j++) {
                                                if (pieces[selectedPiece].xs[j] >= 0) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!found) {
                                            selectedPiece = -1;
                                        }
                                    }
                                    pendingAction = 0;
                                }
                                break;
                            case READY_STATE:
                                // The ready screen resumes play on fire. It does not go through
                                // setState, so no state-entry work runs.
                                if (pendingAction == Canvas.KEY_NUM5) {
                                    state = PLAY_STATE;
                                }
                                pendingAction = 0;
                                break;
                        }
                    } else {
                        pendingAction = 0;
                    }

                    // Second switch: time-based updates, which run whether or not input was
                    // paused.
                    switch (state) {
                        case MENU_STATE:
                            switch (menu.state) {
                                case 0: // splash
                                    // After 60 frames the splash and logo images are dropped, the
                                    // menu background loads, with any load failure ignored, and
                                    // the main menu screen shows.
                                    if (frameCount > 60) {
                                        menu.splashImage = null;
                                        menu.logoImage = null;

                                        try {
                                            menu.menuBackground = Image.createImage("/res/menu/menuBg.png");
                                        } catch (Exception e) {
                                        }
                                        menu.showScreen(1);
                                        startPeriodicTask();
                                    }
                                    break;
                            }
                            break;

                        case PLAY_STATE:
                            // Pieces, the stamp and the timers advance only until the game is
                            // over.
                            if (!gameOver) {
                                // Speed ramp: at level 2 the timer ticks every 16th frame and the
                                // level rises after 101 ticks, at least 1616 frames; level 3 ticks
                                // every 32nd frame for 151 ticks, and level 4 every 64th frame for
                                // 101 ticks; level 5 is the last. Since each frame lasts at least
                                // 40 ms, level 3 arrives no sooner than about 65 seconds into
                                // play.
                                if (speedLevel < 5) {
                                    if (speedLevel == 2) {
                                        if ((frameCount & 15) == 0) {
                                            speedTimer++;
                                            if (speedTimer > 100) {
                                                speedTimer = 0;
                                                speedLevel++;
                                                System.out.println("speed:" + speedLevel);
                                            }
                                        }
                                    } else if (speedLevel == 3) {
                                        if ((frameCount & 31) == 0) {
                                            speedTimer++;
                                            if (speedTimer > 150) {
                                                speedTimer = 0;
                                                speedLevel++;
                                                System.out.println("speed:" + speedLevel);
                                            }
                                        }
                                    } else if (speedLevel == 4) {
                                        if ((frameCount & 63) == 0) {
                                            speedTimer++;
                                            if (speedTimer > 100) {
                                                speedTimer = 0;
                                                speedLevel++;
                                                System.out.println("speed:" + speedLevel);
                                            }
                                        }
                                    }
                                }
                                for (byte i = 0; i < pieces.length; i++) {
                                    // Each piece falls by its own speed per frame. The base
                                    // position, slot positions and slot-line positions all move
                                    // together.
                                    pieces[i].baseY += pieces[i].speed;
                                    for (byte j = 0; j < pieces[i].ys.length; j++) {
                                        pieces[i].ys[j] += pieces[i].speed;
                                    }
                                    if (pieces[i].slotActive != null) {
                                        for (byte j = 0; j < pieces[i].slotActive.length; j++) {
                                            pieces[i].slotYs[j] += pieces[i].speed;
                                        }
                                    }
                                    // A piece that leaves the bottom costs one life for each slot
                                    // still live. This applies only when copyState is 0; pieces with
                                    // copyState 1 or 2 cost nothing for falling off.
                                    if (pieces[i].baseY > logicalHeight) {
                                        if (pieces[i].copyState == 0) {
                                            for (byte j = 0; j < pieces[i].xs.length; j++) {
                                                if (pieces[i].xs[j] >= 0) {
                                                    lives--;
                                                }
                                            }
                                        }
                                        // Respawn ranges depend on the level and on how far
                                        // speedTimer has run. At level 2, early spawns sit 115 to
                                        // 134 pixels above the top with a third argument of 0 to
                                        // 4, and later ones 170 to 189 with 0 to 9; levels 3 and 4
                                        // use 170 to 219 and 170 to 269 with wider third
                                        // arguments; level 5 uses 170 to 369 with 0 to 39.
                                        if (speedLevel == 2) {
                                            if (speedTimer < 25) {
                                                pieces[i].configure(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 20) - 115, Math.abs(random.nextInt() % 5), speedLevel);
                                            } else {
                                                pieces[i].configure(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 20) - 170, Math.abs(random.nextInt() % 10), speedLevel);
                                            }
                                        } else if (speedLevel == 3) {
                                            if (speedTimer < 75) {
                                                pieces[i].configure(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 50) - 170, Math.abs(random.nextInt() % 15), speedLevel);
                                            } else {
                                                pieces[i].configure(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 50) - 170, Math.abs(random.nextInt() % 20), speedLevel);
                                            }
                                        } else if (speedLevel == 4) {
                                            if (speedTimer < 50) {
                                                pieces[i].configure(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 100) - 170, Math.abs(random.nextInt() % 25), speedLevel);
                                            } else {
                                                pieces[i].configure(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 100) - 170, Math.abs(random.nextInt() % 30), speedLevel);
                                            }
                                        } else {
                                            pieces[i].configure(Math.abs(random.nextInt() % (logicalWidth - ((pieceImages[0][0].getWidth()) << 1))), -Math.abs(random.nextInt() % 200) - 170, Math.abs(random.nextInt() % 40), speedLevel);
                                        }
                                        // The respawned piece is separated from the others, and if
                                        // it was the selection, the selection is cleared so a
                                        // visible piece can be picked below.
                                        separatePieces(i);
                                        if (selectedPiece == i) {
                                            selectedPiece = -1;
                                        }
                                    }
                                }
                                // With nothing selected, choose the visible piece lowest on
                                // screen, the largest baseY, that still has a live part; maxY
                                // starts at 0, so this pass only considers pieces whose baseY is
                                // above 0.
                                if (selectedPiece == -1) {
                                    int maxY = 0;
                                    for (byte i = 0; i < pieces.length; i++) {
                                        if (pieces[i].baseY + pieces[i].height > 0 && pieces[i].baseY < logicalHeight && pieces[i].baseY > maxY) {

                                            for (byte j = 0; j < pieces[i].xs.length; j++) {
                                                if (pieces[i].xs[j] >= 0) {
                                                    maxY = pieces[i].baseY;
                                                    selectedPiece = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Fallback: the first visible piece in index order that has a
                                    // live part, which can include one whose base is still above
                                    // the top edge.
                                    if (selectedPiece == -1) {
                                        for (byte i = 0; i < pieces.length; i++) {
                                            if (pieces[i].baseY + pieces[i].height > 0 && pieces[i].baseY < logicalHeight) {

                                                for (byte j = 0; j < pieces[i].xs.length; j++) {
                                                    if (pieces[i].xs[j] >= 0) {
                                                        selectedPiece = i;
                                                        // i = 50 ends the outer loop once a piece is chosen.
                                                        i = 50;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The stamp moves only while a life is missing; at full lives it
                                // stays where it is and is not drawn.
                                if (lives < 10) {
                                    // More than 112 pixels above the top it creeps down 1 pixel
                                    // per frame; closer, it falls speedLevel + 5 pixels, 7 at
                                    // level 2, and once past the bottom it gets a new x, height
                                    // and image.
                                    if (dropY + 112 < 0) {
                                        dropY++;
                                    } else {
                                        dropY += ((speedLevel) + 5);
                                        if (dropY > logicalHeight) {
                                            dropX = Math.abs(random.nextInt() % (logicalWidth - pieceImages[0][0].getWidth()));
                                            dropY = -Math.abs(random.nextInt() % 300) - 200;
                                            dropIndex = Math.abs(random.nextInt() % lifeStampImages.length);
                                        }
                                    }
                                }
                                // The hit flash lasts 10 frames.
                                if (hitTimer > 0) {
                                    hitTimer--;
                                }
                                // Active popups rise speedLevel pixels per frame while popupTimer
                                // and popupFrames both count down from 20; an entry whose timer
                                // reaches 0 is free again.
                                for (byte i = 0; i < popupTimer.length; i++) {
                                    if (popupTimer[i] > 0) {
                                        popupTimer[i]--;
                                        popupY[i] -= (speedLevel);
                                        popupFrames[i]--;
                                    }
                                }
                                // The pickup flash rises 5 pixels per frame until it reaches the
                                // top and stops drawing.
                                if (effectY > 0) {
                                    effectY -= 5;
                                }
                                // Lives are clamped to 0, frameCount restarts for the 20-frame
                                // delay, and gameOver stops the updates above.
                                if (lives <= 0) {
                                    lives = 0;
                                    if (lives <= 0) {
                                        lives = 0;
                                        frameCount = 0;
                                        gameOver = true;
                                    }
                                }
                            } else {
                                // After game over the final board stays for 20 frames before the
                                // result screen opens.
                                if (frameCount > 20) {
                                    setState(RESULT_STATE);
                                }
                            }
                            break;
                    }
                    }
                    this.repaint();// request a repaint after the data has been updated
                    // Wait a few miliseconds until the next frame

                    lastFrameTime = System.currentTimeMillis() - lastFrameTime;
                    // A frame that took under 40 ms still sleeps a full 40 ms, so a 10 ms frame
                    // lasts about 50 ms; a slower frame skips the sleep.
                    if (lastFrameTime < 40) {
                        Thread.sleep(40);
                    }
                } else {
                    // While the canvas is hidden the loop waits a frame instead of spinning, so it
                    // sees the canvas shown again.
                    Thread.sleep(40);
                }
            } catch (Exception e) {
                // An exception is printed and the loop goes on to the next frame; the rest of the
                // failed frame, including the repaint and the sleep, is skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the current state from the fields that the loop and handlers set; apart from temporary
     * highlight states on buttons and the result background drop, it changes nothing.
     */
    public final void paint(Graphics g) {
        // While paused, only the first three frames after frameCount was reset draw; later
        // repaints return at once, and in the result state they also drop the background reference
        // and request garbage collection.
        if (paused) {
            if (frameCount > 3) {
                if (state == RESULT_STATE) {
                    menuBackground = null;
                    System.gc();
                }
                return;
            }
        }
        // Clip to the full canvas and clear to the backdrop colour before any state draws.
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(0x636552);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        switch (state) {
            case MENU_STATE:
                MenuScreen ms = menu;
                Graphics g1 = g;
                g1.setFont(ms.menuFont);
                switch (ms.state) {
                    case 0: // splash

                        // Splash: the logo centred on white for the first 40 frames, then the
                        // splash image until the loop switches screens after frame 60.
                        if (frameCount < 40) {
                            g1.setColor(0xffffff);
                            g1.fillRect(0, 0, ms.screenWidth, ms.screenHeight);
                            g1.drawImage(ms.logoImage, ms.screenWidth >> 1, ms.screenHeight >> 1, g1.HCENTER | g1.VCENTER);
                        } else {
                            g1.drawImage(ms.splashImage, 0, 0, g1.TOP | g1.LEFT);
                        }
                        break;
                    case 1: // main menu
                        g1.drawImage(ms.menuBackground, 0, 0, g1.TOP | g1.LEFT);

                        // Continue appears only in the compact menu, which is reached from play.
                        if (ms.compactMenu) {
                            ms.continueButton.paint(g1);
                        }

                        ms.playButton.paint(g1);
                        ms.optionButton.paint(g1);
                        ms.helpButton.paint(g1);
                        ms.aboutButton.paint(g1);
                        ms.exitButton.paint(g1);
                        // The highlighted entry is redrawn with state 1 and then set back to 0; a
                        // button already in another state keeps its own look and is left alone.
                        switch (ms.menuIndex) {
                            case 0:
                                if (ms.compactMenu) {
                                    if (ms.continueButton.state == 0) {
                                        ms.continueButton.state = 1;
                                        ms.continueButton.paint(g1);
                                        ms.continueButton.state = 0;
                                    }
                                }
                                break;
                            case 1:
                                if (ms.playButton.state == 0) {
                                    ms.playButton.state = 1;
                                    ms.playButton.paint(g1);
                                    ms.playButton.state = 0;
                                }
                                break;
                            case 2:
                                if (ms.optionButton.state == 0) {
                                    ms.optionButton.state = 1;
                                    ms.optionButton.paint(g1);
                                    ms.optionButton.state = 0;
                                }
                                break;
                            case 3:
                                if (ms.helpButton.state == 0) {
                                    ms.helpButton.state = 1;
                                    ms.helpButton.paint(g1);
                                    ms.helpButton.state = 0;
                                }
                                break;
                            case 4:
                                if (ms.aboutButton.state == 0) {
                                    ms.aboutButton.state = 1;
                                    ms.aboutButton.paint(g1);
                                    ms.aboutButton.state = 0;
                                }
                                break;
                            case 5:
                                if (ms.exitButton.state == 0) {
                                    ms.exitButton.state = 1;
                                    ms.exitButton.paint(g1);
                                    ms.exitButton.state = 0;
                                }
                                break;
                        }
                        break;
                    case 3: // options
                        g1.drawImage(ms.menuBackground, 0, 0, g1.TOP | g1.LEFT);
                        // Options: the band is anchored to the bottom-right corner, and the
                        // heading is centred 100 pixels left of the right edge at y 75.
                        g1.drawImage(ms.optionBand, ms.screenWidth - ms.optionBand.getWidth(), ms.screenHeight - ms.optionBand.getHeight(), g1.TOP | g.LEFT);
                        g1.drawImage(ms.optionsHeading, ms.screenWidth - 200 + 100, 75, g1.HCENTER | g1.VCENTER);

                        // Only the button matching the current setting is drawn, both for sound
                        // and for vibration.
                        if (ms.soundOn) {
                            ms.soundOnButton.paint(g1);
                        } else {
                            ms.soundOffButton.paint(g1);
                        }
                        if (ms.vibrateOn) {
                            ms.vibrateOnButton.paint(g1);
                        } else {
                            ms.vibrateOffButton.paint(g1);
                        }

                        // optionIndex 0 highlights the sound button and 1 highlights the vibration
                        // button.
                        if (ms.optionIndex == 0) {
                            if (ms.soundOn) {
                                if (ms.soundOnButton.state == 0) {
                                    ms.soundOnButton.state = 1;
                                    ms.soundOnButton.paint(g1);
                                    ms.soundOnButton.state = 0;
                                }
                            } else {
                                if (ms.soundOffButton.state == 0) {
                                    ms.soundOffButton.state = 1;
                                    ms.soundOffButton.paint(g1);
                                    ms.soundOffButton.state = 0;
                                }
                            }
                        } else if (ms.optionIndex == 1) {
                            if (ms.vibrateOn) {
                                if (ms.vibrateOnButton.state == 0) {
                                    ms.vibrateOnButton.state = 1;
                                    ms.vibrateOnButton.paint(g1);
                                    ms.vibrateOnButton.state = 0;
                                }
                            } else {
                                if (ms.vibrateOffButton.state == 0) {
                                    ms.vibrateOffButton.state = 1;
                                    ms.vibrateOffButton.paint(g1);
                                    ms.vibrateOffButton.state = 0;
                                }
                            }
                        }
                        ms.homeButton.paint(g1);
                        break;
                    case 4: // help
                        g1.drawImage(ms.helpBackground, 0, 0, g1.TOP | g.LEFT);

                        g1.drawImage(ms.helpHeading, (ms.screenWidth - 280) + 125, 50, g1.HCENTER | g1.VCENTER);
                        // Help text is clipped to the panel and drawn from textY, which moves as
                        // the panel scrolls; the clip is then reset to the full screen for the
                        // arrows and the home button.
                        g1.setClip(ms.helpPanel.posX, ms.helpPanel.posY, ms.helpPanel.width, ms.helpPanel.height);
                        g1.setColor(0x0);
                        g1.setFont(TextLayout.defaultFont);

                        TextLayout.drawWrappedText(ms.helpPanel.label, g1, ms.helpPanel.textX, ms.helpPanel.textY, ms.helpPanel.width);

                        g1.setClip(0, 0, ms.screenWidth, ms.screenHeight);
                        // The up arrow shows when the text starts above the panel top, so there is
                        // more to scroll back to.
                        if (ms.helpPanel.textY < ms.helpPanel.posY) {
                            g1.drawImage(ms.upArrow, ms.screenWidth >> 1, ms.screenHeight - 20, g1.HCENTER | g1.VCENTER);
                        }
                        // The down arrow shows while the text bottom, helpLineCount lines of
                        // fontHeight each, still extends below the panel.
                        if ((ms.helpPanel.textY + ((ms.helpLineCount * TextLayout.fontHeight) - ms.helpPanel.height)) > ms.helpPanel.posY) {
                            g1.drawImage(ms.downArrow, ms.screenWidth >> 1, ms.screenHeight - 9, g1.HCENTER | g1.VCENTER);
                        }
                        ms.homeButton.paint(g1);
                        break;
                    case 5: // about
                        g1.drawImage(ms.menuBackground, 0, 0, g.TOP | g.LEFT);
                        g1.drawImage(ms.optionBand, ms.screenWidth - ms.optionBand.getWidth(), ms.screenHeight - ms.optionBand.getHeight(), g1.TOP | g1.LEFT);
                        // About: the panel image is centred at screenWidth - 91 horizontally and 5
                        // pixels below mid height.
                        g1.drawImage(ms.aboutScreen, ms.screenWidth - 170 + 85 - 6, (ms.screenHeight >> 1) + 5, g1.HCENTER | g1.VCENTER);
                        ms.homeButton.paint(g1);
                        break;
                }
                break;
            // An unpaused ready state falls through into the play drawing, so the board stays
            // visible behind the overlay that the play drawing adds at its end.
            case READY_STATE:
                // The paused ready state is the loading screen: the menu background plus the
                // loading image, with nothing of the board.
                if (paused) {
                    g.drawImage(menu.menuBackground, 0, 0, g.TOP | g.LEFT);
                    g.drawImage(menu.loadingImage, logicalWidth - 140 + ((140 - menu.loadingImage.getWidth()) >> 1) + 20, logicalHeight >> 1, g.HCENTER | g.VCENTER);
                    return;
                }
            case PLAY_STATE:
            case PAUSE_STATE:

                g.setFont(font);
                // Play drawing is clipped to the 320 by 240 playfield.
                g.setClip(0, 0, logicalWidth, logicalHeight);
                g.drawImage(playBackground, 0, 0, g.TOP | g.LEFT);
                for (byte i = 0; i < pieces.length; i++) {
                    if (pieces[i] != null) {

                        // Pieces with baseY at or below -175 are skipped as lying fully above the
                        // screen.
                        if ((pieces[i].baseY + 175) > 0) {
                            Obstacle piece = pieces[i];
                            byte angleIndex = Obstacle.angleIndex(piece.angle);
                            // Every live part draws the whole piece image at its own position,
                            // then its value label at the per-angle offset, then the selection
                            // outline when this piece is selected.
                            for (byte j = 0; j < piece.xs.length; j++) {
                                if (piece.xs[j] >= 0) {
                                    // copyState 0 and 1 pick their own image row. copyState 2 reuses row 1.
                                    if (piece.copyState < 2) {
                                        g.drawImage(pieceImages[piece.copyState][angleIndex], piece.xs[j], piece.ys[j], Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        g.drawImage(pieceImages[1][angleIndex], piece.xs[j], piece.ys[j], Graphics.TOP | Graphics.LEFT);
                                    }
                                    g.drawImage(moneyValueImages[angleIndex][piece.valueIndex], piece.xs[j] + moneyOffsetX[angleIndex], piece.ys[j] + moneyOffsetY[angleIndex], Graphics.TOP | Graphics.LEFT);
                                    if (selectedPiece == i) {
                                        g.drawImage(selectionImages[angleIndex], piece.xs[j], piece.ys[j], Graphics.TOP | Graphics.LEFT);
                                    }
                                }
                            }
                        }
                    }
                }
                // The hit flash is centred on the last hit point while its timer runs.
                if (hitTimer > 0) {
                    g.drawImage(hitEffectImage, hitX, hitY, Graphics.HCENTER | Graphics.VCENTER);
                }
                // Each active popup text is drawn popupFrames times at the same spot, 20 times
                // when fresh and fewer as it ages.
                for (byte i = 0; i < popupTimer.length; i++) {
                    if (popupTimer[i] > 0) {
                        for (byte j = 0; j < popupFrames[i]; j++) {
                            textRenderer.drawLargeNumber(popupText[i], g, popupX[i], popupY[i]);
                        }
                    }
                }

                // The stamp shows only while lives is under 10 and part of it is below the top
                // edge, by the same 112-pixel test the loop uses.
                if (lives < 10) {
                    if (dropY + 112 > 0) {
                        g.drawImage(lifeStampImages[dropIndex], dropX, dropY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (effectY > 0) {
                    g.drawImage(lifeEffectImage, effectX, effectY, Graphics.HCENTER | Graphics.VCENTER);
                }

                // draw logo
                g.drawImage(scoreIcon, 2, 2, Graphics.TOP | Graphics.LEFT);
                // draw number
                textRenderer.drawNumber("" + score, g, 30, 7, 0);

                // Lives are drawn under the score icon with the renderer's second style.
                textRenderer.drawNumber("" + lives, g, 14, 35, 1);

                // Red trail: while a drag is tracked and the last length exceeds 5, dots 4 pixels
                // wide are placed every 3 units from the start along dragAngle, with x from the
                // cosine and y from the sine, each product shifted right 14. Example: angle 0 puts
                // dots at start x plus 0, 3, 6 and so on, with y unchanged.
                if (pointerX[0] >= 0 && pointerX[1] >= 0) {
                    if (dragLength > 5) {
                        g.setColor(0xff0000);
                        for (int pos = 0; pos < dragLength; pos += 3) {
                            g.fillRoundRect((pointerX[0] + ((pos * sin(90 - dragAngle)) >> 14)) - 2, (pointerY[0] + ((pos * sin(dragAngle)) >> 14)) - 2, 4, 4, 2, 2);
                        }
                    }
                }
                // The ready state draws its overlay on top of the board and returns, so the quit
                // button is not drawn there.
                if (state == READY_STATE) {
                    // After a retry request the instructions overlay covers the board; otherwise
                    // the ready state shows only the continue prompt in the centre.
                    if (menu.startRequested) {
                        g.drawImage(menu.menuBackground, 0, 0, g.TOP | g.LEFT);
                        g.drawImage(menu.optionBand, canvasWidth - menu.optionBand.getWidth(), canvasHeight - menu.optionBand.getHeight(), g.TOP | g.LEFT);
                        g.drawImage(instructionsTitleImage, logicalWidth - 109, 52, g.HCENTER | g.VCENTER);
                        g.drawImage(originalStampImage, 128, 84, g.TOP | g.LEFT);
                        g.drawImage(duplicateStampImage, 220, 67, g.TOP | g.LEFT);
                        g.drawImage(originalLabelImage, 137, 170, g.TOP | g.LEFT);
                        g.drawImage(duplicateLabelImage, 230, 151, g.TOP | g.LEFT);
                        g.drawImage(touchToStartImage, (logicalWidth >> 1) + 80, logicalHeight - 35, g.HCENTER | g.VCENTER);
                        return;
                    } else {
                        g.drawImage(touchToContinueImage, logicalWidth >> 1, logicalHeight >> 1, g.HCENTER | g.VCENTER);
                        return;
                    }
                } else {
                    // The quit button is drawn last in play so it sits on top of the pieces and
                    // the trail.
                    quitButton.paint(g);
                }
                break;
            case RESULT_STATE:
                // Nothing of the result screen is drawn until its background is loaded.
                if (menuBackground != null) {
                    g.drawImage(menuBackground, logicalWidth >> 1, logicalHeight >> 1, g.HCENTER | g.VCENTER);
                    if (menu.optionBand != null) {
                        g.drawImage(menu.optionBand, canvasWidth - menu.optionBand.getWidth(), canvasHeight - menu.optionBand.getHeight(), g.TOP | g.LEFT);
                    }
                    // While paused after a retry, the loading image appears beside the retry
                    // button.
                    if (paused) {
                        g.drawImage(menu.loadingImage, retryButton.posX + 20, retryButton.posY + 40, g.TOP | g.LEFT);
                    }
                    //overall score
                    g.drawImage(totalTextImage, 122, 60, g.TOP | g.LEFT);
                    // The total score is drawn at y 140, placed horizontally by the renderer.
                    textRenderer.drawMediumNumber("" + score, g, 140);
                    // The buttons appear after 10 frames of the result screen.
                    if (frameCount > 10) {
                        retryButton.paint(g);
                        quitButton.paint(g);
                    }
                    // optionIndex 0 highlights retry and 1 highlights quit, with the same
                    // temporary state swap the menu uses.
                    if (menu.optionIndex == 0) {
                        if (retryButton.state == 0) {
                            retryButton.state = 1;
                            retryButton.paint(g);
                            retryButton.state = 0;
                        }
                    } else if (menu.optionIndex == 1) {
                        if (quitButton.state == 0) {
                            quitButton.state = 1;
                            quitButton.paint(g);
                            quitButton.state = 0;
                        }
                    }
                }
                break;
        }
    }

    /**Called when a key is pressed.
     *
     * @param keyCode The key code of the pressed key.
     */
    protected final void keyPressed(int keyCode) {
        // Keys are ignored while paused, so nothing queues during loading or state switches.
        if (paused) {
            return;
        }
        // Codes with an absolute value of 6 or 7, of either sign, become the internal soft-key
        // values, along with two more raw codes each; these return early and skip the game-action
        // lookup.
        if ((Math.abs(keyCode) == 6) || (keyCode == 113) || (keyCode == 81)) {
            pendingAction = softKeyLeft;
            return;
        } else if ((Math.abs(keyCode) == 7) || (keyCode == 112) || (keyCode == 80)) {
            pendingAction = softKeyRight;
            return;
        } else if ((keyCode == 49) || (keyCode == 114) || (keyCode == 82)) {
            keyCode = Canvas.KEY_NUM1;
        } else if ((keyCode == 50) || (keyCode == 116) || (keyCode == 84)) {
            keyCode = Canvas.KEY_NUM2;
        } else if ((keyCode == 51) || (keyCode == 121) || (keyCode == 89)) {
            keyCode = Canvas.KEY_NUM3;
        } else if ((keyCode == 52) || (keyCode == 102) || (keyCode == 70)) {
            keyCode = Canvas.KEY_NUM4;
        } else if ((keyCode == 53) || (keyCode == 103) || (keyCode == 71)) {
            keyCode = Canvas.KEY_NUM5;
        } else if ((keyCode == 54) || (keyCode == 104) || (keyCode == 72)) {
            keyCode = Canvas.KEY_NUM6;
        } else if ((keyCode == 55) || (keyCode == 118) || (keyCode == 86)) {
            keyCode = Canvas.KEY_NUM7;
        } else if ((keyCode == 56) || (keyCode == 98) || (keyCode == 66)) {
            keyCode = Canvas.KEY_NUM8;
        } else if ((keyCode == 57) || (keyCode == 110) || (keyCode == 78)) {
            keyCode = Canvas.KEY_NUM9;
        } else if ((keyCode == 42) || (keyCode == 117) || (keyCode == 85)) {
            if (state == PLAY_STATE) {
                pendingAction = Canvas.KEY_STAR;
                return;
            }
            pendingAction = 0;
            return;
        } else if ((keyCode == 35) || (keyCode == 106) || (keyCode == 74)) {
            pendingAction = 0;
            return;
        } else {
            // Other keys go through getGameAction: the directions become 2, 8, 4 and 6 and fire
            // becomes 5, matching the keypad branches in the loop; unmapped keys return and leave
            // any queued action alone.
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    keyCode = Canvas.KEY_NUM2;
                    break;
                case Canvas.DOWN:
                    keyCode = Canvas.KEY_NUM8;
                    break;
                case Canvas.LEFT:
                    keyCode = Canvas.KEY_NUM4;
                    break;
                case Canvas.RIGHT:
                    keyCode = Canvas.KEY_NUM6;
                    break;
                case Canvas.FIRE:
                    keyCode = Canvas.KEY_NUM5;
                    break;
                default:
                    return;
            }
        }
        // The newest key replaces any action the loop has not read yet.
        pendingAction = keyCode;
    }

    /**  Handles the event when a specific key is released. */
    protected final void keyReleased(int keyCode) {
        // Release clears the queue, so a key pressed and released between two reads of the loop is
        // never seen.
        pendingAction = 0;
    }

    protected final void keyRepeated(int keyCode) {
    }

    /**
     * Pointer press: puts the touched button into its pressed look and records which menu entry it
     * is, or records the drag start in play; items are activated on release.
     */
    protected final synchronized void pointerPressed(int x, int y) {
        if (paused) {
            return;
        }
        boolean touched = false;
        switch (state) {
            case MENU_STATE:
                MenuScreen ms = menu;
                touched = false;
                switch (menu.state) {
                    case 1: // main menu
                        // In the compact menu continue is tested first, and the other buttons only
                        // if it was not hit.
                        if (ms.compactMenu) {
                            touched = ms.continueButton.press(x, y);
                            if (touched) {
                                ms.menuIndex = 0;
                            }
                        }
                        if (!touched) {
                            if (ms.playButton.press(x, y)) {
                                ms.menuIndex = 1;
                            } else if (ms.optionButton.press(x, y)) {
                                ms.menuIndex = 2;
                            } else if (ms.helpButton.press(x, y)) {
                                ms.menuIndex = 3;
                            } else if (ms.aboutButton.press(x, y)) {
                                ms.menuIndex = 4;
                            } else if (ms.exitButton.press(x, y)) {
                                ms.menuIndex = 5;
                            }
                        }
                        break;
                    case 3: // options
                        // Only the visible sound button, the one for the current setting, is
                        // tested; the same holds for vibration.
                        if (ms.soundOn) {
                            if (ms.soundOnButton.press(x, y)) {
                                ms.optionIndex = 0;
                            }
                        } else {
                            if (ms.soundOffButton.press(x, y)) {
                                ms.optionIndex = 0;
                            }
                        }
                        if (ms.vibrateOn) {
                            touched = ms.vibrateOnButton.press(x, y);
                            if (touched) {
                                ms.optionIndex = 1;
                            }
                        } else {
                            touched = ms.vibrateOffButton.press(x, y);
                            if (touched) {
                                ms.optionIndex = 1;
                            }
                        }
                        // Home is tried only when the vibration button did not take the press.
                        if (!touched) {
                            touched = ms.homeButton.press(x, y);
                        }
                        break;
                    case 4: // help
                        // Help: home first, then the text panel, then a 30-pixel strip at the
                        // right edge within the panel's height, where the press y is stored in the
                        // panel.
                        touched = ms.homeButton.press(x, y);
                        if (!touched) {
                            touched = ms.helpPanel.press(x, y);
                        }
                        if (!touched) {
                            if (x > (ms.screenWidth - 30)) {
                                if ((y > ms.helpPanel.posY) && (y < ms.helpPanel.posY + ms.helpPanel.height)) {
                                    ms.helpPanel.pressY = y;
                                }
                            }
                        }
                        break;
                    case 5: // about
                        ms.homeButton.press(x, y);
                        break;
                }
                break;
            case PLAY_STATE:
                // Each touch in play starts with no cut recorded, so the matching release may
                // still count as a tap.
                pieceBroken = false;
                // A press on quit does not start a drag; pointerX[0] = -1 blocks drag handling
                // until the next press.
                touched = quitButton.press(x, y);
                if (touched) {
                    pointerX[0] = -1;
                } else {
                    pointerX[0] = x;
                    pointerY[0] = y;
                }
                break;
            case RESULT_STATE:
                // Retry is tested first, then quit.
                touched = retryButton.press(x, y);
                if (!touched) {
                    touched = quitButton.press(x, y);
                }
                break;
        }
    }

    /**
     * Applies a hit on one slot of a piece. With copyState 0 it adds the slot's points and shows a "+"
     * popup. With copyState 2 it costs a life. With copyState 1 it subtracts the points and, only when a
     * popup entry is free, also costs a life. In every case the slot is cleared.
     */
    private void onPieceHit(int pieceIndex, int hitX, int hitY, int slotIndex) {
        if (pieces[pieceIndex].copyState == 0) {
            // Points and a popup for an original: the popup takes the first free entry, and when
            // all ten are in use the points still count but no popup shows.
            score += pointValues[pieces[pieceIndex].valueIndex];
            for (byte i = 0; i < popupTimer.length; i++) {
                if (popupTimer[i] == 0) {
                    popupText[i] = "+" + (pointValues[pieces[pieceIndex].valueIndex]);
                    popupX[i] = hitX;
                    // The plus popup starts near the hit point, offset down by the hit flash's
                    // height minus 20.
                    popupY[i] = (hitY + hitEffectImage.getHeight()) - 20;
                    popupTimer[i] = 20;
                    popupFrames[i] = 20;
                    break;
                }
            }
            midlet.playSound(1);
            // The hit flash shows for 10 frames at the hit point.
            hitTimer = 10;
            this.hitX = hitX;
            this.hitY = hitY;
        } else {
            if (pieces[pieceIndex].copyState == 2) { //already broken
                // Lives are clamped at 0, so the loop's game-over test sees 0.
                lives--;
                if (lives < 0) {
                    lives = 0;
                }
            } else if (pieces[pieceIndex].copyState == 1) {
                score -= pointValues[pieces[pieceIndex].valueIndex];
                for (byte i = 0; i < popupTimer.length; i++) {
                    if (popupTimer[i] == 0) {
                        popupText[i] = "-" + (pointValues[pieces[pieceIndex].valueIndex]);
                        popupX[i] = hitX;
                        popupY[i] = hitY;
                        popupTimer[i] = 20;
                        popupFrames[i] = 20;
                        lives--;
                        if (lives < 0) {
                            lives = 0;
                        }
                        break;
                    }
                }
            }
            // The penalty sound plays for both duplicate states.
            midlet.playSound(SOUND_PEN);
        }
        // Clearing the part: x = -1 removes it from drawing, hits, overlap tests and the life
        // count for falling off, and y moves to the bottom of the playfield.
        pieces[pieceIndex].xs[slotIndex] = -1;
        pieces[pieceIndex].ys[slotIndex] = logicalHeight;

    }

    /**
     * Release: activates menu items, toggles options, ends drags and handles taps in play, and
     * passes touches on the result and ready screens to the loop as queued actions.
     */
    protected final synchronized void pointerReleased(int x, int y) {
        if (paused) {
            return;
        }
        boolean touched = false;
        switch (state) {
            case MENU_STATE:
                MenuScreen ms = menu;
                switch (menu.state) {
                    case 1: // main menu
                        // Exit is checked first in the main menu; each button's release reports
                        // whether it was hit, and at most one item is activated.
                        touched = ms.exitButton.release(x, y);
                        if (touched) {
                            ms.menuIndex = 5;
                            menu.activateMenuItem();
                        } else {
                            // Continue exists only in the compact menu.
                            if (ms.compactMenu) {
                                touched = ms.continueButton.release(x, y);
                                if (touched) {
                                    ms.menuIndex = 0;
                                    menu.activateMenuItem();
                                }
                            }
                            if (!touched) {
                                if (ms.playButton.release(x, y)) {
                                    ms.menuIndex = 1;
                                    menu.activateMenuItem();
                                } else if (ms.optionButton.release(x, y)) {
                                    ms.menuIndex = 2;
                                    menu.activateMenuItem();
                                } else if (ms.helpButton.release(x, y)) {
                                    ms.menuIndex = 3;
                                    menu.activateMenuItem();
                                } else if (ms.aboutButton.release(x, y)) {
                                    ms.menuIndex = 4;
                                    menu.activateMenuItem();
                                }
                            }
                        }
                        break;
                    case 3: // options
                        // Releasing the visible sound or vibration button flips that setting, and
                        // the next paint shows the other button.
                        if (ms.soundOn) {
                            if (ms.soundOnButton.release(x, y)) {
                                ms.soundOn = false;
                            }
                        } else {
                            if (ms.soundOffButton.release(x, y)) {
                                ms.soundOn = true;
                            }
                        }
                        if (ms.vibrateOn) {
                            touched = ms.vibrateOnButton.release(x, y);
                            if (touched) {
                                ms.vibrateOn = false;
                            }
                        } else {
                            touched = ms.vibrateOffButton.release(x, y);
                            if (touched) {
                                ms.vibrateOn = true;
                            }
                        }
                        if (!touched) {
                            // Home returns to the main menu and saves the settings, but only when
                            // the vibration button did not take this release.
                            if (ms.homeButton.release(x, y)) {
                                ms.state = 1;
                                ms.saveSettings();
                            }
                        }
                        break;
                    case 4: // help
                        // Help returns to the main menu on home; otherwise the help panel receives
                        // the release.
                        if (ms.homeButton.release(x, y)) {
                            ms.state = 1;
                        } else if (ms.helpPanel.release(x, y)) {
                        }
                        break;
                    case 5: // about
                        if (ms.homeButton.release(x, y)) {
                            ms.state = 1;
                        }
                        break;
                }
                break;
            case PLAY_STATE:
                // Any release ends the drag.
                pointerX[0] = -1;
                pointerX[1] = -1;
                // Quit queues the right soft key, so the loop leaves play on its next frame.
                touched = quitButton.release(x, y);
                if (touched) {
                    pendingAction = softKeyRight;
                    return;
                }
                // Taps count only when this touch did not cut a piece or drag more than 8 units.
                if (!pieceBroken) {
                    tapSprite.setPosition(x, y);
                    if (lives < 10) {
                        // The stamp is tested before the pieces and takes the tap when hit: lives
                        // rise to at most 10, the flash starts at its centre, and it restarts 200
                        // to 499 pixels above the top.
                        if (dropY + 112 > 0) {
                            if (tapSprite.collidesWith(lifeStampImages[dropIndex], dropX, dropY, true)) {
                                if (lives < 10) {
                                    lives++;
                                }
                                effectY = dropY + (lifeStampImages[dropIndex].getHeight() >> 1);
                                effectX = dropX + (lifeStampImages[dropIndex].getWidth() >> 1);
                                dropY = -Math.abs(random.nextInt() % 300) - 200;
                                midlet.playSound(1);
                                return;
                            }
                        }
                    }
                    // Pieces are tested from the last index down, each part against the row-0
                    // image for its angle; the first part under the tap ends the search even when
                    // its active flag is false, in which case nothing is scored.
                    for (int i = pieces.length - 1; i >= 0; i--) {
                        for (byte k = 0; k < pieces[i].xs.length; k++) {
                            if (pieces[i].xs[k] >= 0) {
                                if (tapSprite.collidesWith(pieceImages[0][Obstacle.angleIndex(pieces[i].angle)], pieces[i].xs[k], pieces[i].ys[k], true)) {
                                    if (pieces[i].active[k]) {
                                        onPieceHit(i, x, y, k);
                                    }
                                    i = -50;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case RESULT_STATE:
                // Retry queues fire and quit queues the right soft key; the loop carries both out
                // once its 20-frame delay has passed.
                touched = retryButton.release(x, y);
                if (touched) {
                    pendingAction = Canvas.KEY_NUM5;
                } else {
                    touched = quitButton.release(x, y);
                    if (touched) {
                        pendingAction = softKeyRight;
                    }
                }
                break;
            case READY_STATE:
                // Any release on the ready screen queues fire, which the loop turns into play.
                pendingAction = Canvas.KEY_NUM5;
                break;
        }
    }

    /**
     * Drag: scrolls in menus; in play it measures the drag from its segment start and, once the
     * last length is long enough, tries to cut pieces whose cut line matches its direction.
     */
    protected final synchronized void pointerDragged(int x, int y) {
        if (paused) {
            return;
        }
        switch (state) {
            case MENU_STATE:
                // Menu screens receive only the y position.
                menu.handlePointerDrag(y);
                break;
            case PLAY_STATE:
                if (!gameOver) {
                    // Only drags that began with a press outside the quit button are tracked.
                    if (pointerX[0] >= 0) {
                        pointerX[1] = x;
                        pointerY[1] = y;
                        // Direction from the segment start to the current point, 0 to 359.
                        dragAngle = angleBetween(pointerX[0], pointerY[0],
                                pointerX[1], pointerY[1]);
                        // This test uses dragLength from the previous drag event, which is
                        // recomputed below. The first move after a press therefore uses a
                        // stale length.
                        if (dragLength > 8) {
                            // Pieces are checked from the last index down; a cut only leaves that
                            // piece's case, so one drag event can cut several pieces.
                            for (int i = pieces.length - 1; i >= 0; i--) {
                                switch (pieces[i].kind) {
                                    case 5:
                                        // Accepts the line angle in either direction: lineAngles[0]
                                        // plus or minus 25, or lineAngles[0] + 180 plus or minus 25.
                                        // Near 0/360 the window does not wrap.
                                        if (((dragAngle > pieces[i].lineAngles[0] - 25) && (dragAngle < pieces[i].lineAngles[0] + 25))
                                                || ((dragAngle > ((pieces[i].lineAngles[0] + 180) % 360) - 25) && (dragAngle < ((pieces[i].lineAngles[0] + 180) % 360) + 25))) {
                                            // The first uncut slot whose sprite contains both the
                                            // segment start and the current point is cut.
                                            for (byte k = 0; k < pieces[i].slotActive.length; k++) {

                                                if (!pieces[i].slotActive[k]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[k]], pieces[i].slotXs[k], pieces[i].slotYs[k], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[k]], pieces[i].slotXs[k], pieces[i].slotYs[k], true)) {
                                                            pieces[i].slotActive[k] = true;
                                                            // Kind 5: the two parts move 5 pixels apart
                                                            // horizontally, and both become active for taps.
                                                            pieces[i].xs[0] -= 5;
                                                            pieces[i].xs[1] += 5;
                                                            pieces[i].active[0] = true;
                                                            pieces[i].active[1] = true;
                                                            pieceBroken = true;
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            // Cutting a duplicate (copyState 1) tears it (2) and
                                                            // costs twice its points, with two penalty popups.
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) << 1;
                                                                showPenalty(i, 2);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    // Kinds 6 to 9 use the same angle window and slot test as kind
                                    // 5, but push the parts apart at right angles to the piece
                                    // angle.
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                        if (((dragAngle > pieces[i].lineAngles[0] - 25) && (dragAngle < pieces[i].lineAngles[0] + 25))
                                                || ((dragAngle > ((pieces[i].lineAngles[0] + 180) % 360) - 25) && (dragAngle < ((pieces[i].lineAngles[0] + 180) % 360) + 25))) {
                                            for (byte j = 0; j < pieces[i].slotActive.length; j++) {

                                                if (!pieces[i].slotActive[j]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[j]], pieces[i].slotXs[j], pieces[i].slotYs[j], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[j]], pieces[i].slotXs[j], pieces[i].slotYs[j], true)) {
                                                            pieces[i].slotActive[j] = true;
                                                            // Halves move 5 pixels apart perpendicular to the
                                                            // line, along angle - 90 and its opposite. The shift
                                                            // by 14 removes the sine scale, so 5 * 16384 >> 14 =
                                                            // 5.
                                                            pieces[i].xs[0] += ((5 * cos(pieces[i].angle - 90)) >> 14);
                                                            pieces[i].ys[0] += ((5 * sin(pieces[i].angle - 90)) >> 14);
                                                            pieces[i].xs[1] += ((5 * cos((pieces[i].angle - 90 + 180) % 360)) >> 14);
                                                            pieces[i].ys[1] += ((5 * sin((pieces[i].angle - 90 + 180) % 360)) >> 14);
                                                            pieces[i].active[0] = true;
                                                            pieces[i].active[1] = true;
                                                            pieceBroken = true;
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) << 1;
                                                                showPenalty(i, 2);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    // Kind 10: the same test; the parts separate vertically, part
                                    // 0 up and part 1 down.
                                    case 10:
                                        if (((dragAngle > pieces[i].lineAngles[0] - 25) && (dragAngle < pieces[i].lineAngles[0] + 25))
                                                || ((dragAngle > ((pieces[i].lineAngles[0] + 180) % 360) - 25) && (dragAngle < ((pieces[i].lineAngles[0] + 180) % 360) + 25))) {
                                            for (byte j = 0; j < pieces[i].slotActive.length; j++) {
                                                if (!pieces[i].slotActive[j]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[j]], pieces[i].slotXs[j], pieces[i].slotYs[j], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[j]], pieces[i].slotXs[j], pieces[i].slotYs[j], true)) {
                                                            pieces[i].slotActive[j] = true;
                                                            pieces[i].ys[0] -= 5;
                                                            pieces[i].ys[1] += 5;
                                                            pieceBroken = true;
                                                            pieces[i].active[0] = true;
                                                            pieces[i].active[1] = true;
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) << 1;
                                                                showPenalty(i, 2);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    // Kinds 11 to 14: the same test; the parts move apart along
                                    // the piece angle itself.
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                        if (((dragAngle > pieces[i].lineAngles[0] - 25) && (dragAngle < pieces[i].lineAngles[0] + 25))
                                                || ((dragAngle > ((pieces[i].lineAngles[0] + 180) % 360) - 25) && (dragAngle < ((pieces[i].lineAngles[0] + 180) % 360) + 25))) {
                                            for (byte j = 0; j < pieces[i].slotActive.length; j++) {

                                                if (!pieces[i].slotActive[j]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[j]], pieces[i].slotXs[j], pieces[i].slotYs[j], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[j]], pieces[i].slotXs[j], pieces[i].slotYs[j], true)) {
                                                            pieces[i].slotActive[j] = true;
                                                            // Here the halves move along angle itself and its
                                                            // opposite.
                                                            pieces[i].xs[0] += (5 * cos(pieces[i].angle) >> 14);
                                                            pieces[i].ys[0] += ((5 * sin(pieces[i].angle)) >> 14);
                                                            pieces[i].xs[1] += ((5 * cos((pieces[i].angle + 180) % 360)) >> 14);
                                                            pieces[i].ys[1] += ((5 * sin((pieces[i].angle + 180) % 360)) >> 14);
                                                            pieces[i].active[0] = true;
                                                            pieces[i].active[1] = true;
                                                            pieceBroken = true;
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) << 1;
                                                                showPenalty(i, 2);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case 15:
                                    case 20:
                                    case 25:
                                    case 30:
                                    case 35:
                                        if (((dragAngle > pieces[i].lineAngles[0] - 25) && (dragAngle < pieces[i].lineAngles[0] + 25))
                                                || ((dragAngle > ((pieces[i].lineAngles[0] + 180) % 360) - 25) && (dragAngle < ((pieces[i].lineAngles[0] + 180) % 360) + 25))) {
                                            // With every slot uncut, the drag must run between
                                            // slot 0 and slot 1; it cuts both, moves parts 0 and 2
                                            // left and parts 1 and 3 right, and a duplicate costs
                                            // four times its points with four popups.
                                            if (!pieces[i].slotActive[0] && !pieces[i].slotActive[1] && !pieces[i].slotActive[2] && !pieces[i].slotActive[3]) {
                                                dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[0]], pieces[i].slotXs[0], pieces[i].slotYs[0], true)) {
                                                    dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[1]], pieces[i].slotXs[1], pieces[i].slotYs[1], true)) {
                                                        pieces[i].slotActive[0] = true;
                                                        pieces[i].slotActive[1] = true;
                                                        pieces[i].xs[0] -= 5;
                                                        pieces[i].xs[1] += 5;
                                                        pieces[i].xs[2] -= 5;
                                                        pieces[i].xs[3] += 5;
                                                        pieceBroken = true;
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) << 2;
                                                            showPenalty(i, 4);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                    }
                                                    // This break leaves the whole case once the start
                                                    // lies on slot 0, whether or not the end reached
                                                    // slot 1, so the reversed order and the second line
                                                    // are not tried.
                                                    break;
                                                }
                                                // Reversed order: the current point on slot 0 and
                                                // the start on slot 1, with the same result.
                                                dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[0]], pieces[i].slotXs[0], pieces[i].slotYs[0], true)) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[1]], pieces[i].slotXs[1], pieces[i].slotYs[1], true)) {
                                                        pieces[i].slotActive[0] = true;
                                                        pieces[i].slotActive[1] = true;
                                                        pieces[i].xs[0] -= 5;
                                                        pieces[i].xs[1] += 5;
                                                        pieces[i].xs[2] -= 5;
                                                        pieces[i].xs[3] += 5;
                                                        pieceBroken = true;
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) << 2;
                                                            showPenalty(i, 4);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // With some slot already cut, slot 0 alone separates
                                                // parts 0 and 1, and a duplicate costs three times
                                                // its points with three popups.
                                                if (!pieces[i].slotActive[0]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[0]], pieces[i].slotXs[0], pieces[i].slotYs[0], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[0]], pieces[i].slotXs[0], pieces[i].slotYs[0], true)) {
                                                            pieces[i].slotActive[0] = true;
                                                            pieces[i].xs[0] -= 5;
                                                            pieces[i].xs[1] += 5;
                                                            pieceBroken = true;
                                                            pieces[i].active[0] = true;
                                                            pieces[i].active[1] = true;
                                                            // Kind 30 with slot 3 still uncut also moves part 3
                                                            // right and leaves part 1 inactive; kind 35 with
                                                            // slot 2 uncut moves part 2 left and leaves part 0
                                                            // inactive.
                                                            if (pieces[i].kind == 30 && !pieces[i].slotActive[3]) {
                                                                pieces[i].xs[3] += 5;
                                                                pieces[i].active[1] = false;
                                                            } else if (pieces[i].kind == 35 && !pieces[i].slotActive[2]) {
                                                                pieces[i].xs[2] -= 5;
                                                                pieces[i].active[0] = false;
                                                            }
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) * 3;
                                                                showPenalty(i, 3);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Slot 1 alone separates parts 2 and 3, and kinds 20
                                                // and 25 also move part 1 or part 0 and deactivate
                                                // the matching part when their other slot is uncut.
                                                if (!pieces[i].slotActive[1]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[1]], pieces[i].slotXs[1], pieces[i].slotYs[1], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[1]], pieces[i].slotXs[1], pieces[i].slotYs[1], true)) {
                                                            pieces[i].slotActive[1] = true;
                                                            pieces[i].xs[2] -= 5;
                                                            pieces[i].xs[3] += 5;
                                                            pieceBroken = true;
                                                            pieces[i].active[2] = true;
                                                            pieces[i].active[3] = true;
                                                            if (pieces[i].kind == 20 && !pieces[i].slotActive[3]) {
                                                                pieces[i].xs[1] += 5;
                                                                pieces[i].active[3] = false;
                                                            } else if (pieces[i].kind == 25 && !pieces[i].slotActive[2]) {
                                                                pieces[i].xs[0] -= 5;
                                                                pieces[i].active[2] = false;
                                                            }
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) * 3;
                                                                showPenalty(i, 3);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            // The case ends here once the first line matched, so
                                            // the second line is tested only when the drag does
                                            // not match the first.
                                            break;
                                        }

                                        // Second line: slots 2 and 3 split the parts vertically,
                                        // parts 0 and 1 up and parts 2 and 3 down, with the same
                                        // all-free and partial rules as the first line.
                                        if (((dragAngle > pieces[i].lineAngles[1] - 25) && (dragAngle < pieces[i].lineAngles[1] + 25))
                                                || ((dragAngle > ((pieces[i].lineAngles[1] + 180) % 360) - 25) && (dragAngle < ((pieces[i].lineAngles[1] + 180) % 360) + 25))) {
                                            if (!pieces[i].slotActive[0] && !pieces[i].slotActive[1] && !pieces[i].slotActive[2] && !pieces[i].slotActive[3]) {//all slots are free
                                                dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[2]], pieces[i].slotXs[2], pieces[i].slotYs[2], true)) {
                                                    dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[3]], pieces[i].slotXs[3], pieces[i].slotYs[3], true)) {
                                                        pieces[i].slotActive[2] = true;
                                                        pieces[i].slotActive[3] = true;
                                                        pieces[i].ys[0] -= 5;
                                                        pieces[i].ys[1] -= 5;
                                                        pieces[i].ys[2] += 5;
                                                        pieces[i].ys[3] += 5;
                                                        pieceBroken = true;
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) << 2;
                                                            showPenalty(i, 4);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                    }
                                                    break;
                                                }
                                                dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[2]], pieces[i].slotXs[2], pieces[i].slotYs[2], true)) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[3]], pieces[i].slotXs[3], pieces[i].slotYs[3], true)) {
                                                        pieces[i].slotActive[2] = true;
                                                        pieces[i].slotActive[3] = true;
                                                        pieces[i].ys[0] -= 5;
                                                        pieces[i].ys[1] -= 5;
                                                        pieces[i].ys[2] += 5;
                                                        pieces[i].ys[3] += 5;
                                                        pieceBroken = true;
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) << 2;
                                                            showPenalty(i, 4);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // A partial cut of slot 2 moves part 0 up and part 2
                                                // down; kind 25 with slot 1 uncut also moves part 3
                                                // and deactivates part 2, and kind 35 with slot 0
                                                // uncut moves part 1 and deactivates part 0.
                                                if (!pieces[i].slotActive[2]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[2]], pieces[i].slotXs[2], pieces[i].slotYs[2], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[2]], pieces[i].slotXs[2], pieces[i].slotYs[2], true)) {
                                                            pieces[i].slotActive[2] = true;
                                                            pieces[i].ys[0] -= 5;
                                                            pieces[i].ys[2] += 5;
                                                            pieceBroken = true;
                                                            pieces[i].active[0] = true;
                                                            pieces[i].active[2] = true;
                                                            if (pieces[i].kind == 25 && !pieces[i].slotActive[1]) {
                                                                pieces[i].ys[3] += 5;
                                                                pieces[i].active[2] = false;
                                                            } else if (pieces[i].kind == 35 && !pieces[i].slotActive[0]) {
                                                                pieces[i].ys[1] -= 5;
                                                                pieces[i].active[0] = false;
                                                            }
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) * 3;
                                                                showPenalty(i, 3);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                // A partial cut of slot 3 moves part 1 up and part 3
                                                // down; kinds 20 and 30 also move part 2 or part 0
                                                // when their other slot is uncut.
                                                if (!pieces[i].slotActive[3]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[3]], pieces[i].slotXs[3], pieces[i].slotYs[3], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[3]], pieces[i].slotXs[3], pieces[i].slotYs[3], true)) {
                                                            pieces[i].slotActive[3] = true;
                                                            pieces[i].ys[1] -= 5;
                                                            pieces[i].ys[3] += 5;
                                                            pieceBroken = true;
                                                            pieces[i].active[1] = true;
                                                            pieces[i].active[3] = true;
                                                            if (pieces[i].kind == 20 && !pieces[i].slotActive[1]) {
                                                                pieces[i].ys[2] += 5;
                                                                pieces[i].active[3] = false;
                                                            } else if (pieces[i].kind == 30 && !pieces[i].slotActive[0]) {
                                                                pieces[i].ys[0] -= 5;
                                                                pieces[i].active[1] = false;
                                                            }
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) * 3;
                                                                showPenalty(i, 3);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case 16:
                                    case 17:
                                    case 18:
                                    case 19:
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                    case 26:
                                    case 27:
                                    case 28:
                                    case 29:
                                    case 31:
                                    case 32:
                                    case 33:
                                    case 34:
                                    case 36:
                                    case 37:
                                    case 38:
                                    case 39:
                                        if (((dragAngle > pieces[i].lineAngles[0] - 25) && (dragAngle < pieces[i].lineAngles[0] + 25))
                                                || ((dragAngle > ((pieces[i].lineAngles[0] + 180) % 360) - 25) && (dragAngle < ((pieces[i].lineAngles[0] + 180) % 360) + 25))) {
                                            if (!pieces[i].slotActive[0] && !pieces[i].slotActive[1] && !pieces[i].slotActive[2] && !pieces[i].slotActive[3]) {//all slots are free
                                                dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[0]], pieces[i].slotXs[0], pieces[i].slotYs[0], true)) {
                                                    dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[1]], pieces[i].slotXs[1], pieces[i].slotYs[1], true)) {
                                                        pieces[i].slotActive[0] = true;
                                                        pieces[i].slotActive[1] = true;
                                                        // Parts 0 and 2 move 5 pixels along lineAngles[1]
                                                        // and parts 1 and 3 the opposite way; each product
                                                        // is shifted right 14 to remove the sine scale.
                                                        pieces[i].xs[0] += (5 * cos(pieces[i].lineAngles[1]) >> 14);
                                                        pieces[i].ys[0] += (5 * sin(pieces[i].lineAngles[1]) >> 14);
                                                        pieces[i].xs[1] += (5 * (cos((pieces[i].lineAngles[1] + 180) % 360)) >> 14);
                                                        pieces[i].ys[1] += (5 * (sin((pieces[i].lineAngles[1] + 180) % 360)) >> 14);
                                                        pieces[i].xs[2] += (5 * cos(pieces[i].lineAngles[1]) >> 14);
                                                        pieces[i].ys[2] += (5 * sin(pieces[i].lineAngles[1]) >> 14);
                                                        pieces[i].xs[3] += (5 * (cos((pieces[i].lineAngles[1] + 180) % 360)) >> 14);
                                                        pieces[i].ys[3] += (5 * (sin((pieces[i].lineAngles[1] + 180) % 360)) >> 14);
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                        pieceBroken = true;
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) << 2;
                                                            showPenalty(i, 4);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                    }
                                                    break;
                                                }
                                                dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[0]], pieces[i].slotXs[0], pieces[i].slotYs[0], true)) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[1]], pieces[i].slotXs[1], pieces[i].slotYs[1], true)) {
                                                        pieces[i].slotActive[0] = true;
                                                        pieces[i].slotActive[1] = true;
                                                        pieces[i].xs[0] += (5 * cos(pieces[i].lineAngles[1]) >> 14);
                                                        pieces[i].ys[0] += ((5 * sin(pieces[i].lineAngles[1])) >> 14);
                                                        pieces[i].xs[1] += ((5 * (cos((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                        pieces[i].ys[1] += ((5 * (sin((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                        pieces[i].xs[2] += (5 * cos(pieces[i].lineAngles[1]) >> 14);
                                                        pieces[i].ys[2] += ((5 * sin(pieces[i].lineAngles[1])) >> 14);
                                                        pieces[i].xs[3] += ((5 * (cos((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                        pieces[i].ys[3] += ((5 * (sin((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                        pieceBroken = true;
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) << 2;
                                                            showPenalty(i, 4);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // A partial cut of slot 0 separates parts 0 and 1,
                                                // and kinds 31 to 34 and 36 to 39 also move part 3
                                                // or part 2 when the matching slot is uncut.
                                                if (!pieces[i].slotActive[0]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[0]], pieces[i].slotXs[0], pieces[i].slotYs[0], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[0]], pieces[i].slotXs[0], pieces[i].slotYs[0], true)) {
                                                            pieces[i].slotActive[0] = true;
                                                            pieces[i].xs[0] += (5 * cos(pieces[i].lineAngles[1]) >> 14);
                                                            pieces[i].ys[0] += ((5 * sin(pieces[i].lineAngles[1])) >> 14);
                                                            pieces[i].xs[1] += ((5 * (cos((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                            pieces[i].ys[1] += ((5 * (sin((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                            pieceBroken = true;
                                                            pieces[i].active[0] = true;
                                                            pieces[i].active[1] = true;
                                                            if (pieces[i].kind >= 31 && pieces[i].kind <= 34 && !pieces[i].slotActive[3]) {
                                                                pieces[i].xs[3] += ((5 * (cos((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                                pieces[i].ys[3] += ((5 * (sin((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                                pieces[i].active[1] = false;
                                                            } else if (pieces[i].kind >= 36 && pieces[i].kind <= 39 && !pieces[i].slotActive[2]) {
                                                                pieces[i].xs[2] += (5 * cos(pieces[i].lineAngles[1]) >> 14);
                                                                pieces[i].ys[2] += ((5 * sin(pieces[i].lineAngles[1])) >> 14);
                                                                pieces[i].active[0] = false;
                                                            }
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) * 3;
                                                                showPenalty(i, 3);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                            break;
                                                        }
                                                    }
                                                }
                                                // A partial cut of slot 1 separates parts 2 and 3,
                                                // and kinds 21 to 24 and 25 to 29 also move part 1
                                                // or part 0.
                                                if (!pieces[i].slotActive[1]) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[1]], pieces[i].slotXs[1], pieces[i].slotYs[1], true)) {
                                                        dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                        if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[1]], pieces[i].slotXs[1], pieces[i].slotYs[1], true)) {
                                                            pieces[i].slotActive[1] = true;
                                                            pieces[i].xs[2] += (5 * cos(pieces[i].lineAngles[1]) >> 14);
                                                            pieces[i].ys[2] += ((5 * sin(pieces[i].lineAngles[1])) >> 14);
                                                            pieces[i].xs[3] += ((5 * (cos((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                            pieces[i].ys[3] += ((5 * (sin((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                            pieceBroken = true;
                                                            pieces[i].active[2] = true;
                                                            pieces[i].active[3] = true;
                                                            if (pieces[i].kind >= 21 && pieces[i].kind <= 24 && !pieces[i].slotActive[3]) {
                                                                pieces[i].xs[1] += ((5 * (cos((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                                pieces[i].ys[1] += ((5 * (sin((pieces[i].lineAngles[1] + 180) % 360)) >> 14));
                                                                pieces[i].active[3] = false;
                                                            } else if (pieces[i].kind >= 25 && pieces[i].kind <= 29 && !pieces[i].slotActive[2]) {
                                                                pieces[i].xs[0] += (5 * cos(pieces[i].lineAngles[1]) >> 14);
                                                                pieces[i].ys[0] += ((5 * sin(pieces[i].lineAngles[1])) >> 14);
                                                                pieces[i].active[2] = false;
                                                            }
                                                            if (pieces[i].copyState == 1) {
                                                                pieces[i].copyState = 2;
                                                                score -= (pointValues[pieces[i].valueIndex]) * 3;
                                                                showPenalty(i, 3);
                                                                midlet.playSound(SOUND_PEN);
                                                            } else {
                                                                midlet.playSound(2);
                                                            }
                                                            System.out.println("breaked:" + pieces[i].kind);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }

                                        if (((dragAngle > pieces[i].lineAngles[1] - 25) && (dragAngle < pieces[i].lineAngles[1] + 25))
                                                || ((dragAngle > ((pieces[i].lineAngles[1] + 180) % 360) - 25) && (dragAngle < ((pieces[i].lineAngles[1] + 180) % 360) + 25))) {
                                            if (!pieces[i].slotActive[0] && !pieces[i].slotActive[1] && !pieces[i].slotActive[2] && !pieces[i].slotActive[3]) {//all slots are free
                                                dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[2]], pieces[i].slotXs[2], pieces[i].slotYs[2], true)) {
                                                    dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[3]], pieces[i].slotXs[3], pieces[i].slotYs[3], true)) {
                                                        pieces[i].slotActive[2] = true;
                                                        pieces[i].slotActive[3] = true;
                                                        pieces[i].xs[0] += (5 * cos(pieces[i].lineAngles[0]) >> 14);
                                                        pieces[i].ys[0] += ((5 * sin(pieces[i].lineAngles[0])) >> 14);
                                                        pieces[i].xs[2] += ((5 * (cos((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].ys[2] += ((5 * (sin((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].xs[1] += (5 * cos(pieces[i].lineAngles[0]) >> 14);
                                                        pieces[i].ys[1] += ((5 * sin(pieces[i].lineAngles[0])) >> 14);
                                                        pieces[i].xs[3] += ((5 * (cos((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].ys[3] += ((5 * (sin((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieceBroken = true;
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) << 2;
                                                            showPenalty(i, 4);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                    }
                                                    break;
                                                }
                                                dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[2]], pieces[i].slotXs[2], pieces[i].slotYs[2], true)) {
                                                    dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[3]], pieces[i].slotXs[3], pieces[i].slotYs[3], true)) {
                                                        pieces[i].slotActive[2] = true;
                                                        pieces[i].slotActive[3] = true;
                                                        pieces[i].xs[0] += (5 * cos(pieces[i].lineAngles[0]) >> 14);
                                                        pieces[i].ys[0] += ((5 * sin(pieces[i].lineAngles[0])) >> 14);
                                                        pieces[i].xs[2] += ((5 * (cos((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].ys[2] += ((5 * (sin((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].xs[1] += (5 * cos(pieces[i].lineAngles[0]) >> 14);
                                                        pieces[i].ys[1] += ((5 * sin(pieces[i].lineAngles[0])) >> 14);
                                                        pieces[i].xs[3] += ((5 * (cos((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].ys[3] += ((5 * (sin((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieceBroken = true;
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) << 2;
                                                            showPenalty(i, 4);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                    }
                                                }
                                                break;
                                            }
                                            // A partial cut of slot 2 separates parts 0 and 2, and
                                            // kinds 25 to 29 and 36 to 39 also move part 3 or part
                                            // 1.
                                            if (!pieces[i].slotActive[2]) {
                                                dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[2]], pieces[i].slotXs[2], pieces[i].slotYs[2], true)) {
                                                    dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[2]], pieces[i].slotXs[2], pieces[i].slotYs[2], true)) {
                                                        pieces[i].slotActive[2] = true;
                                                        pieces[i].xs[0] += (5 * cos(pieces[i].lineAngles[0]) >> 14);
                                                        pieces[i].ys[0] += ((5 * sin(pieces[i].lineAngles[0])) >> 14);
                                                        pieces[i].xs[2] += ((5 * (cos((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].ys[2] += ((5 * (sin((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].active[0] = true;
                                                        pieces[i].active[2] = true;
                                                        pieceBroken = true;
                                                        if (pieces[i].kind >= 25 && pieces[i].kind <= 29 && !pieces[i].slotActive[1]) {
                                                            pieces[i].xs[3] += ((5 * (cos((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                            pieces[i].ys[3] += ((5 * (sin((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                            pieces[i].active[2] = false;
                                                        } else if (pieces[i].kind >= 36 && pieces[i].kind <= 39 && !pieces[i].slotActive[0]) {
                                                            pieces[i].xs[1] += (5 * cos(pieces[i].lineAngles[0]) >> 14);
                                                            pieces[i].ys[1] += ((5 * sin(pieces[i].lineAngles[0])) >> 14);
                                                            pieces[i].active[0] = false;
                                                        }
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) * 3;
                                                            showPenalty(i, 3);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            // A partial cut of slot 3 separates parts 1 and 3, and
                                            // kinds 21 to 24 and 31 to 34 also move part 2 or part
                                            // 0.
                                            if (!pieces[i].slotActive[3]) {
                                                dragSprite.setPosition(pointerX[0], pointerY[0]);
                                                if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[3]], pieces[i].slotXs[3], pieces[i].slotYs[3], true)) {
                                                    dragSprite.setPosition(pointerX[1], pointerY[1]);
                                                    if (dragSprite.collidesWith(Obstacle.sprites[pieces[i].slotKinds[3]], pieces[i].slotXs[3], pieces[i].slotYs[3], true)) {
                                                        pieces[i].slotActive[3] = true;
                                                        pieces[i].xs[1] += (5 * cos(pieces[i].lineAngles[0]) >> 14);
                                                        pieces[i].ys[1] += ((5 * sin(pieces[i].lineAngles[0])) >> 14);
                                                        pieces[i].xs[3] += ((5 * (cos((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].ys[3] += ((5 * (sin((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                        pieces[i].active[1] = true;
                                                        pieces[i].active[3] = true;
                                                        pieceBroken = true;
                                                        if (pieces[i].kind >= 21 && pieces[i].kind <= 24 && !pieces[i].slotActive[1]) {
                                                            pieces[i].xs[2] += ((5 * (cos((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                            pieces[i].ys[2] += ((5 * (sin((pieces[i].lineAngles[0] + 180) % 360)) >> 14));
                                                            pieces[i].active[3] = false;
                                                        } else if (pieces[i].kind >= 31 && pieces[i].kind <= 34 && !pieces[i].slotActive[0]) {
                                                            pieces[i].xs[0] += (5 * cos(pieces[i].lineAngles[0]) >> 14);
                                                            pieces[i].ys[0] += ((5 * sin(pieces[i].lineAngles[0])) >> 14);
                                                            pieces[i].active[1] = false;
                                                        }
                                                        if (pieces[i].copyState == 1) {
                                                            pieces[i].copyState = 2;
                                                            score -= (pointValues[pieces[i].valueIndex]) * 3;
                                                            showPenalty(i, 3);
                                                            midlet.playSound(SOUND_PEN);
                                                        } else {
                                                            midlet.playSound(2);
                                                        }
                                                        System.out.println("breaked:" + pieces[i].kind);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                        // The segment length along dragAngle, which lengthAtAngle derives from the
                        // larger trig factor.
                        dragLength = lengthAtAngle(pointerX[0], pointerY[0],
                                pointerX[1], pointerY[1], dragAngle);
                        // Beyond 80 units the segment restarts at the current point, so the angle
                        // of a long or curving swipe is taken over short stretches, and a sound
                        // marks each restart.
                        if (dragLength > 80) {
                            pointerX[0] = pointerX[1];
                            pointerY[0] = pointerY[1];
                            midlet.playSound(2);
                        }
                        // Any drag over 8 units counts as a swipe, so the release will not also be
                        // a tap.
                        if (dragLength > 8) {
                            pieceBroken = true;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Places up to count minus popups showing the piece's point value, one in each free popup
     * entry, positioned over the centre of selected parts according to the piece's kind.
     */
    private void showPenalty(int pieceIndex, int count) {

        for (byte j = 0; j < popupTimer.length; j++) {
            if (popupTimer[j] == 0) {
                popupText[j] = "-" + (pointValues[pieces[pieceIndex].valueIndex]);
                popupTimer[j] = 20;
                popupFrames[j] = 20;
                // count is decremented before use, so it names the part for this popup: a count of
                // 2 places its first popup with index 1 and its second with index 0.
                count--;
                switch (pieces[pieceIndex].kind) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        // Kinds 5 to 19 put each popup on the part numbered by count, centred by
                        // half the row-0 image size. Example: a four-fold penalty puts popups on
                        // parts 3, 2, 1 and 0.
                        popupX[j] = pieces[pieceIndex].xs[count] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                        popupY[j] = pieces[pieceIndex].ys[count] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        // Kinds 20 to 24 map counts 2, 1 and 0 to parts 3, 2 and 1, leaving out
                        // part 0.
                        if (count == 0) {
                            popupX[j] = pieces[pieceIndex].xs[1] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[1] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        } else if (count == 1) {
                            popupX[j] = pieces[pieceIndex].xs[2] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[2] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        } else if (count == 2) {
                            popupX[j] = pieces[pieceIndex].xs[3] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[3] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        }
                        break;
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        // Kinds 25 to 29 map counts 2, 1 and 0 to parts 3, 2 and 0, leaving out
                        // part 1.
                        if (count == 0) {
                            popupX[j] = pieces[pieceIndex].xs[0] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[0] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        } else if (count == 1) {
                            popupX[j] = pieces[pieceIndex].xs[2] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[2] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        } else if (count == 2) {
                            popupX[j] = pieces[pieceIndex].xs[3] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[3] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        }
                        break;
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                        // Kinds 30 to 34 use parts 3, 1 and 0, leaving out part 2.
                        if (count == 0) {
                            popupX[j] = pieces[pieceIndex].xs[0] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[0] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        } else if (count == 1) {
                            popupX[j] = pieces[pieceIndex].xs[1] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[1] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        } else if (count == 2) {
                            popupX[j] = pieces[pieceIndex].xs[3] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[3] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        }
                        break;
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        // Kinds 35 to 39 use parts 2, 1 and 0, leaving out part 3.
                        if (count == 0) {
                            popupX[j] = pieces[pieceIndex].xs[0] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[0] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        } else if (count == 1) {
                            popupX[j] = pieces[pieceIndex].xs[1] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[1] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        } else if (count == 2) {
                            popupX[j] = pieces[pieceIndex].xs[2] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getWidth() >> 1);
                            popupY[j] = pieces[pieceIndex].ys[2] + (pieceImages[0][Obstacle.angleIndex(pieces[pieceIndex].angle)].getHeight() >> 1);
                        }
                        break;
                }
                // Returns once count popups are placed; with fewer free entries fewer popups
                // appear, though the score was already charged in full.
                if (count == 0) {
                    return;
                }
            }
        }
    }

    /**  Called when the canvas has been hidden from the display. */
    protected final void hideNotify() {
        // Hiding during play leaves for the compact menu just as the right soft key does, so the
        // player comes back to a menu offering continue; other states are left unchanged.
        if (state == PLAY_STATE) {
            this.paused = true;
            releaseImages();
            this.menu.compactMenu = true;
            this.menu.buildMenu();
            setState(MENU_STATE);
            this.paused = false;
        }
    }
}
