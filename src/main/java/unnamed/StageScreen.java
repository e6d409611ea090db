/*
 * Runs a set of keypad mini-games, called stages, together with the menus around them, as one
 * state machine keyed by the integer state of the base screen. initStage resets the shared board
 * fields and moves to one of the game states 10 to 70, chosen from the stage number. handleKey
 * reads the key through a latch and updates the active game, the sliding menu box, the hit flash
 * and the saved progress. It then loads or releases the images that state needs. render draws the
 * same state and also counts down the Ready banner that holds back every game clock, so play moves
 * on only when both run each frame.
 */
package unnamed;

import Main.BaseScreen;
import Main.GameCanvas;
import Main.ProgressStore;
import Main.SoundPlayer;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the state of every menu and game in fields shared by handleKey and render. Most fields are
 * reused by several states with a different meaning in each. A game state is only ever entered
 * first through initStage, which gives those fields their values for that game.
 */
public final class StageScreen extends BaseScreen {

    /**
     * Highest stage the player may pick. Stage selection caps its cursor at this value, render
     * draws a lock on every stage row above it, and it is saved as entry 2 after a pass.
     * loadProgress sets it, a pass may raise it, and closing the ending text sets it to maxLevel.
     */
    private int passLevel = 0;
    /**
     * Stage being played or about to be played; being static, it keeps its value across instances.
     * A pass increments it in the same frame it is detected, before any later -7 press is read. So
     * the restart that -7 triggers after a pass loads the next stage, while after a failure it
     * reloads the same one.
     */
    private static int gameLevel;
    /**
     * Stages run from 0 to maxLevel. stageTexts holds one description per stage, then the
     * info-screen text at maxLevel + 1 and the text shown after the last stage at maxLevel + 2.
     */
    private int maxLevel = 25;

    /**
     * Clock shown in the top bar. With timerUp set it starts at 0 and counts up, and the stage
     * cannot fail on time. Otherwise it counts down, and reaching 0 fails the stage unless
     * remaining has already reached 0, which is checked first.
     */
    private int timeLeft;

    /**
     * Set once remaining reaches zero. The clock then stops, hits stop scoring, -7 restarts
     * through initStage(gameLevel) and render slides in the result banner. It is cleared by
     * initStage or by leaving for stage selection from the in-game menu.
     */
    private boolean stagePassed;
    /**
     * Set when a counting-down clock reaches 0 before remaining does. -7 then reruns the same
     * stage, because gameLevel is raised only on a pass.
     */
    private boolean stageFailed;

    /**
     * 0 or 1, which selects the row of menuItems.
     */
    private byte subMenu;

    /**
     * Pair-flip state for state 40. firstPicked means picked[0] holds a face-up dot. secondPicked
     * means picked[1] holds a second, different dot, and the update compares the two colors once
     * frameCounter passes 6.
     */
    private boolean firstPicked;
    private boolean secondPicked;

    /**
     * True from initStage until render has drawn the Ready banner for 61 frames. While it is set,
     * the clocks do not tick, state 30 does not step its sequence, state 40 does not hide its
     * colors and state 50 does not move at all.
     */
    private boolean showReady;
    /**
     * Switches the Ready banner to the lower half of its image from the 31st frame on.
     */
    private boolean readyRaised;

    /**
     * Goal counter shown at the top right. A success lowers it and the stage passes at zero. In
     * state 70 it moves by limit for each fully cleared set of 12 dots, which means down by one
     * for real stages and up by one on the info screen.
     */
    private int remaining;

    /**
     * Description page already wrapped into lines. Null means it must be wrapped again, which
     * initStage forces for every start or restart.
     */
    private String[] textLines;
    /**
     * Marks the free-play page opened from the main menu, so render wraps the info text instead of
     * a stage description.
     */
    private boolean infoScreen;

    /**
     * Images of the loading animation, released again as soon as state 1 runs.
     */
    private Image loadingImage1;
    private Image loadingImage2;
    /**
     * Background tile drawn by tileBackground in every state. Only the loading screen loads it, so
     * state 101 must be drawn before any other state.
     */
    private Image settingBlockImage;

    /* Image for Mast style menu -------------------------*/
    private Image mastImage;
    /**
     * Image with two halves, drawn as left and right markers beside the highlighted row of a menu.
     */
    private Image arrowheadImage;
    private Image stringImage1;
    private Image roleImage;

    /* Image for Stage choice --------------------------*/
    private Image headImage;
    private Image stageStrImage;
    private Image numberImage;
    private Image browImage;
    private Image lockImage;

    /* Image for ball setting --------------------------*/
    private Image ballSettingImage;

    /* Image for game match ----------*/
    private Image roleFrameImage;
    private Image ballsImage;
    private Image leftSoftImage;
    private Image rightSoftImage;
    private Image npcImage;
    private Image readyImage;
    private Image upCoteImage;
    private Image stringImage2;
    private Image endStrImage;

    private Image chooseBallImage;
    private Image bigNumberImage;
    private Image decorateImage;

    /**
     * Each row holds frame numbers into stringImage1 for one version of the main menu. State 1
     * caps its cursor at 1, matching the two entries of rows 0 and 1.
     */
    private byte[][] menuItems = new byte[][]{
        new byte[]{2, 1},
        new byte[]{3, 0},
        new byte[]{1, 2, 3},};

    /* Stages information ----------*/
    private String[] stageTexts = new String[]{
        "Stage 0.  This is the tutorial stage. Each of the 12-keys on the keypad corresponds to a Dotz on the screen. Use the keys to burst all the Dotz.",
        "Stage 1.  Burst 15 of the indicated Dotz before the time runs down!",
        "Stage 2.  Replay the sequence of the flashing Dotz. Get it right 6 times in a row!",
        "Stage 3.  Remember the color of the Dotz. Flip them in pairs of the same color to clear the stage!  Press key 2,8,4,6 to move cursor up, down, left, right; 5 to flip the Dotz.",
        "Stage 4.  Replay the color scheme to clear the stage!",
        "Stage 5.  Color of one of the first 3 Dotz does not appear in the next 6. Burst this odd color, and get it right 6 times in a row!",
        "Stage 6.  Get wild! Burst all 6 sets of the Dotz before the time runs out!",
        "Stage 7.  Hit 25 of the indicated Dotz in limited time!",
        "Stage 8.  Replay the sequence of the flashing Dotz.",
        "Stage 9.  Remember the color of the Dotz.  Flip them in pairs of the same color to clear the stage!  Press key 2,8,4,6 to move cursor up, down, left, right; 5 to flip the Dotz.",
        "Stage 10. Replay the color scheme to clear the stage!",
        "Stage 11. Color of one of the first 3 Dotz does not appear in the next 6.  Burst this odd color, and get it right 10 times in a row!",
        "Stage 12. Get wild! Burst all 8 sets of the Dotz before the time runs out!",
        "Stage 13. Hit 28 of the indicated Dotz in limited time!",
        "Stage 14. Replay the sequence of the flashing Dotz.  Get it right 6 times in a row!",
        "Stage 15. Remember the color of the Dotz.  Flip them in pairs of the same color to clear the stage!  Press key 2,8,4,6 to move cursor up, down, left, right; 5 to flip the Dotz.",
        "Stage 16. Replay the color scheme to clear the stage!",
        "Stage 17. Color of one of the first 3 Dotz does not appear in the next 6.  Burst this odd color, and get it right 10 times in a row!",
        "Stage 18. Get wild! Burst all 8 sets of the Dotz before the time runs out!",
        "Stage 19. Hit 28 of the indicated Dotz in limited time!",
        "Stage 20. Replay the sequence of the flashing Dotz.  Get it right 6 times in a row!",
        "Stage 21. Remember the color of the Dotz.  Flip them in pairs of the same color to clear the stage!  Press key 2,8,4,6 to move cursor up, down, left, right; 5 to flip the Dotz.",
        "Stage 22. Replay the color scheme to clear the stage!",
        "Stage 23. Color of one of the first 3 Dotz does not appear in the next 6.  Burst this odd color, and get it right 14 times before the clock runs down!",
        "Stage 24.  Get wild! Burst all 13 sets of the Dotz before the time runs out!",
        "Stage 25.  Get wild! Burst all 15 sets of the Dotz before the time runs out!",
        "No limit in Dotz and Time!  Just burst as many Dotz as you want in as much time as you need!  Remember, each Target set contains 12 Dotz.  So keep squuz..ing, Dude!",
        "Congratulations! You've won the game. You could choose any of the stage to challenge!"
    };

    /**
     * Shared selection index. It is the menu row in states 1, 3 and 4, the stage number in state
     * 2, and the first visible text line on the description page. Most state changes that reuse it
     * reset it to 0 first.
     */
    private byte cursor = 0;
    /**
     * First stage row drawn in state 2. Once the cursor reaches 3, handleKey keeps it at cursor -
     * 2, so the selected stage stays on the third of the four visible rows. Example: cursor 5
     * gives 3, showing stages 3 to 6.
     */
    private byte scrollTop;
    private boolean keyHandled;
    /**
     * 0 when idle, 1 after a correct hit and 2 after a wrong one. render passes it through
     * animFrames to choose the face column of roleFrameImage.
     */
    private byte flashState;

    /**
     * Dot chosen by the last key or cursor move. States 10, 20, 30, 60 and 70 set it straight from
     * the digit key, state 40 moves it as a cursor over 12 dots, and state 50 maps keys 4 to 9
     * onto dots 1 to 6.
     */
    private byte selectedDot;

    /**
     * Set by the key part of handleKey and consumed by the update switch later in the same call,
     * so each accepted press is scored once.
     */
    private boolean actionPending;
    /**
     * Set when the in-game menu sends the player to stage selection or to state 103. From then on
     * the main menu opens its continue rows even while passLevel is 0.
     */
    private boolean confirmed;
    /**
     * One entry per flashState, each holding the roleFrameImage column to show: {0}, {1} and {2}.
     */
    private byte[][] animFrames;

    /**
     * Return address for the menus, packed into decimal digits. Opening the in-game menu from a
     * game stores that game state, for example 20, and resume goes to stageCode / 10 * 10. Moving
     * on to stage selection adds 3, giving 23, so backing out goes to 23 % 10 = 3, the in-game
     * menu. Stage selection opened from the main menu stores 1, so backing out returns to state 1.
     */
    public int stageCode;
    /**
     * Indices of the two face-up dots in state 40; initStage allocates a new two-byte array for
     * each pair stage.
     */
    private byte[] picked;

    /**
     * These start the hit flash and choose its face. The flash timer in handleKey clears both
     * together 21 frames later.
     */
    private boolean wrongHit;
    private boolean rightHit;

    /**
     * Horizontal position of the pass banner; each frame render adds bannerSpeed to it.
     */
    private int bannerOffset;
    /**
     * Speed of the pass banner, growing by 8 per frame. State 50 reuses it as the speed of its
     * sliding color dot, which grows by 4 per frame, and initStage resets it to 0.
     */
    private int bannerSpeed;

    /**
     * Nine [frame, state] pairs for the 3 by 3 boards of states 10 and 20, drawn through
     * templateDot. The game logic writes state 2 for a hit and skips dots at -1. After drawing,
     * render copies the dot's state back, so any state change made while drawing carries over to
     * the next frame.
     */
    private byte[][] dotData;

    /**
     * Dot objects for states 30 to 70 and the info screen. initStage sizes it per game: 9, 12 or 7
     * entries.
     */
    private Dotz[] dots;

    /**
     * Created the first time handleKey runs with music on, then kept.
     */
    private SoundPlayer hitSound;
    private SoundPlayer missSound;

    /**
     * Requests to play a sound, set by the game updates. A flag is cleared only when its sound
     * plays. A hit is played before a pending miss, which then waits for the next frame.
     */
    private boolean playHitSound;
    private boolean playMissSound;

    /**
     * Position in the shown sequence. In state 30 it is the step now flashing, and -1 means the
     * show has ended and input is open. In state 50 it is the index of the color on dot 0, and -1
     * means the show is about to start again from the first color.
     */
    private byte sequenceStep;
    /**
     * Answer slot being checked. The key handler raises it before the update reads it, so it
     * starts at -1 and the first accepted press makes it 0.
     */
    private byte inputStep;
    /**
     * Off-screen image the size of the menu box. Menus draw into it only while the box is opening
     * or open, so a closing slide still shows the previous contents.
     */
    private Image backBuffer;
    /**
     * Size of the sliding menu box and of backBuffer. It is set only for the five screen sizes
     * handled by the constructor.
     */
    private int boxWidth;
    private int boxHeight;
    /**
     * Box slide flags. slideOut alone opens the box, with slideOffset falling to 0. slideBack
     * alone closes it, with slideOffset rising to slideTarget. When a close ends both are set,
     * which makes the box open again; slideBack is cleared once it is fully open.
     */
    private boolean slideOut;
    private boolean slideBack;
    /**
     * Request to start a slide on the next handleKey. It is consumed there, and slideOut and
     * slideBack decide whether the box opens or closes and then reopens.
     */
    private boolean slideSetup;
    private Graphics backBufferGraphics;
    /**
     * Scroll of the tiled background. handleKey moves it one pixel in each direction per frame,
     * and tileBackground wraps it.
     */
    private int bgOffsetX;
    private int bgOffsetY;
    /**
     * Data for the current game: the target order in state 20, the flash order in state 30, the
     * dot colors in states 40 and 60, and the color order in state 50.
     */
    private int[] sequence;
    /**
     * Counter whose meaning depends on the game: the next dot to hit in states 10 and 20, and the
     * frames since the last color change in state 50.
     */
    private int progress;
    private Random random;
    /**
     * Index, 0 to 2, of the top-row dot in state 60 whose color does not appear among the six dots
     * below.
     */
    private int answerIndex;
    /**
     * When true the clock counts up and the stage cannot fail on time.
     */
    private boolean timerUp;
    /**
     * Frame count that state 30 waits between flash steps; the show advances once frameCounter
     * passes it.
     */
    private int stepDelay;
    /**
     * Milliseconds each color stays on dot 0 in state 50 before it slides away. It is divided by
     * frameDelay to get frames.
     */
    private int colorMillis;
    /**
     * Frames left for the current hit flash; it is restored to 20 when the flash ends.
     */
    private int flashDuration;
    /**
     * Frames since the clock last changed. It is passed to addIfElapsed and reset to 0 whenever
     * the returned clock value differs.
     */
    private int tickElapsed;
    /**
     * Marks a finished round in states 30 and 50 while the pause after it runs. In state 30 it
     * also stops the show from stepping.
     */
    private boolean allMatched;
    /**
     * Per-stage parameter read differently by each game. It is the frames between target swaps in
     * state 20, the length of the shown sequence in states 30 and 50, and the frames per round in
     * state 60. In state 70 it is added to remaining for each cleared set: -1 for real stages,
     * which also enables pass and fail there, and 1 for the info screen.
     */
    private int limit;
    /**
     * State 50: every color has been shown and dot 0 blinks. Input opens once progress passes 60.
     */
    private boolean finalPhase;
    /**
     * Makes a pass raise gameLevel and write the store only once, though stagePassed stays true
     * for many frames.
     */
    private boolean scoreSaved;
    /**
     * Layout offsets in pixels, set by the constructor for each known screen size and left at 0
     * for any other.
     */
    private int stringY;
    private int listTop;
    private int textPadX;
    private int textPadY;
    private int mastY;
    private int rowGap;
    private int bottomBarHeight;
    private int stageStrGap;
    private int numberRowGap;
    private int timeX;
    private int remainMarginX;
    private int keyboardMarginY;
    private int arrowGap;
    private int ptrX;
    private int ballRowGapY;
    private int ballOffsetX;
    private int ballOffsetY;
    private int ballGapX;
    private int ballGapY;
    private int listStartY;
    private int listGapA;
    private int listGapB;
    private int slideSpeed;
    /**
     * One reusable Dotz drawn nine times per frame for the dotData boards of states 10 and 20.
     * initStage drops it and render builds it again when needed.
     */
    private Dotz templateDot;
    /**
     * Frames the Ready banner has been drawn; only render advances it.
     */
    private int readyTimer;
    /**
     * True while the stage description is on screen instead of the game. initStage always sets it.
     * -6 on the page or closing the ending text clears it. While it is set render draws the text
     * page, and the game state behind it waits for the Ready banner.
     */
    public boolean inMenu;
    private boolean cursorAtPassLevel;
    /**
     * Horizontal shift of dot 0 while it slides in state 50: positive while it leaves to the
     * right, negative while it comes back in from the left.
     */
    private int slideDistance;
    /**
     * State 50 slide phases: advancing moves dot 0 out to the right, and returning brings it back
     * from the left showing the next color.
     */
    private boolean returning;
    private boolean advancing;
    /**
     * State 50: true while colors remain to be shown. Each time dot 0 has held its color long
     * enough, a new slide starts.
     */
    private boolean sequenceActive;
    /**
     * Inset of the box clip and of the masts from each side. 0 is fully open and slideTarget fully
     * closed.
     */
    private int slideOffset;
    /**
     * Closed inset, half the box width minus a quarter of the mast image width. It is computed
     * again at each slide start.
     */
    private int slideTarget;

    /**
     * Sets the fields that outlive single stages. Only the layout fields depend on width and
     * height, and those are matched exactly.
     */
    public StageScreen(GameCanvas canvas) {

        super(canvas);

        // -1 until the first stage starts; initStage sets 0.
        selectedDot = -1;

        animFrames = new byte[][]{new byte[1], {1}, {2}};

        bannerOffset = 1;

        dotData = new byte[][]{
            new byte[2],
            new byte[2],
            new byte[2],
            new byte[2],
            new byte[2],
            new byte[2],
            new byte[2],
            new byte[2],
            new byte[2]
        };

        this.flashDuration = 20;
        // -1 until the first slide start gives it slideTarget, which happens when the loading
        // screen ends.
        slideOffset = -1;

        // Each block below sets the same layout fields for one exact screen size; a size not
        // listed leaves them all at 0.
        if (this.width == 480 && this.height == 742) {
            this.boxWidth = 380;
            this.boxHeight = 320;

            this.stringY = 30;
            this.textPadX = 30;
            this.textPadY = 25;
            this.mastY = 100;
            this.listTop = 60;
            this.rowGap = 40;
            this.bottomBarHeight = 45;
            this.stageStrGap = 50;
            this.numberRowGap = 35;
            this.timeX = 160;
            this.remainMarginX = 50;
            this.keyboardMarginY = 80;
            this.arrowGap = 40;
            this.ptrX = 25;
            this.ballRowGapY = 80;
            this.ballOffsetX = 25;
            this.ballOffsetY = 42;
            this.ballGapX = 15;
            this.ballGapY = 55;
            this.listStartY = 60;
            this.listGapA = 22;
            this.listGapB = 40;
        }

        // The 240 by 320 and 240 by 299 blocks hold identical values; only setFontForSize tells
        // those sizes apart, choosing the medium and the large font.
        if (this.width == 240 && this.height == 320) {
            this.boxWidth = 200;
            this.boxHeight = 160;

            this.stringY = 10;
            this.textPadX = 18;
            this.textPadY = 15;
            this.mastY = 40;
            this.listTop = 25;
            this.rowGap = 15;
            this.bottomBarHeight = 25;
            this.stageStrGap = 40;
            this.numberRowGap = 14;
            this.timeX = 85;
            this.remainMarginX = 30;
            this.keyboardMarginY = 30;
            this.arrowGap = 20;
            this.ptrX = 5;
            this.ballRowGapY = 20;
            this.ballOffsetX = 15;
            this.ballOffsetY = 20;
            this.ballGapX = 5;
            this.ballGapY = 10;
            this.listStartY = 25;
            this.listGapA = 12;
            this.listGapB = 20;
        }

        if (this.width == 240 && this.height == 299) {
            this.boxWidth = 200;
            this.boxHeight = 160;

            this.stringY = 10;
            this.textPadX = 18;
            this.textPadY = 15;
            this.mastY = 40;
            this.listTop = 25;
            this.rowGap = 15;
            this.bottomBarHeight = 25;
            this.stageStrGap = 40;
            this.numberRowGap = 14;
            this.timeX = 85;
            this.remainMarginX = 30;
            this.keyboardMarginY = 30;
            this.arrowGap = 20;
            this.ptrX = 5;
            this.ballRowGapY = 20;
            this.ballOffsetX = 15;
            this.ballOffsetY = 20;
            this.ballGapX = 5;
            this.ballGapY = 10;
            this.listStartY = 25;
            this.listGapA = 12;
            this.listGapB = 20;
        }

        // At 176 by 208 setFontForSize picks the medium font, while 176 by 220 falls through to
        // the small one.
        if (this.width == 176 && this.height == 208) {
            this.boxWidth = 150;
            this.boxHeight = 110;

            this.stringY = 10;
            this.textPadX = 10;
            this.textPadY = 8;
            this.mastY = 40;
            this.listTop = 20;
            this.rowGap = 15;
            this.bottomBarHeight = 25;
            this.stageStrGap = 30;
            this.numberRowGap = 14;
            this.timeX = 60;
            this.remainMarginX = 18;
            this.keyboardMarginY = 30;
            this.arrowGap = 20;
            this.ptrX = 5;
            this.ballRowGapY = 10;
            this.ballOffsetX = 10;
            this.ballOffsetY = 13;
            this.ballGapX = 5;
            this.ballGapY = 10;
            this.listStartY = 18;
            this.listGapA = 12;
            this.listGapB = 20;
        }

        // Differs from 176x208 only in timeX, remainMarginX and ballGapY.
        if (this.width == 176 && this.height == 220) {
            this.boxWidth = 150;
            this.boxHeight = 110;

            this.stringY = 10;
            this.textPadX = 10;
            this.textPadY = 8;
            this.mastY = 40;
            this.listTop = 20;
            this.rowGap = 15;
            this.bottomBarHeight = 25;
            this.stageStrGap = 30;
            this.numberRowGap = 14;
            this.timeX = 55;
            this.remainMarginX = 22;
            this.keyboardMarginY = 30;
            this.arrowGap = 20;
            this.ptrX = 5;
            this.ballRowGapY = 10;
            this.ballOffsetX = 10;
            this.ballOffsetY = 13;
            this.ballGapX = 5;
            this.ballGapY = 8;
            this.listStartY = 18;
            this.listGapA = 12;
            this.listGapB = 20;
        }
    }

    // Loads the stored stage progress
    private void loadProgress() {
        ProgressStore store;

        // The store name and entry numbers must match the ones the save step in handleKey writes.
        store = new ProgressStore("myRMS1");
        if (store.exists()) {
            gameLevel = store.readInt(1);
            passLevel = store.readInt(2);
            System.out.println("GameLevel  " + gameLevel);
            System.out.println("PassLevel  " + passLevel);
        }

        // Closed whether or not the store existed.
        store.close();
    }

    // Draws repeating background image
    private void tileBackground(Graphics graphics, Image image, int areaW, int areaH) {
        // Two spare columns and rows, plus rows starting at -2, cover any shift smaller than one
        // tile. Example: a 240 px area with 40 px tiles gets 8 columns, 320 px wide, so a 39 px
        // shift still leaves no gap.
        int cols = (areaW / image.getWidth()) + 2;
        int rows = (areaH / image.getHeight()) + 2;

        // Wrapping at the tile size keeps the shift under one tile, so the pattern looks
        // continuous when it resets.
        if (bgOffsetX >= image.getWidth()) {
            bgOffsetX = 0;
        }

        if (bgOffsetY >= image.getHeight()) {
            bgOffsetY = 0;
        }

        for (int col = 0; col < cols; col++) {
            // Starting at -2 fills the band that the downward shift opens at the top.
            for (int row = -2; row < rows; row++) {
                graphics.drawImage(
                        image,
                        col * image.getWidth() - bgOffsetX,
                        row * image.getHeight() + bgOffsetY,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    // Initializes the mechanics for the specified level
    private void initStage(int stage) {

        cursor = 0;
        slideSpeed = 0;
        scoreSaved = false;
        infoScreen = false;
        // The Ready banner plays again on every start or restart.
        showReady = true;
        hintPending = false;
        stagePassed = false;
        stageFailed = false;
        frameCounter = 0;
        selectedDot = 0;
        readyTimer = 0;
        wrongHit = false;
        rightHit = false;
        bannerOffset = 0;
        progress = 0;
        bannerSpeed = 0;
        // Input stays off until render ends the Ready banner in state 10, or until the game's own
        // update enables it.
        inputEnabled = false;
        inMenu = true;
        secondPicked = false;
        firstPicked = false;
        tickElapsed = 0;
        slideDistance = 0;
        returning = false;
        advancing = false;
        allMatched = false;
        slideSetup = true;
        timerUp = false;
        finalPhase = false;

        // Dropped so render builds a new templateDot for the new board.
        if (templateDot != null) {
            templateDot = null;
        }

        // A single Random is kept and reused across stages.
        if (random == null) {
            random = new Random();
        }

        if (dots != null) {
            dots = null;
        }

        // Clearing the wrapped text makes render wrap the description of the new stage.
        if (textLines != null) {
            textLines = null;
        }

        if (sequence != null) {
            sequence = null;
        }

        // A stage above maxLevel matches no case below, so the board fields stay cleared. The
        // endingShown flag set here makes handleKey wait only for -6 or -5, which clear it. The
        // page is then shown over the menu, whose images play released.
        if (stage > maxLevel) {
            GameCanvas.endingShown = true;
            this.setState(1);
            this.mastImage = null;
            this.loadImages();
        }

        switch (stage) {
            // Free-play page: 12 dots in state 70 and a clock counting up. limit 1 makes each
            // cleared set add one to remaining, and because limit is not -1 the page neither
            // passes nor fails.
            case -1:
                this.limit = 1;
                this.timeLeft = 0;
                this.timerUp = true;
                infoScreen = true;
                remaining = 0;
                dots = new Dotz[12];
                for (int idx = 0; idx < dots.length; ++idx) {
                    dots[idx] = new Dotz(ballsImage, 0, 0, 7, 3, 0);
                }
                this.setState(70);
                break;

            // Tutorial: all nine dots reset, nine hits needed in key order, and a clock that
            // counts up.
            case 0:
                for (int idx = 0; idx < dotData.length; ++idx) {
                    dotData[idx][1] = 0;
                }
                remaining = 9;
                this.timeLeft = 0;
                this.timerUp = true;
                this.setState(10);
                break;

            // Target stages share state 20, and limit is the number of frames before the target
            // moves. Example: 3000 ms with a frameDelay of 100 gives 30 frames.
            case 1:
            case 7:
            case 13:
            case 19:
                if (stage == 1) {
                    this.limit = 3000 / GameCanvas.frameDelay;
                    this.timeLeft = 120;
                    remaining = 15;
                }

                if (stage == 7) {
                    this.limit = 2000 / GameCanvas.frameDelay;
                    this.timeLeft = 120;
                    remaining = 25;
                }

                if (stage == 13) {
                    this.limit = 2000 / GameCanvas.frameDelay;
                    this.timeLeft = 50;
                    remaining = 28;
                }

                if (stage == 19) {
                    this.limit = 1000 / GameCanvas.frameDelay;
                    this.timeLeft = 40;
                    remaining = 32;
                }

                // Clears the burst marks left on the shared dotData by an earlier run.
                for (int idx = 0; idx < dotData.length; ++idx) {
                    dotData[idx][1] = 0;
                }

                // Target order for state 20; progress indexes into it.
                this.sequence = GameCanvas.shuffle(3, 3);
                this.setState(20);
                break;

            // Sequence replay: limit is how many flashes the player must repeat and stepDelay sets
            // the pace. Stages 14 and 20 count down; the others count up and cannot fail on time.
            case 2:
            case 8:
            case 14:
            case 20:
                if (stage == 2) {
                    this.limit = 3;
                    this.timeLeft = 0;
                    this.timerUp = true;
                    this.stepDelay = 30;
                }
                if (stage == 8) {
                    this.limit = 5;
                    this.timeLeft = 0;
                    this.timerUp = true;
                    this.stepDelay = 30;
                }
                if (stage == 14) {
                    this.limit = 6;
                    this.timeLeft = 60;
                    this.stepDelay = 30;
                }
                if (stage == 20) {
                    this.limit = 6;
                    this.timeLeft = 50;
                    this.stepDelay = 16;
                }
                this.sequence = GameCanvas.shuffle(3, 3);
                // All nine dots start with type 1; only their states change during play.
                dots = new Dotz[9];
                for (int idx = 0; idx < dots.length; ++idx) {
                    dots[idx] = new Dotz(ballsImage, 0, 0, 7, 3, 1);
                }
                remaining = 6;
                this.setState(30);
                sequenceStep = 0;
                // -1 so that the first accepted key moves it to 0, the first answer.
                inputStep = -1;
                inputEnabled = false;
                break;

            // Pair memory: 12 dots whose colors come from shufflePairs, with six pairs to clear.
            case 3:
            case 9:
            case 15:
            case 21:
                if (stage == 3) {
                    this.limit = 5000 / GameCanvas.frameDelay;
                    this.timeLeft = 0;
                    this.timerUp = true;
                }
                if (stage == 9) {
                    this.limit = 4000 / GameCanvas.frameDelay;
                    this.timeLeft = 0;
                    this.timerUp = true;
                }
                if (stage == 15) {
                    this.limit = 4000 / GameCanvas.frameDelay;
                    this.timeLeft = 30;
                }
                if (stage == 21) {
                    this.limit = 4000 / GameCanvas.frameDelay;
                    this.timeLeft = 30;
                }
                picked = new byte[2];
                this.sequence = GameCanvas.shufflePairs(2, 2, 3);
                dots = new Dotz[12];
                for (int idx = 0; idx < dots.length; ++idx) {
                    // Each dot is built with its own color from sequence, and it keeps those
                    // frames during the Ready banner; the update hides them once the banner ends.
                    dots[idx] = new Dotz(ballsImage, 0, 0, 7, 3, this.sequence[idx]);
                }
                remaining = 6;
                this.setState(40);
                break;

            // Color-scheme replay: limit colors appear one at a time on dot 0, then the player
            // presses the matching answer dots 1 to 6 in the same order.
            case 4:
            case 10:
            case 16:
            case 22:
                this.sequenceActive = true;
                if (stage == 4) {
                    limit = 4;
                    this.timeLeft = 0;
                    this.timerUp = true;
                    this.colorMillis = 1200;
                }
                if (stage == 10) {
                    this.limit = 5;
                    this.timeLeft = 0;
                    this.timerUp = true;
                    this.colorMillis = 1200;
                }
                if (stage == 16) {
                    this.limit = 5;
                    this.timeLeft = 60;
                    this.colorMillis = 700;
                }
                if (stage == 22) {
                    this.limit = 5;
                    this.timeLeft = 40;
                    this.colorMillis = 400;
                }
                this.inputStep = -1;
                this.sequenceStep = 0;
                // Keeps only the first limit entries of the shuffled six. Example: limit 4 keeps
                // shuffled[0] to shuffled[3].
                this.sequence = new int[this.limit];
                int[] shuffled = GameCanvas.shuffleSix(6);
                for (int idx = 0; idx < this.sequence.length; ++idx) {
                    this.sequence[idx] = shuffled[idx];
                }
                this.dots = new Dotz[7];
                // dots[0] is the display dot and starts on the first color. dots 1 to 6 are the
                // answer buttons, with types 0 to 5, one per color.
                this.dots[0] = new Dotz(this.ballsImage, 0, 0, 7, 3, this.sequence[0]);
                for (int idx = 1; idx < this.dots.length; ++idx) {
                    this.dots[idx] = new Dotz(this.ballsImage, 0, 0, 7, 3, idx - 1);
                }
                this.setState(50);
                this.remaining = 6;
                break;

            // Odd-color stages: nine dots, the top three checked against the six below. limit is
            // the number of frames before a new round is dealt.
            case 5:
            case 11:
            case 17:
            case 23:
                if (stage == 5) {
                    this.timeLeft = 120;
                    this.limit = 4000 / GameCanvas.frameDelay;
                    this.remaining = 6;
                }
                if (stage == 11) {
                    this.timeLeft = 0;
                    this.limit = 3000 / GameCanvas.frameDelay;
                    this.remaining = 10;
                    this.timerUp = true;
                }
                if (stage == 17) {
                    this.timeLeft = 30;
                    this.limit = 3000 / GameCanvas.frameDelay;
                    this.remaining = 15;
                }
                if (stage == 23) {
                    this.limit = 2500 / GameCanvas.frameDelay;
                    this.timeLeft = 40;
                    this.remaining = 15;
                }
                this.sequence = new int[9];
                // retry until exactly one of the first three colors is missing from the last six
                int loop = 1;
                while (loop != 0) {
                    int pairs = 0;
                    int idx;
                    for (idx = 0; idx < this.sequence.length; ++idx) {
                        this.sequence[idx] = GameCanvas.randomInRange(this.random, 0, 6);
                    }
                    // For each of the top three, scan positions 3 to 8. A match adds one to pairs
                    // and stops the scan. A scan that reaches position 8 without a match stores
                    // that candidate in answerIndex. pairs equal to 2 means exactly one candidate
                    // had no match, so answerIndex names it. Example: 1, 4, 2 over 5, 4, 0, 1, 3,
                    // 5 gives pairs 2 and answerIndex 2.
                    for (idx = 0; idx < 3; ++idx) {
                        for (int other = 3; other < this.sequence.length; ++other) {
                            if (this.sequence[idx] != this.sequence[other]) {
                                if (other == this.sequence.length - 1) {
                                    this.answerIndex = idx;
                                }
                            } else {
                                ++pairs;
                                break;
                            }
                        }
                    }
                    if (pairs == 2) {
                        loop = 0;
                    }
                }
                this.dots = new Dotz[9];
                for (int idx = 0; idx < this.dots.length; ++idx) {
                    this.dots[idx] = new Dotz(this.ballsImage, 0, 0, 7, 3, this.sequence[idx]);
                }
                this.setState(60);
                break;

            // Burst-all stages: limit -1 turns each cleared set of 12 into one less in remaining.
            // Later stages need more sets and get more time.
            case 6:
            case 12:
            case 18:
            case 24:
            case 25:
                this.limit = -1;
                if (stage == 6) {
                    this.timeLeft = 30;
                    this.remaining = 5;
                }
                if (stage == 12) {
                    this.timeLeft = 40;
                    this.remaining = 8;
                }
                if (stage == 18) {
                    this.timeLeft = 50;
                    this.remaining = 10;
                }
                if (stage == 24) {
                    this.timeLeft = 60;
                    this.remaining = 13;
                }
                if (stage == 25) {
                    this.timeLeft = 60;
                    this.remaining = 15;
                }
                // Every dot of the set shares one random color.
                int pick = GameCanvas.randomInRange(this.random, 0, 6);
                this.dots = new Dotz[12];
                for (int idx = 0; idx < this.dots.length; ++idx) {
                    this.dots[idx] = new Dotz(this.ballsImage, 0, 0, 7, 3, pick);
                }
                this.setState(70);
                break;
        }
        // Printed at the end of each initStage.
        System.out.println("  init");
    }

    // Handles keyboard input and game state updates
    public final void handleKey(int keyCode) {

        // frameCounter is the shared frame clock. Several states reset it to time their own
        // phases, and render reads it for blinking.
        ++this.frameCounter;

        if (this.frameCounter > Integer.MAX_VALUE) {
            this.frameCounter = 0;
        }
        ++this.bgOffsetX;
        ++this.bgOffsetY;

        this.keyCode = keyCode;

        // keyCode 0 means no key this frame. It is the only thing that releases the keyHandled
        // latch.
        if (this.keyCode == 0) {
            this.keyHandled = false;
        }

        // The play flags are cleared only in this branch, so a request made while music is off
        // stays set.
        if (GameCanvas.musicOn) {
            if (this.hitSound == null) {
                this.hitSound = new SoundPlayer();
                this.hitSound.load("/Music/pa5.wav");
                this.missSound = new SoundPlayer();
                this.missSound.load("/Music/11.wav");
            }
            if (this.playHitSound) {
                this.hitSound.play(1, GameCanvas.volume);
                this.playHitSound = false;
            } else if (this.playMissSound) {
                this.missSound.play(1, GameCanvas.volume);
                this.playMissSound = false;
            }
        } else if (this.hitSound == null) {
            this.hitSound = null;
            this.missSound = null;
        }

        // keyHandled is a latch. Once a key has been handled it stays true until a frame arrives
        // with keyCode 0. A key held over several frames therefore acts only once, and menu input
        // is ignored until the key is released.
        if (!this.keyHandled) {

            // While the ending text is up, only -6 and -5 are acted on.
            if (GameCanvas.endingShown) {
                if (this.keyCode == -6 || this.keyCode == -5) {
                    GameCanvas.endingShown = false;
                    this.setState(1);
                    inMenu = false;
                    // Setting both levels to maxLevel unlocks every stage in stage selection and
                    // makes continue start the last stage.
                    gameLevel = this.maxLevel;
                    this.passLevel = gameLevel;
                    keyHandled = true;
                    this.slideOut = false;
                    this.slideBack = false;
                    this.slideSetup = true;
                    this.cursor = 0;
                }
            } else {

                // On the description page, -6 starts the game state initStage already set, and -1
                // and -2 scroll one page.
                if (inMenu) {
                    if (this.keyCode == -6) {
                        inMenu = false;
                        keyHandled = true;
                        this.slideOut = false;
                        this.slideBack = false;
                    } else if (this.keyCode == -1) {
                        // One page is boxHeight / (font height + 5) lines, the same step render
                        // uses. Example: 160 / (15 + 5) = 8 lines per press.
                        cursor -= this.boxHeight / (this.font.getHeight() + 5);
                        if (cursor < 0) {
                            cursor = 0;
                        }
                        keyHandled = true;
                    } else if (this.keyCode == -2) {
                        // Scrolling stops once cursor reaches the start of the last page. Example:
                        // 20 lines at 8 per page allow cursor 0, 8 and 16.
                        if (cursor < this.textLines.length - this.boxHeight / (this.font.getHeight() + 5)) {
                            cursor += this.boxHeight / (this.font.getHeight() + 5);
                        }
                        keyHandled = true;
                    }
                } else {
                    // Without the description page or the ending, the key goes to the handler of
                    // the current state.
                    switch (this.getState()) {

                        case 1: // main menu

                            if (this.keyCode == -2 || this.keyCode == 56) { // key down or key 8
                                if (cursor < 1) {
                                    cursor++;
                                }
                                keyHandled = true;
                            } else if (this.keyCode == -1 || this.keyCode == 50) { // key up or key 2
                                if (cursor > 0) {
                                    cursor--;
                                }
                                keyHandled = true;
                            } else if (this.keyCode == -5 || this.keyCode == 53 || this.keyCode == -6) { // select or key 5
                                keyHandled = true;
                                // subMenu 0 is the first-level menu. subMenu 1, the continue menu,
                                // is reached only after a pass or after the in-game menu has set
                                // confirmed.
                                if (subMenu == 0) {

                                    if (cursor == 0) {
                                        // A player with no progress goes straight to stage
                                        // selection, which then offers only stage 0.
                                        if (confirmed || passLevel > 0) {
                                            subMenu = 1;
                                            this.slideSetup = true;
                                        } else {
                                            // Stored as 1, so -7 in stage selection returns here
                                            // through stageCode % 10.
                                            this.stageCode = this.getState();
                                            this.setState(2);
                                        }
                                    } else if (cursor == 1) { // select info screen
                                        // Opens the free-play info page.
                                        this.initStage(-1);
                                    }
                                } else {

                                    if (cursor == 0) {
                                        // Continues at the saved gameLevel.
                                        this.initStage(gameLevel);
                                    } else {
                                        this.stageCode = this.getState();
                                        cursor = 0;
                                        this.setState(2);
                                    }
                                }

                            } else if (this.keyCode == -7) { // soft key right
                                // -7 steps back from the continue menu to the first-level menu;
                                // from the first-level menu it vibrates and switches to state 103.
                                if (subMenu == 1) {
                                    subMenu = 0;
                                    this.slideSetup = true;
                                } else {
                                    BaseScreen.display.vibrate(4);
                                    this.setState(103);
                                }
                                keyHandled = true;
                            }
                            break;

                        case 2: // stage selection

                            if (this.keyCode == -2 || this.keyCode == 56) {
                                // The cursor cannot pass passLevel, so a locked stage can never be
                                // chosen.
                                if (cursor < this.passLevel) {
                                    cursor++;
                                }
                                keyHandled = true;
                            } else if (this.keyCode == -1 || this.keyCode == 50) {
                                if (cursor > 0) {
                                    cursor--;
                                }
                                keyHandled = true;
                            } else if (this.keyCode == -6 || this.keyCode == -5 || this.keyCode == 53) {
                                // gameLevel is set before initStage, so a pass and its save carry
                                // on from the chosen stage.
                                gameLevel = cursor;
                                this.initStage(cursor);
                                keyHandled = true;
                            } else if (this.keyCode == -7) {
                                cursor = 0;
                                this.setState(this.stageCode % 10);
                                keyHandled = true;
                            }

                            if (this.cursor >= 3) {
                                this.scrollTop = (byte) (this.cursor - 3 + 1);
                            } else {
                                this.scrollTop = 0;
                            }
                            break;

                        case 3: // in-game menu

                            switch (this.keyCode) {
                                case -2:
                                case 56:
                                    // Four rows, 0 to 3: resume, music, stage selection and the
                                    // entry that switches to state 103.
                                    if (cursor < 3) {
                                        cursor++;
                                    }
                                    keyHandled = true;
                                    break;

                                case -1:
                                case 50:
                                    if (cursor > 0) {
                                        cursor--;
                                    }
                                    keyHandled = true;
                                    break;
                                case -6:
                                case -5:
                                case 53:
                                    if (cursor == 0) {
                                        cursor = 0;
                                        // stageCode / 10 * 10 drops the last digit. Example: 20
                                        // stays 20, and 23 becomes 20.
                                        this.setState(this.stageCode / 10 * 10);
                                        keyHandled = true;
                                    } else if (cursor == 1) {

                                        // The cursor opens on the current setting: row 1 when
                                        // music is on, row 0 when it is off.
                                        if (GameCanvas.musicOn) {
                                            cursor = 1;
                                        } else {
                                            cursor = 0;
                                        }
                                        this.slideSetup = true;
                                        this.setState(4);
                                        this.slideSetup = true;
                                        keyHandled = true;
                                    } else if (cursor == 2) {
                                        // confirmed makes the main menu offer its continue rows
                                        // from now on.
                                        confirmed = true;
                                        this.slideSetup = true;
                                        keyHandled = true;
                                        stageFailed = false;
                                        stagePassed = false;
                                        cursor = 0;
                                        scrollTop = 0;
                                        // Appends this menu's state 3 as the last digit, so stage
                                        // selection can return here and resume still finds the
                                        // game state. Example: 20 + 3 = 23.
                                        this.stageCode += this.getState();
                                        this.setState(2);
                                    } else if (cursor == 3) {
                                        confirmed = true;
                                        this.slideSetup = true;
                                        keyHandled = true;
                                        BaseScreen.display.vibrate(4);
                                        this.setState(103);
                                    }
                                    break;

                                // -7 closes the menu and resumes the game directly.
                                case -7:
                                    cursor = 0;
                                    slideOut = false;
                                    slideBack = false;
                                    keyHandled = true;
                                    this.setState(this.stageCode / 10 * 10);
                                    break;
                            }
                            break;

                        case 4: // music setting

                            if (this.keyCode == -1 || this.keyCode == 50) {
                                if (cursor > 0) {
                                    cursor--;
                                }
                                keyHandled = true;
                            } else if (this.keyCode == -2 || this.keyCode == 56) {
                                if (cursor < 1) {
                                    cursor++;
                                }
                                keyHandled = true;
                            } else if (this.keyCode == -5 || this.keyCode == -6 || this.keyCode == 53) {

                                // Row 0 turns music off and row 1 turns it on; both choices return
                                // to the in-game menu.
                                if (cursor == 0) {
                                    GameCanvas.musicOn = false;
                                } else {
                                    GameCanvas.musicOn = true;
                                    cursor = 0;
                                }

                                subMenu = 0;
                                cursor = 0;
                                this.slideSetup = true;
                                this.setState(3);
                                keyHandled = true;
                            } else if (this.keyCode == -7) {
                                cursor = 0;
                                subMenu = 0;
                                this.slideSetup = true;
                                this.setState(3);
                                keyHandled = true;
                            }
                            break;

                        case 10: // tutorial stage

                            if (!this.stagePassed && !this.stageFailed) { // stage still running
                                // Digit keys 1 to 9 have codes 49 to 57, so keyCode - 49 gives dot
                                // 0 to 8. Other keys, and presses made before the Ready banner
                                // ends, are ignored.
                                if (!this.inputEnabled || this.keyCode - 49 < 0 || this.keyCode - 49 > 9) {
                                    // do nothing
                                } else {
                                    this.selectedDot = (byte) (this.keyCode - 49);
                                    keyHandled = true;
                                    // A dot whose state is -1 does not take the press.
                                    if (this.dotData[this.selectedDot][1] != -1) {
                                        this.actionPending = true;
                                    }
                                }
                            } else if (this.stagePassed) {
                                // -7 restarts the stage. After a pass gameLevel has already
                                // advanced, so this loads the next stage.
                                if (this.keyCode == -7) {
                                    this.initStage(gameLevel);
                                    keyHandled = true;
                                }
                            } else if (this.stageFailed && this.keyCode == -7) {
                                this.initStage(gameLevel);
                                keyHandled = true;
                            }

                            // -6 opens the in-game menu in any phase and stores this state for
                            // resume.
                            if (this.keyCode == -6) {
                                this.slideSetup = true;
                                this.slideOut = false;
                                cursor = 0;
                                this.stageCode = this.getState();
                                this.setState(3); // open the menu
                                keyHandled = true;
                            }
                            break;
                        case 20: // burst the indicated dotz

                            if (!stagePassed && !stageFailed) { // stage still running
                                // Keys 1 to 9 pick dots 0 to 8 as in the tutorial, and a dot at
                                // state -1 is skipped.
                                if (this.keyCode - 49 < 0 || this.keyCode - 49 > 9) {
                                    // do nothing
                                } else {
                                    this.selectedDot = (byte) (this.keyCode - 49);
                                    keyHandled = true;
                                    if (this.dotData[this.selectedDot][1] != -1) {
                                        this.actionPending = true;
                                    }
                                }
                            } else if (stagePassed) {
                                if (this.keyCode == -7) {
                                    this.initStage(gameLevel);
                                    keyHandled = true;
                                }
                            } else if (this.stageFailed && this.keyCode == -7) {
                                this.initStage(gameLevel);
                                keyHandled = true;
                            }

                            if (this.keyCode == -6) {
                                cursor = 0;
                                this.stageCode = this.getState();
                                this.slideSetup = true;
                                this.slideOut = false;
                                this.setState(3); // open the menu
                                keyHandled = true;
                            }
                            break;
                        case 30: // replay the flashing sequence

                            if (!stagePassed && !stageFailed) { // stage still running
                                if (!this.inputEnabled || this.keyCode - 49 < 0 || this.keyCode - 49 > 9) {
                                    // do nothing
                                } else {
                                    this.selectedDot = (byte) (this.keyCode - 49);
                                    keyHandled = true;
                                    // A press on a dot already lit (state 1) is ignored. Any other
                                    // press moves inputStep to the next answer slot.
                                    if (this.dots[this.selectedDot].state != 1) {
                                        this.actionPending = true;
                                        ++this.inputStep;
                                    }
                                }
                            } else if (stagePassed) {
                                if (this.keyCode == -7) {
                                    this.initStage(gameLevel);
                                    keyHandled = true;
                                }
                            } else if (this.stageFailed && this.keyCode == -7) {
                                this.initStage(gameLevel);
                                keyHandled = true;
                            }

                            if (this.keyCode == -6) {
                                cursor = 0;
                                this.stageCode = this.getState();
                                this.setState(3); // open the menu
                                this.slideSetup = true;
                                this.slideOut = false;
                                keyHandled = true;
                            }
                            break;

                        case 40: // flip pairs of the same color

                            switch (this.keyCode) {
                                // Right (-4 or key 6) and left (-3 or key 4) step through all 12
                                // dots in reading order and wrap at either end.
                                case -4:
                                case 54:
                                    if (this.inputEnabled) {
                                        this.selectedDot++;
                                        if (this.selectedDot > this.dots.length - 1) {
                                            this.selectedDot = 0;
                                        }
                                        keyHandled = true;
                                    }
                                    break;

                                case -3:
                                case 52:
                                    if (this.inputEnabled) {
                                        this.selectedDot--;
                                        if (this.selectedDot < 0) {
                                            this.selectedDot = (byte) (this.dots.length - 1);
                                        }
                                        keyHandled = true;
                                    }
                                    break;

                                case -2:
                                case 56:
                                    if (this.inputEnabled) {
                                        this.selectedDot += 3; // one row down
                                        if (this.selectedDot > this.dots.length - 1) {
                                            // Past the bottom row the cursor wraps to the same
                                            // column of the top row. Example: 10 + 3 = 13, and 13
                                            // % 3 = 1.
                                            this.selectedDot %= 3;
                                        }
                                        keyHandled = true;
                                    }
                                    break;

                                case -1:
                                case 50:
                                    if (this.inputEnabled) {
                                        this.selectedDot -= 3; // one row up
                                        if (this.selectedDot < 0) {
                                            // Above the top row the cursor wraps to the same
                                            // column of the bottom row. Example: 1 - 3 = -2, and
                                            // 12 - 2 = 10.
                                            this.selectedDot = (byte) (this.dots.length + this.selectedDot);
                                        }
                                        keyHandled = true;
                                    }
                                    break;

                                case -5:
                                case 53: // flip the dot under the cursor
                                    if (this.inputEnabled && !stagePassed && !stageFailed) {
                                        Dotz dot = this.dots[this.selectedDot];
                                        // Dots already cleared (state -1) cannot be flipped.
                                        if (dot.state != -1) {
                                            // Pressing the first dot again does not count as the
                                            // second pick.
                                            if (this.firstPicked) {
                                                if (this.picked[0] != this.selectedDot) {
                                                    this.secondPicked = true;
                                                    this.picked[1] = this.selectedDot;
                                                }
                                            } else {
                                                this.picked[0] = this.selectedDot;
                                                this.firstPicked = true;
                                            }
                                            // Turning a dot face up shows its true color from
                                            // sequence and sets state 1.
                                            this.dots[this.selectedDot].type = (byte) this.sequence[this.selectedDot];
                                            this.dots[this.selectedDot].state = 1;
                                            keyHandled = true;
                                            // Restarting frameCounter starts the wait before the
                                            // pair is compared.
                                            this.frameCounter = 0;
                                        }
                                    }
                                    break;

                                case -6:
                                    cursor = 0;
                                    this.stageCode = this.getState();
                                    this.setState(3); // open the menu
                                    this.slideSetup = true;
                                    this.slideOut = false;
                                    keyHandled = true;
                                    break;

                                // -7 restarts only after the stage has ended, but the key is
                                // consumed in every phase.
                                case -7:
                                    if (stagePassed || stageFailed) {
                                        this.initStage(gameLevel);
                                    }
                                    keyHandled = true;
                            }
                            break;

                        case 50: // replay the color scheme

                            if (!stagePassed && !stageFailed) { // stage still running
                                // Only keys 4 to 9, codes 52 to 57, answer here, since they lie
                                // under the answer dots.
                                if (!this.inputEnabled || this.keyCode - 49 < 3 || this.keyCode - 49 > 9) {
                                    // do nothing
                                } else {
                                    this.selectedDot = (byte) (this.keyCode - 49);
                                    // Subtracting 2 more maps key 4 to dot 1 and key 9 to dot 6,
                                    // matching the layout render uses for dots 1 to 6.
                                    this.selectedDot -= 2;
                                    keyHandled = true;
                                    // Dots already pressed (state 1) or cleared (state -1) are
                                    // ignored.
                                    if (this.dots[this.selectedDot].state != -1 && this.dots[this.selectedDot].state != 1) {
                                        this.actionPending = true;
                                        ++this.inputStep;
                                    }
                                }
                            } else if (stagePassed) {
                                if (this.keyCode == -7) {
                                    this.initStage(gameLevel);
                                    keyHandled = true;
                                }
                            } else if (this.stageFailed && this.keyCode == -7) {
                                this.initStage(gameLevel);
                                keyHandled = true;
                            }

                            if (this.keyCode == -6) {
                                cursor = 0;
                                this.stageCode = this.getState();
                                this.slideSetup = true;
                                this.slideOut = false;
                                this.setState(3); // open the menu
                                keyHandled = true;
                            }
                            break;

                        case 60: // burst the odd color

                            // Once the stage is over, only -7 and -6 act.
                            if (stagePassed || stageFailed) { // stage over
                                if (this.keyCode == -7) {
                                    this.initStage(gameLevel);
                                    keyHandled = true;
                                }
                            } else if (this.keyCode - 49 < 0 || this.keyCode - 49 > 2) {
                                // do nothing
                            } else {
                                // Only keys 1 to 3 answer, choosing one of the three top-row dots.
                                this.selectedDot = (byte) (this.keyCode - 49);
                                keyHandled = true;
                                Dotz dot = this.dots[this.selectedDot];
                                if (dot.state != -1) {
                                    this.actionPending = true;
                                }
                            }

                            if (this.keyCode == -6) {
                                cursor = 0;
                                this.stageCode = this.getState();
                                this.setState(3); // open the menu
                                this.slideSetup = true;
                                this.slideOut = false;
                                keyHandled = true;
                            }
                            break;

                        case 70: // burst all dotz

                            if (stagePassed || stageFailed) { // stage over
                                if (this.keyCode == -7) {
                                    if (!this.stagePassed && this.infoScreen) {
                                        this.initStage(-1);
                                    } else {
                                        this.initStage(gameLevel);
                                    }
                                    keyHandled = true;
                                }
                            } else if (this.keyCode - 49 < 0 || this.keyCode - 49 > 9) {
                                // Twelve-dot boards also use the bottom keypad row: * (42) is dot
                                // 9, 0 (48) is dot 10 and # (35) is dot 11.
                                if (this.dots.length > 9) {
                                    if (this.keyCode == 42) {
                                        this.selectedDot = 9;
                                        keyHandled = true;
                                        Dotz dot = this.dots[this.selectedDot];
                                        if (dot.state != -1) {
                                            this.actionPending = true;
                                        }
                                    } else if (this.keyCode == 48) {
                                        this.selectedDot = 10;
                                        keyHandled = true;
                                        Dotz dot = this.dots[this.selectedDot];
                                        if (dot.state != -1) {
                                            this.actionPending = true;
                                        }
                                    } else if (this.keyCode == 35) {
                                        this.selectedDot = 11;
                                        keyHandled = true;
                                        if (this.dots[this.selectedDot].getState() != -1) {
                                            this.actionPending = true;
                                        }
                                    }
                                }
                            } else {
                                // Keys 1 to 9 pick dots 0 to 8, which sit in the same three-column
                                // layout as the keypad.
                                this.selectedDot = (byte) (this.keyCode - 49);
                                keyHandled = true;
                                Dotz dot = this.dots[this.selectedDot];
                                if (dot.state != -1) {
                                    this.actionPending = true;
                                }
                            }

                            if (this.keyCode == -6) {
                                cursor = 0;
                                this.stageCode = this.getState();
                                this.slideSetup = true;
                                this.slideOut = false;
                                this.setState(3); // open the menu
                                keyHandled = true;
                            }
                    }
                }
            }
        }

        // The game updates run every frame whatever keyHandled says; they read the actionPending
        // flag set above.
        switch (this.getState()) {
            case 2:
                // cursorAtPassLevel marks the cursor as sitting on the highest unlocked stage.
                // Render then picks the other half of the brow image.
                if (this.cursor == this.passLevel) {
                    cursorAtPassLevel = true;
                } else {
                    cursorAtPassLevel = false;
                }
                break;

            case 10: // tutorial stage

                if (this.actionPending) {
                    // Only the dot numbered progress counts, so the tutorial must be played in
                    // order from key 1 to key 9.
                    if (this.progress == this.selectedDot) {
                        rightHit = true;
                        remaining--;
                        ++this.progress;
                        this.playHitSound = true;
                        this.dotData[this.selectedDot][1] = 2;
                    } else {
                        this.playMissSound = true;
                        wrongHit = true;
                    }
                    this.actionPending = false;
                }

                // Pass is checked before time in every game, so a final hit in the same frame the
                // clock runs out still passes.
                if (this.remaining <= 0) {
                    this.stagePassed = true;
                } else if (!this.timerUp && this.timeLeft <= 0) {
                    this.stageFailed = true;
                }

                // The clock ticks only after the Ready banner and while the stage is still
                // running.
                if (!this.showReady && !this.stagePassed && !this.stageFailed) {
                    ++this.tickElapsed;
                    int prevTime = this.timeLeft;
                    this.timeLeft = GameCanvas.addIfElapsed(this.timeLeft, GameCanvas.frameDelay, this.tickElapsed, this.timerUp ? 1 : -1); // step the clock
                    if (prevTime != this.timeLeft) {
                        this.tickElapsed = 0;
                    }
                }
                break;

            case 20: // burst the indicated dotz

                if (!this.stagePassed && !this.stageFailed) { // stage still running

                    if (this.actionPending) {
                        // A press counts only while targets remain; the round restart below
                        // refills them.
                        if (this.progress < this.sequence.length) {
                            if (this.sequence[this.progress] == this.selectedDot) {
                                ++this.progress;
                                this.dotData[this.selectedDot][1] = 2;
                                rightHit = true;
                                this.playHitSound = true;
                                this.remaining--;
                            } else {
                                wrongHit = true;
                                this.playMissSound = true;
                            }
                        }
                        this.actionPending = false;
                    }

                    int swap;
                    // After limit frames, the current target is swapped with a random entry from
                    // progress onward. The target moves, but each dot still appears exactly once
                    // in the rest of the order, while one is left. frameCounter restarts only
                    // here and at a full reset, not on a hit.
                    if (this.frameCounter > this.limit && this.progress < this.sequence.length) {
                        swap = GameCanvas.randomInRange(this.random, this.progress, this.sequence.length);
                        int oldProgress = this.sequence[this.progress];
                        this.sequence[this.progress] = this.sequence[swap];
                        this.sequence[swap] = oldProgress;
                        this.frameCounter = 0;
                    }

                    // A new round deals fresh targets when all of them have been hit, or when
                    // frameCounter passes 300 without a swap.
                    if (this.frameCounter > 300 || this.progress >= this.sequence.length) {
                        for (swap = 0; swap < this.dotData.length; ++swap) {
                            this.dotData[swap][1] = 0;
                        }
                        // Refills the target order, and progress starts again from its first
                        // entry.
                        this.sequence = GameCanvas.shuffle(3, 3);
                        this.progress = 0;
                        this.frameCounter = 0;
                    }

                    if (!this.showReady && !this.stagePassed && !this.stageFailed) {
                        ++this.tickElapsed;
                        int prevTime = this.timeLeft;
                        this.timeLeft = GameCanvas.addIfElapsed(this.timeLeft, GameCanvas.frameDelay, this.tickElapsed, this.timerUp ? 1 : -1);
                        if (prevTime != this.timeLeft) {
                            this.tickElapsed = 0;
                        }
                    }
                }

                if (this.remaining <= 0) {
                    this.stagePassed = true;
                } else if (!this.timerUp && this.timeLeft <= 0) {
                    this.stageFailed = true;
                }
                break;

            case 30: // replay the flashing sequence

                if (this.actionPending) {
                    boolean complete = false;
                    boolean found = false;
                    // The key handler has already raised inputStep, so it points at the slot this
                    // press answers.
                    if (this.inputStep < this.sequence.length) {
                        if (this.sequence[this.inputStep] == this.selectedDot) {
                            this.dots[this.selectedDot].setState((byte) 1);
                            rightHit = true;
                            found = true;
                        }
                        // complete ends true only if every dot among the first limit entries of
                        // sequence is lit.
                        for (byte idx = 0; idx < this.limit; ++idx) {
                            if (this.dots[this.sequence[idx]].getState() != 1) {
                                complete = false;
                                break;
                            }
                            complete = true;
                        }
                        // A wrong press unlights the sequence and replays it from the first flash,
                        // with input off again.
                        if (!found) {
                            byte idx;
                            wrongHit = true;
                            this.inputStep = -1;
                            this.playMissSound = true;
                            this.sequenceStep = 0;
                            this.frameCounter = 0;
                            this.inputEnabled = false;
                            for (idx = 0; idx < this.limit; ++idx) {
                                this.dots[this.sequence[idx]].setState((byte) 0);
                            }
                        }
                        // A complete answer marks the sequence dots -1 and starts a pause of about
                        // 20 frames.
                        if (complete) {
                            for (byte idx = 0; idx < this.limit; ++idx) {
                                this.dots[this.sequence[idx]].setState((byte) -1);
                            }
                            this.frameCounter = 0;
                            this.playHitSound = true;
                            this.allMatched = true;
                            this.inputEnabled = false;
                        }
                    }
                    this.actionPending = false;
                }

                // After the pause a new round is dealt and counted toward remaining.
                if (this.frameCounter > 20 && this.allMatched) {
                    byte idx;
                    this.allMatched = false;
                    remaining--;
                    inputStep = -1;
                    sequenceStep = 0;
                    this.frameCounter = 0;
                    this.sequence = GameCanvas.shuffle(3, 3);
                    for (idx = 0; idx < this.dots.length; ++idx) {
                        // Every dot goes back to state 0 for the next show.
                        this.dots[idx].setState((byte) 0);
                    }
                }

                if (this.remaining <= 0) {
                    this.stagePassed = true;
                } else if (!this.timerUp && this.timeLeft <= 0) {
                    this.stageFailed = true;
                }

                // Moves the show on by one dot each time frameCounter passes stepDelay. Example:
                // limit 3 and stepDelay 30 flash three dots for about 31 frames each, then set
                // sequenceStep to -1 and allow input.
                if (!this.showReady && this.frameCounter > this.stepDelay && this.sequenceStep != -1 && !this.allMatched) {
                    ++this.sequenceStep;
                    this.inputEnabled = false;
                    if (this.sequenceStep >= this.limit) {
                        this.sequenceStep = -1;
                        this.inputEnabled = true;
                    }
                    this.frameCounter = 0;
                }

                if (!this.showReady && !this.stagePassed && !this.stageFailed) {
                    ++this.tickElapsed;
                    int prevTime = this.timeLeft;
                    this.timeLeft = GameCanvas.addIfElapsed(this.timeLeft, GameCanvas.frameDelay, this.tickElapsed, this.timerUp ? 1 : -1);
                    if (prevTime != this.timeLeft) {
                        this.tickElapsed = 0;
                    }
                }
                break;

            case 40: // flip pairs of the same color

                // The pair is compared once frameCounter passes 6, so the second color stays
                // visible briefly.
                if (this.secondPicked && this.frameCounter > 6) {
                    // sequence holds the true colors; the dots' own types are not read here.
                    if (this.sequence[this.picked[0]] == this.sequence[this.picked[1]]) {
                        for (int idx = 0; idx < this.picked.length; ++idx) {
                            this.dots[this.picked[idx]].setState((byte) -1);
                        }
                        this.secondPicked = false;
                        this.firstPicked = false;
                        rightHit = true;
                        this.remaining--;
                        this.playHitSound = true;
                    } else {
                        for (int idx = 0; idx < this.picked.length; ++idx) {
                            this.dots[this.picked[idx]].setState((byte) 0);
                            // On a mismatch both dots go back to frame 6, the frame every dot
                            // receives when the Ready banner ends.
                            this.dots[this.picked[idx]].setFrame(6);
                        }
                        this.secondPicked = false;
                        this.firstPicked = false;
                        wrongHit = true;
                        this.playMissSound = true;
                    }
                }

                if (!this.showReady) {
                    if (this.remaining <= 0) {
                        this.stagePassed = true;
                    } else if (!this.timerUp && this.timeLeft <= 0) {
                        this.stageFailed = true;
                    }
                    // The first frame after the Ready banner hides every color by setting frame 6
                    // and then allows input.
                    if (!this.inputEnabled) {
                        for (int idx = 0; idx < this.dots.length; ++idx) {
                            this.dots[idx].setFrame(6);
                        }
                        this.inputEnabled = true;
                        this.hintPending = false;
                    }
                }

                if (!this.showReady && !this.stagePassed && !this.stageFailed) {
                    ++this.tickElapsed;
                    int prevTime = this.timeLeft;
                    this.timeLeft = GameCanvas.addIfElapsed(this.timeLeft, GameCanvas.frameDelay, this.tickElapsed, this.timerUp ? 1 : -1);
                    if (prevTime != this.timeLeft) {
                        this.tickElapsed = 0;
                    }
                }
                break;

            case 50: // replay the color scheme

                if (!this.showReady) {

                    ++this.progress;

                    // progress counts frames since the current color appeared. colorMillis is in
                    // milliseconds. Example: 1200 with a frameDelay of 100 holds each color for 12
                    // frames. A slide starts only when none is running.
                    if (this.sequenceActive && this.progress > this.colorMillis / GameCanvas.frameDelay && !this.advancing && !this.returning) {
                        this.advancing = true;
                        this.progress = 0;
                    }

                    // The player may start answering 61 frames after the last color has arrived.
                    if (this.finalPhase && this.progress > 60) {
                        this.inputEnabled = true;
                    }

                    // While returning, dot 0 comes back from the left. Each frame it moves
                    // bannerSpeed pixels, and the speed grows by 4.
                    if (this.returning) {
                        this.slideDistance += this.bannerSpeed;
                        this.bannerSpeed += 4;
                        if (this.slideDistance > 0) {
                            this.slideDistance = 0;
                            this.returning = false;
                            this.progress = 0;
                            this.bannerSpeed = 0;
                            // When the color just shown is the last one, the show ends and the
                            // blinking final phase begins.
                            if (this.sequenceStep >= this.sequence.length - 1) {
                                this.sequenceStep = (byte) (this.sequence.length - 1);
                                this.sequenceActive = false;
                                this.finalPhase = true;
                                this.progress = 0;
                            }
                        }
                    } else if (this.advancing) {
                        this.slideDistance += this.bannerSpeed;
                        this.bannerSpeed += 4;
                        // Past half the screen width, dot 0 jumps to the left side carrying the
                        // next color. Example: a 240 px screen takes 9 frames, at distances 0, 4,
                        // 12, 24, 40, 60, 84, 112 and 144, which exceeds 120.
                        if (this.slideDistance > this.width / 2) {
                            this.returning = true;
                            this.advancing = false;
                            ++this.sequenceStep;
                            this.bannerSpeed = 0;
                            // Starting at minus half the width makes the incoming slide mirror the
                            // outgoing one.
                            this.slideDistance = -(this.width / 2);
                            this.dots[0].setFrame(this.sequence[this.sequenceStep]);
                        }
                    }

                    if (this.actionPending) {
                        Dotz dot = this.dots[this.selectedDot];
                        // The pressed dot's type is compared with the color expected at slot
                        // inputStep.
                        if (dot.type != this.sequence[this.inputStep]) {
                            wrongHit = true;
                            this.playMissSound = true;
                            this.inputStep = -1;
                            // sequenceStep -1 together with advancing replays the colors from the
                            // start: the next slide raises it to 0 and shows sequence[0].
                            this.sequenceStep = -1;
                            this.advancing = true;
                            this.sequenceActive = true;
                            this.finalPhase = false;
                            this.inputEnabled = false;
                            for (int idx = 1; idx < this.dots.length; ++idx) {
                                this.dots[idx].setState((byte) 0);
                            }
                        } else {
                            this.dots[this.selectedDot].setState((byte) 1);
                            rightHit = true;
                        }
                        this.actionPending = false;
                    }

                    // Reaching the last slot without a mistake wins the round: input closes and a
                    // 30-frame pause begins.
                    if (this.inputStep == this.sequence.length - 1) {
                        this.playHitSound = true;
                        this.frameCounter = 0;
                        this.inputStep = -1;
                        this.allMatched = true;
                        this.inputEnabled = false;
                        this.finalPhase = false;
                        // Only dots pressed this round are lit, and they become -1 during the
                        // pause. The keys reach only dots 1 to 6, so dot 0 is never among them.
                        for (int idx = 0; idx < this.dots.length; ++idx) {
                            if (this.dots[idx].getState() == 1) {
                                this.dots[idx].setState((byte) -1);
                            }
                        }
                    }

                    // After the pause the answer dots are restored, a new color order is dealt,
                    // and the show restarts with one less in remaining.
                    if (this.allMatched && this.frameCounter > 30) {
                        for (int idx = 1; idx < this.dots.length; ++idx) {
                            this.dots[idx].setState((byte) 0);
                            this.dots[idx].setFrame(idx - 1);
                        }
                        // The new order again takes the first limit entries of shuffleSix(6).
                        int[] shuffled = GameCanvas.shuffleSix(6);
                        for (int idx = 0; idx < this.sequence.length; ++idx) {
                            this.sequence[idx] = shuffled[idx];
                        }
                        this.finalPhase = false;
                        this.allMatched = false;
                        this.sequenceActive = true;
                        this.sequenceStep = -1;
                        this.advancing = true;
                        this.remaining--;
                    }
                }

                if (this.remaining <= 0) {
                    this.stagePassed = true;
                    this.sequenceActive = false;
                } else if (!this.timerUp && this.timeLeft <= 0) {
                    this.stageFailed = true;
                }

                if (!this.showReady && !this.stagePassed && !this.stageFailed) {
                    ++this.tickElapsed;
                    int prevTime = this.timeLeft;
                    this.timeLeft = GameCanvas.addIfElapsed(this.timeLeft, GameCanvas.frameDelay, this.tickElapsed, this.timerUp ? 1 : -1);
                    if (prevTime != this.timeLeft) {
                        this.tickElapsed = 0;
                    }
                }
                break;

            case 60: // burst the odd color

                if (this.actionPending) {
                    // answerIndex is the only correct top-row dot.
                    if (this.selectedDot == this.answerIndex) {
                        this.remaining--;
                        rightHit = true;
                        this.playHitSound = true;
                        this.dots[this.selectedDot].setState((byte) 2);
                    } else {
                        wrongHit = true;
                        this.playMissSound = true;
                    }
                    this.actionPending = false;
                }

                // Once the last chosen dot reports state -1, it is reset and a new round is dealt.
                if (this.dots[this.selectedDot].getState() == -1) {
                    this.dots[this.selectedDot].setState((byte) 0);
                    int loop = 1;
                    this.frameCounter = 0;
                    while (loop != 0) {
                        int pairs = 0;
                        int idx;
                        for (idx = 0; idx < this.sequence.length; ++idx) {
                            this.sequence[idx] = GameCanvas.randomInRange(this.random, 0, 6);
                        }
                        for (idx = 0; idx < 3; ++idx) {
                            for (int other = 3; other < this.sequence.length; ++other) {
                                if (this.sequence[idx] != this.sequence[other]) {
                                    if (other == this.sequence.length - 1) {
                                        this.answerIndex = idx;
                                    }
                                } else {
                                    ++pairs;
                                    break;
                                }
                            }
                        }
                        if (pairs == 2) {
                            loop = 0;
                        }
                    }
                    // The new colors are shown by setting each dot's frame.
                    for (int idx = 0; idx < this.dots.length; ++idx) {
                        this.dots[idx].setFrame(this.sequence[idx]);
                    }
                }

                // A round that runs longer than limit frames is replaced by a new one. Example:
                // 4000 / 100 = 40 frames.
                if (this.frameCounter > this.limit) {
                    this.frameCounter = 0;
                    int loop = 1;
                    while (loop != 0) {
                        int pairs = 0;
                        int idx;
                        for (idx = 0; idx < this.sequence.length; ++idx) {
                            this.sequence[idx] = GameCanvas.randomInRange(this.random, 0, 6);
                        }
                        for (idx = 0; idx < 3; ++idx) {
                            for (int other = 3; other < this.sequence.length; ++other) {
                                if (this.sequence[idx] != this.sequence[other]) {
                                    if (other == this.sequence.length - 1) {
                                        this.answerIndex = idx;
                                    }
                                } else {
                                    ++pairs;
                                    break;
                                }
                            }
                        }
                        if (pairs == 2) {
                            loop = 0;
                        }
                    }
                    for (int idx = 0; idx < this.dots.length; ++idx) {
                        this.dots[idx].setFrame(this.sequence[idx]);
                    }
                }
                if (this.remaining <= 0) {
                    this.stagePassed = true;
                } else if (!this.timerUp && this.timeLeft <= 0) {
                    this.stageFailed = true;
                }

                if (!this.showReady && !this.stagePassed && !this.stageFailed) {
                    ++this.tickElapsed;
                    int prevTime = this.timeLeft;
                    this.timeLeft = GameCanvas.addIfElapsed(this.timeLeft, GameCanvas.frameDelay, this.tickElapsed, this.timerUp ? 1 : -1);
                    if (prevTime != this.timeLeft) {
                        this.tickElapsed = 0;
                    }
                }
                break;

            case 70: // burst all dotz

                if (this.actionPending) {
                    // A hit starts the dot's burst; the count below sees it only after the dot
                    // reaches -1.
                    this.dots[this.selectedDot].setState((byte) 2);
                    this.actionPending = false;
                    rightHit = true;
                    this.playHitSound = true;
                }

                // Counts cleared dots. When all of them are at -1, the set is refilled and
                // remaining moves by limit.
                int count = 0;
                for (int idx = 0; idx < this.dots.length; ++idx) {
                    if (this.dots[idx].getState() == -1) {
                        ++count;
                    }
                }

                if (count >= this.dots.length) {
                    for (int idx = 0; idx < this.dots.length; ++idx) {
                        this.dots[idx].setState((byte) 0);
                    }
                    remaining += this.limit;
                }

                if (!this.showReady && !this.stagePassed && !this.stageFailed) {
                    ++this.tickElapsed;
                    int prevTime = this.timeLeft;
                    this.timeLeft = GameCanvas.addIfElapsed(this.timeLeft, GameCanvas.frameDelay, this.tickElapsed, this.timerUp ? 1 : -1);
                    if (prevTime != this.timeLeft) {
                        this.tickElapsed = 0;
                    }
                }
                // Pass and fail apply only when limit is -1, so the info screen runs without end.
                if (this.limit == -1) {
                    if (this.remaining <= 0) {
                        this.stagePassed = true;
                    } else if (!this.timerUp && this.timeLeft <= 0) {
                        this.stageFailed = true;
                    }
                }
                break;
        }

        // Starts a box slide. When slideOut is false the box opens from closed; otherwise it
        // closes and then reopens.
        if (this.slideSetup) {

            this.mastImage = GameCanvas.loadImage(this.mastImage, "/GameRes/ErectMast.png");
            // Example: boxWidth 200 and an 80 px wide mast image give 100 - 20 = 80.
            this.slideTarget = this.boxWidth / 2 - this.mastImage.getWidth() / 4;

            boolean started = true;
            if (!this.slideOut) {
                this.slideOut = true;
                this.slideOffset = this.slideTarget;
                started = false;
            }
            if (this.slideOut && !this.slideBack && started) {
                this.slideOut = false;
                this.slideBack = true;
            }
            this.slideSpeed = 0;
            this.slideSetup = false;
        }
        // While opening, slideOffset falls with a speed that grows by 2. Example: from 80 it reads
        // 80, 78, 74, 68, 60, 50, 38, 24, 8, and reaches 0 on the tenth frame.
        if (this.slideOut) {
            this.slideOffset -= this.slideSpeed;
            this.slideSpeed += 2;
            if (this.slideOffset <= 0) {
                this.slideOffset = 0;
                this.slideSpeed = 0;
                // A close has just been followed by this reopening; clearing slideBack leaves the
                // box simply open.
                if (this.slideBack && this.slideOut) {
                    this.slideBack = false;
                }
            }
        } else if (this.slideBack) {
            this.slideOffset += this.slideSpeed;
            this.slideSpeed += 2;
            // Fully closed. Setting slideOut as well makes the next frames open the box again, and
            // render repaints backBuffer with the new contents.
            if (this.slideOffset >= this.slideTarget) {
                this.slideOffset = this.slideTarget;
                this.slideSpeed = 0;
                this.slideBack = true;
                this.slideOut = true;
            }
        }

        // A correct hit takes priority over a wrong one when choosing the face.
        if (this.rightHit) {
            this.flashState = 1;
        } else if (this.wrongHit) {
            this.flashState = 2;
        }

        if (this.rightHit || this.wrongHit) {
            --this.flashDuration;
            if (this.flashDuration < 0) {
                this.rightHit = false;
                this.wrongHit = false;
                this.flashDuration = 20;
                this.flashState = 0;
            }
        }

        // Saves a pass once: gameLevel moves to the next stage, and passLevel follows if it is
        // lower. Example: passing stage 25 stores 26 for both, so the restart on -7 calls
        // initStage(26), which shows the ending.
        if (this.stagePassed && !this.scoreSaved) {
            ++gameLevel;
            if (this.passLevel < gameLevel) {
                this.passLevel = gameLevel;
            }

            // An existing store is updated at entries 1 and 2. A new one is written with the
            // one-argument calls, gameLevel first and then passLevel.
            ProgressStore store = new ProgressStore("myRMS1");
            if (store.exists()) {
                store.writeInt(gameLevel, 1);
                store.writeInt(this.passLevel, 2);
            } else {
                store.writeInt(gameLevel);
                store.writeInt(this.passLevel);
            }

            store.close();
            this.scoreSaved = true;
        }

        // release images the current state no longer needs
        switch (this.getState()) {

            // Releases images the state no longer draws: the loading pair once the main menu runs,
            // and the menu art once a game state is active.
            case 1:
                if (this.loadingImage1 != null) {
                    this.loadingImage1 = null;
                    this.loadingImage2 = null;
                    System.gc();
                }
                break;

            case 10:
            case 20:
            case 30:
            case 40:
            case 50:
            case 60:
            case 70:
                // A non-null arrowheadImage triggers the release of arrowhead, role and
                // stage-label images together.
                if (this.arrowheadImage != null) {
                    this.arrowheadImage = null;
                    this.roleImage = null;
                    this.stageStrImage = null;
                    System.gc();
                }
                // The description page needs mastImage and stringImage1; play does not.
                if (!this.inMenu) {
                    this.mastImage = null;
                    this.stringImage1 = null;
                    System.gc();
                }
                // The result banner is released while the description page is up and loaded again
                // only after the stage has ended.
                if (this.inMenu) {
                    this.endStrImage = null;
                }
                break;
        }

        // Loads what the current state draws. These calls run on every frame, after the releases
        // above.
        switch (this.getState()) {

            case 1:
                break;

            // Stage-selection art; numberImage is also used by the game states.
            case 2:
                this.stringImage1 = GameCanvas.loadImage(this.stringImage1, "/GameRes/ImageStr1.png");
                this.browImage = GameCanvas.loadImage(this.browImage, "/GameRes/Brow.png");
                this.lockImage = GameCanvas.loadImage(this.lockImage, "/GameRes/Lock.png");
                this.headImage = GameCanvas.loadImage(this.headImage, "/GameRes/Head.png");
                this.stageStrImage = GameCanvas.loadImage(this.stageStrImage, "/GameRes/StageStr.png");
                this.numberImage = GameCanvas.loadImage(this.numberImage, "/GameRes/Number.png");
                break;

            // Art for the in-game menu, which the music setting also draws.
            case 3:
                this.mastImage = GameCanvas.loadImage(this.mastImage, "/GameRes/ErectMast.png");
                this.stringImage2 = GameCanvas.loadImage(this.stringImage2, "/GameRes/ImageStr2.png");
                this.arrowheadImage = GameCanvas.loadImage(this.arrowheadImage, "/GameRes/Arrowhead.png");
                break;

            case 10:
            case 20:
            case 30:
            case 40:
            case 50:
            case 60:
            case 70:
                // Board art for every game state, loaded even while the description page is
                // covering it.
                this.ballsImage = GameCanvas.loadImage(this.ballsImage, "/GameRes/Balles.png");
                this.numberImage = GameCanvas.loadImage(this.numberImage, "/GameRes/Number.png");
                this.upCoteImage = GameCanvas.loadImage(this.upCoteImage, "/GameRes/upCote.png");
                this.roleFrameImage = GameCanvas.loadImage(this.roleFrameImage, "/GameRes/RoleFrame.png");
                this.readyImage = GameCanvas.loadImage(this.readyImage, "/GameRes/Ready.png");
                this.npcImage = GameCanvas.loadImage(this.npcImage, "/GameRes/NPC.png");
                this.decorateImage = GameCanvas.loadImage(this.decorateImage, "/GameRes/DecorateIm.png");
                this.chooseBallImage = GameCanvas.loadImage(this.chooseBallImage, "/GameRes/ChooseBallIm.png");
                this.bigNumberImage = GameCanvas.loadImage(this.bigNumberImage, "/GameRes/BigNumber.png");
                this.ballSettingImage = GameCanvas.loadImage(this.ballSettingImage, "/GameRes/BallSetting.png");

                // The description page shown over a game state needs the menu art back.
                if (this.inMenu) {
                    this.mastImage = GameCanvas.loadImage(this.mastImage, "/GameRes/ErectMast.png");
                    this.stringImage1 = GameCanvas.loadImage(this.stringImage1, "/GameRes/ImageStr1.png");
                }

                if (this.stagePassed || this.stageFailed) {
                    this.endStrImage = GameCanvas.loadImage(this.endStrImage, "/GameRes/endStr.png");
                }

                for (int idx = 0; idx < 20; ++idx) {
                    Thread.yield();
                }
                break;

            case 101:
                break;
        }
    }

    // Loads and prepares all required menu graphics
    private void loadImages() {
        if (this.mastImage == null) {
            this.mastImage = GameCanvas.loadImage(mastImage, "/GameRes/ErectMast.png");
            this.arrowheadImage = GameCanvas.loadImage(arrowheadImage, "/GameRes/Arrowhead.png");
            this.stringImage1 = GameCanvas.loadImage(stringImage1, "/GameRes/ImageStr1.png");
            this.roleImage = GameCanvas.loadImage(roleImage, "/GameRes/RoleIm.png");
            this.ballsImage = GameCanvas.loadImage(ballsImage, "/GameRes/Balles.png");
            this.leftSoftImage = GameCanvas.loadImage(leftSoftImage, "/MenuRes/LeftSoftIm.png");
            this.rightSoftImage = GameCanvas.loadImage(rightSoftImage, "/MenuRes/RightSoftIm.png");
        }

        // backBuffer keeps its first size, which matches because boxWidth and boxHeight are only
        // set by the constructor.
        if (this.backBuffer == null) {
            this.backBuffer = Image.createImage(this.boxWidth, this.boxHeight);
            this.backBufferGraphics = this.backBuffer.getGraphics();
        }
    }

    // Renders the stage selection and gameplay interface
    public final void render() {

        if (inMenu) {
            tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height); // draw background image

            // Bottom bar: a full band bottomBarHeight tall, a strip one fifth of that at its top,
            // and a strip half as tall again, 5 px down. Example: 25 gives 25, 5 and 2 px.
            byte margin = 5;
            BaseScreen.graphics.setColor(-473796); // setup color
            int barY = this.height - bottomBarHeight;
            BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
            BaseScreen.graphics.setColor(-4556800);
            int topH = bottomBarHeight / margin;
            BaseScreen.graphics.fillRect(0, barY, width, topH);
            BaseScreen.graphics.setColor(-3305201);
            int midH = topH / 2;
            BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

            // stringImage1 is two frames wide, so a quarter of its width centers one frame.
            int stringX = this.width / 2 - stringImage1.getWidth() / 2 / 2; // setup position
            GameCanvas.drawFrame(BaseScreen.graphics, stringImage1, stringX, stringY, 4, 2, true);

            int boxX = this.width / 2 - boxWidth / 2;
            int boxY = this.height / 2 - boxHeight / 2;
            int borderColor = -65595;

            // Wrapped once per stage to boxWidth - 2 * textPadX. Example: 200 - 36 = 164 px.
            if (textLines == null) {
                if (infoScreen) {
                    textLines = GameCanvas.wrapText(this.stageTexts[this.maxLevel + 1], this.font, boxWidth - (this.textPadX << 1), " ,."); // wrap text
                } else {
                    // After the ending, maxLevel + 2 picks the closing text; otherwise the
                    // description of gameLevel is shown.
                    textLines = GameCanvas.wrapText(this.stageTexts[GameCanvas.endingShown ? this.maxLevel + 2 : gameLevel], this.font, boxWidth - (this.textPadX << 1), " .,"); // wrap text
                }
            }

            // Text is repainted into backBuffer only while the box is opening or open; during a
            // close the previous page stays visible.
            if (!this.slideBack && this.slideOut) {
                this.backBufferGraphics.setColor(borderColor);
                this.backBufferGraphics.setClip(0, 0, boxWidth, boxHeight);
                this.backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight);
                int textY = this.textPadY;
                this.backBufferGraphics.setColor(-16777216);
                // Draws at most one page starting at cursor, and fewer lines on the last page.
                int lastLine = (this.boxHeight / (this.font.getHeight() + 5) + cursor) > this.textLines.length
                        ? this.textLines.length : (this.boxHeight / (this.font.getHeight() + 5) + cursor);
                for (int line = cursor; line < lastLine; ++line) {
                    this.backBufferGraphics.drawString(this.textLines[line], this.textPadX, textY, Graphics.LEFT | Graphics.TOP);
                    textY += this.font.getHeight() + 5;
                }
            }

            // The clip narrows the box by slideOffset on each side, which produces the opening and
            // closing effect.
            BaseScreen.graphics.setClip(boxX + this.slideOffset, boxY, this.boxWidth - (this.slideOffset << 1), this.boxHeight);
            BaseScreen.graphics.drawImage(this.backBuffer, boxX, boxY, Graphics.LEFT | Graphics.TOP);
            GameCanvas.resetClip(BaseScreen.graphics);

            int arrowX = this.width / 2 - 7; // setup arrow position
            int arrowUpY = boxY - 8 - 2;
            // The up arrow shows whenever the page does not start at the first line.
            if (cursor > 0) {
                GameCanvas.drawArrow(BaseScreen.graphics, arrowX, arrowUpY, 14, 8, -1089161, 2);
            }

            int arrowDownY = boxY + this.boxHeight + 2;
            // The down arrow shows while handleKey would still allow scrolling down.
            if (cursor < textLines.length - (this.boxHeight / (this.font.getHeight() + 5))) {
                GameCanvas.drawArrow(BaseScreen.graphics, arrowX, arrowDownY, 14, 8, -1089161, 3);
            }

            int leftMastX = boxX - mastImage.getWidth() / 4; // setup mast position
            int rightMastX = boxX + boxWidth - mastImage.getWidth() / 4;

            int mastYPos = boxY + this.mastY;
            int mastHalfW = mastImage.getWidth() / 2;
            int mastH = mastImage.getHeight();
            // Each mast is clipped to half the image. The left half moves in from the left edge,
            // and the right half, drawn shifted by mastHalfW, moves in from the right edge.
            BaseScreen.graphics.setClip(leftMastX + this.slideOffset, mastYPos, mastHalfW, mastH);
            BaseScreen.graphics.drawImage(mastImage, leftMastX + this.slideOffset, mastYPos, Graphics.LEFT | Graphics.TOP);

            BaseScreen.graphics.setClip(rightMastX - this.slideOffset, mastYPos, mastHalfW, mastH);
            BaseScreen.graphics.drawImage(mastImage, rightMastX - this.slideOffset - mastHalfW, mastYPos, Graphics.LEFT | Graphics.TOP);

            GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 0, -1); // soft key bar
        } else {
            switch (this.getState()) {

                case 1:
                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    byte margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    int barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    int topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    int midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    int stringX = this.width / 2 - stringImage1.getWidth() / 2 / 2;
                    GameCanvas.drawFrame(BaseScreen.graphics, stringImage1, stringX, stringY, 4, 2, true);

                    int boxX = this.width / 2 - boxWidth / 2;
                    int boxY = this.height / 2 - boxHeight / 2;
                    int borderColor = -65595;

                    // Menu rows are drawn into backBuffer. Each row shows frame
                    // menuItems[subMenu][row], and the highlighted row gets the selected flag and
                    // arrowheads.
                    if (!this.slideBack && this.slideOut) {
                        this.backBufferGraphics.setColor(borderColor);
                        this.backBufferGraphics.setClip(0, 0, boxWidth, boxHeight);
                        this.backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight);
                        // stringImage1 is two frames wide and four tall.
                        int itemHalfW = stringImage1.getWidth() / 2;
                        int itemH = stringImage1.getHeight() / 4;
                        int itemX = this.boxWidth / 2 - itemHalfW / 2;
                        int itemY = this.listTop;
                        int row = 0;
                        while (row < this.menuItems[this.subMenu].length) {
                            boolean selected = false;
                            if (cursor == row) {
                                selected = true;
                            }
                            GameCanvas.drawFrame(this.backBufferGraphics, stringImage1, itemX, itemY, 4, this.menuItems[this.subMenu][row], selected);
                            if (cursor == row) {
                                // The arrowhead image has two halves. The right arrow is drawn
                                // shifted left by half the image width, so only the right half
                                // shows in its clip.
                                int arrowHalfW = arrowheadImage.getWidth() / 2;
                                int arrowH = arrowheadImage.getHeight();
                                int leftArrowX = itemX - arrowHalfW - 5;
                                int leftArrowY = itemY + itemH / 2 - arrowheadImage.getHeight() / 2;
                                this.backBufferGraphics.setClip(leftArrowX, leftArrowY, arrowHalfW, arrowH);
                                this.backBufferGraphics.drawImage(arrowheadImage, leftArrowX, leftArrowY,
                                        Graphics.LEFT | Graphics.TOP);
                                int rightArrowX = itemX + itemHalfW + 5;
                                int rightArrowY = itemY + itemH / 2 - arrowheadImage.getHeight() / 2;
                                this.backBufferGraphics.setClip(rightArrowX, rightArrowY, arrowHalfW, arrowH);
                                this.backBufferGraphics.drawImage(arrowheadImage, rightArrowX - arrowHalfW, rightArrowY,
                                        Graphics.LEFT | Graphics.TOP);
                            }
                            ++row;
                            itemY += itemH + this.rowGap;
                        }
                    }

                    BaseScreen.graphics.setClip(boxX + this.slideOffset, boxY, this.boxWidth - (this.slideOffset << 1), this.boxHeight);
                    BaseScreen.graphics.drawImage(this.backBuffer, boxX, boxY,
                            Graphics.LEFT | Graphics.TOP);

                    GameCanvas.resetClip(BaseScreen.graphics);
                    int leftMastX = boxX - mastImage.getWidth() / 4;
                    int rightMastX = boxX + boxWidth - mastImage.getWidth() / 4;

                    int mastYPos = boxY + this.mastY;
                    int mastHalfW = mastImage.getWidth() / 2;
                    int mastH = mastImage.getHeight();
                    BaseScreen.graphics.setClip(leftMastX + this.slideOffset, mastYPos, mastHalfW, mastH);
                    BaseScreen.graphics.drawImage(mastImage, leftMastX + this.slideOffset, mastYPos,
                            Graphics.LEFT | Graphics.TOP);

                    BaseScreen.graphics.setClip(rightMastX - this.slideOffset, mastYPos, mastHalfW, mastH);
                    BaseScreen.graphics.drawImage(mastImage, rightMastX - this.slideOffset - mastHalfW, mastYPos,
                            Graphics.LEFT | Graphics.TOP);

                    GameCanvas.resetClip(BaseScreen.graphics);
                    BaseScreen.graphics.drawImage(roleImage, 40, this.height - roleImage.getHeight() - this.bottomBarHeight,
                            Graphics.LEFT | Graphics.TOP);

                    GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 0, 0);
                    break;

                // Stage selection: four stage rows from scrollTop, each with a stage label, its
                // number and, above passLevel, a lock.
                case 2:
                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    stringX = this.width / 2 - stringImage1.getWidth() / 2 / 2;
                    GameCanvas.drawFrame(BaseScreen.graphics, stringImage1, stringX, stringY, 4, 2, true);

                    int headW = headImage.getWidth();
                    int headH = headImage.getHeight();
                    int headX = this.width / 2 - headW / 2;
                    int headY = this.height / 2 - headH / 2;
                    GameCanvas.resetClip(BaseScreen.graphics);
                    BaseScreen.graphics.drawImage(headImage, headX, headY,
                            Graphics.LEFT | Graphics.TOP);

                    int stageW = stageStrImage.getWidth();
                    int stageH = stageStrImage.getHeight();
                    // numberImage is ten cells wide, so a tenth of its width is one cell; the
                    // label row is centered on that width.
                    int numGap = numberImage.getWidth() / 10;
                    int numH = numberImage.getHeight();
                    int rowX = this.width / 2 - (stageW + numGap + 4) / 2;
                    int rowY = headY + this.stageStrGap;
                    int numX = rowX + stageStrImage.getWidth() + numGap;
                    int numY = rowY + stageH / 2 - numH / 2;
                    // The brow image has two halves. The left half marks the cursor when it is on
                    // the highest unlocked stage; the right half marks any other stage.
                    int browW = browImage.getWidth() / 2;
                    int browH = browImage.getHeight();
                    int browX = this.width / 2 - browW / 2;
                    int browY = rowY - 5;

                    // four visible rows starting at the scroll position
                    for (int stage = this.scrollTop; stage < 4 + this.scrollTop; ++stage) {

                        // Rows past maxLevel are skipped once the list has scrolled to its end.
                        if (stage <= this.maxLevel) {
                            if (cursor == stage) {
                                if (this.cursorAtPassLevel) {
                                    BaseScreen.graphics.setClip(browX, browY, browW, browH);
                                    BaseScreen.graphics.drawImage(browImage, browX, browY,
                                            Graphics.LEFT | Graphics.TOP);
                                } else {
                                    BaseScreen.graphics.setClip(browX, browY, browW, browH);
                                    BaseScreen.graphics.drawImage(browImage, browX - browW, browY,
                                            Graphics.LEFT | Graphics.TOP);
                                }
                            }

                            GameCanvas.resetClip(BaseScreen.graphics);
                            BaseScreen.graphics.drawImage(stageStrImage, rowX, rowY,
                                    Graphics.LEFT | Graphics.TOP);

                            GameCanvas.drawNumber(BaseScreen.graphics, numberImage, stage, numX, numY);

                            // Stages above passLevel get the lock.
                            if (stage > this.passLevel) {
                                GameCanvas.resetClip(BaseScreen.graphics);
                                BaseScreen.graphics.drawImage(lockImage, numX + numGap, rowY,
                                        Graphics.LEFT | Graphics.TOP);
                            }

                            // Each row moves down by the label height plus numberRowGap.
                            rowY += stageH + this.numberRowGap;
                            numY += stageH + this.numberRowGap;
                            browY += stageH + this.numberRowGap;
                        }
                    }

                    GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 0, 0);
                    break;

                // In-game menu, drawn from GameScreen.listFrames[1] with the seven-frame
                // stringImage2.
                case 3:
                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    boxX = this.width / 2 - boxWidth / 2;
                    boxY = this.height / 2 - boxHeight / 2;
                    borderColor = -65595;

                    if (!this.slideBack && this.slideOut) {
                        this.backBufferGraphics.setColor(borderColor);
                        this.backBufferGraphics.setClip(0, 0, boxWidth, boxHeight);
                        this.backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight);
                        int itemHalfW = stringImage2.getWidth() / 2;
                        int itemH = stringImage2.getHeight() / 7;
                        int itemX = this.boxWidth / 2 - itemHalfW / 2;
                        int itemY = this.listStartY;
                        int row = 0;
                        while (row < GameScreen.listFrames[1].length) {
                            boolean selected = false;
                            if (cursor == row) {
                                selected = true;
                            }
                            GameCanvas.drawFrame(this.backBufferGraphics, stringImage2, itemX, itemY, 7, GameScreen.listFrames[1][row], selected);
                            if (cursor == row) {
                                int arrowHalfW = arrowheadImage.getWidth() / 2;
                                int arrowH = arrowheadImage.getHeight();
                                int leftArrowX = itemX - arrowHalfW - 5;
                                int leftArrowY = itemY + itemH / 2 - arrowheadImage.getHeight() / 2;
                                this.backBufferGraphics.setClip(leftArrowX, leftArrowY, arrowHalfW, arrowH);
                                this.backBufferGraphics.drawImage(arrowheadImage, leftArrowX, leftArrowY,
                                        Graphics.LEFT | Graphics.TOP);
                                int rightArrowX = itemX + itemHalfW + 5;
                                int rightArrowY = itemY + itemH / 2 - arrowheadImage.getHeight() / 2;
                                this.backBufferGraphics.setClip(rightArrowX, rightArrowY, arrowHalfW, arrowH);
                                this.backBufferGraphics.drawImage(arrowheadImage, rightArrowX - arrowHalfW, rightArrowY,
                                        Graphics.LEFT | Graphics.TOP);
                            }
                            ++row;
                            itemY += itemH + this.listGapA;
                        }
                    }
                    BaseScreen.graphics.setClip(boxX + this.slideOffset, boxY, this.boxWidth - (this.slideOffset << 1), this.boxHeight);
                    BaseScreen.graphics.drawImage(this.backBuffer, boxX, boxY,
                            Graphics.LEFT | Graphics.TOP);

                    GameCanvas.resetClip(BaseScreen.graphics);
                    leftMastX = boxX - mastImage.getWidth() / 4;
                    rightMastX = boxX + boxWidth - mastImage.getWidth() / 4;

                    mastYPos = boxY + this.mastY;
                    mastHalfW = mastImage.getWidth() / 2;
                    mastH = mastImage.getHeight();

                    BaseScreen.graphics.setClip(leftMastX + this.slideOffset, mastYPos, mastHalfW, mastH);
                    BaseScreen.graphics.drawImage(mastImage, leftMastX + this.slideOffset, mastYPos,
                            Graphics.LEFT | Graphics.TOP);

                    BaseScreen.graphics.setClip(rightMastX - this.slideOffset, mastYPos, mastHalfW, mastH);
                    BaseScreen.graphics.drawImage(mastImage, rightMastX - this.slideOffset - mastHalfW, mastYPos,
                            Graphics.LEFT | Graphics.TOP);

                    GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 0, 0);
                    break;

                // Music setting: the same box as the in-game menu, drawn from listFrames[2].
                case 4:
                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    boxX = this.width / 2 - boxWidth / 2;
                    boxY = this.height / 2 - boxHeight / 2;
                    borderColor = -65595;

                    if (!this.slideBack && this.slideOut) {
                        this.backBufferGraphics.setColor(borderColor);
                        this.backBufferGraphics.setClip(0, 0, boxWidth, boxHeight);
                        this.backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight);
                        int itemHalfW = stringImage2.getWidth() / 2;
                        int itemH = stringImage2.getHeight() / 7;
                        int itemX = this.boxWidth / 2 - itemHalfW / 2;
                        int itemY = this.listStartY;
                        int row = 0;
                        while (row < GameScreen.listFrames[2].length) {
                            boolean selected = false;
                            // The highlight and arrows sit one row below cursor, so cursor 0 and 1
                            // mark rows 1 and 2. The arrow offset itemH + 20 equals the row step
                            // when listGapB is 20.
                            if (cursor + 1 == row) {
                                selected = true;
                            }

                            GameCanvas.drawFrame(this.backBufferGraphics, stringImage2, itemX, itemY, 7, GameScreen.listFrames[2][row],
                                    selected);

                            if (cursor == row) {
                                int arrowHalfW = arrowheadImage.getWidth() / 2;
                                int arrowH = arrowheadImage.getHeight();
                                int leftArrowX = itemX - arrowHalfW - 5;
                                int arrowY = itemY + itemH / 2 - arrowheadImage.getHeight() / 2 + itemH + 20;
                                this.backBufferGraphics.setClip(leftArrowX, arrowY, arrowHalfW, arrowH);
                                this.backBufferGraphics.drawImage(arrowheadImage, leftArrowX, arrowY,
                                        Graphics.LEFT | Graphics.TOP);
                                int rightArrowX = itemX + itemHalfW + 5;
                                this.backBufferGraphics.setClip(rightArrowX, arrowY, arrowHalfW, arrowH);
                                this.backBufferGraphics.drawImage(arrowheadImage, rightArrowX - arrowHalfW, arrowY,
                                        Graphics.LEFT | Graphics.TOP);
                            }
                            ++row;
                            itemY += itemH + this.listGapB;
                        }
                    }
                    BaseScreen.graphics.setClip(boxX + this.slideOffset, boxY, this.boxWidth - (this.slideOffset << 1), this.boxHeight);
                    BaseScreen.graphics.drawImage(this.backBuffer, boxX, boxY,
                            Graphics.LEFT | Graphics.TOP);

                    GameCanvas.resetClip(BaseScreen.graphics);
                    leftMastX = boxX - mastImage.getWidth() / 4;
                    rightMastX = boxX + boxWidth - mastImage.getWidth() / 4;

                    mastYPos = boxY + this.mastY;
                    mastHalfW = mastImage.getWidth() / 2;
                    mastH = mastImage.getHeight();

                    BaseScreen.graphics.setClip(leftMastX + this.slideOffset, mastYPos, mastHalfW, mastH);
                    BaseScreen.graphics.drawImage(mastImage, leftMastX + this.slideOffset, mastYPos,
                            Graphics.LEFT | Graphics.TOP);

                    BaseScreen.graphics.setClip(rightMastX - this.slideOffset, mastYPos, mastHalfW, mastH);
                    BaseScreen.graphics.drawImage(mastImage, rightMastX - this.slideOffset - mastHalfW, mastYPos,
                            Graphics.LEFT | Graphics.TOP);

                    GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 0, 0);
                    break;

                // Tutorial board. This state's bottom bar uses fixed heights of 25, 5 and 2 px.
                case 10:
                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - 25;
                    BaseScreen.graphics.fillRect(0, barY, width, 25);
                    BaseScreen.graphics.setColor(-4556800);
                    BaseScreen.graphics.fillRect(0, barY, width, 5);
                    BaseScreen.graphics.setColor(-3305201);
                    BaseScreen.graphics.fillRect(0, barY + 5, width, 2);

                    int upW = upCoteImage.getWidth();
                    int upH = upCoteImage.getHeight();
                    int upX = this.width / 2 - upW / 2;
                    BaseScreen.graphics.drawImage(upCoteImage, upX, 0, Graphics.LEFT | Graphics.TOP);

                    // Time is drawn at timeX and remaining at remainMarginX from the right, both
                    // centered in the top bar.
                    int numRowY = upH / 2 - numberImage.getHeight() / 2;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.timeLeft, timeX, numRowY);
                    int remainX = this.width - this.remainMarginX;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.remaining, remainX, numRowY);

                    // roleFrameImage holds three faces, and animFrames[flashState] picks one.
                    // Example: flashState 2 shifts the image left by two frame widths.
                    int frameW = roleFrameImage.getWidth() / 3;
                    int frameH = roleFrameImage.getHeight();
                    int frameY = this.height - frameH - this.keyboardMarginY;
                    BaseScreen.graphics.setClip(0, frameY, frameW, frameH);
                    BaseScreen.graphics.drawImage(roleFrameImage, 0 - this.animFrames[this.flashState][0] * frameW, frameY,
                            Graphics.LEFT | Graphics.TOP);

                    int ptrHalfW = decorateImage.getWidth() / 2;
                    int ptrH = decorateImage.getHeight();
                    int ptrY = frameY - (ptrH + this.arrowGap);
                    BaseScreen.graphics.setClip(ptrX, ptrY, ptrHalfW, ptrH);

                    // The pointer alternates halves every 10 frames.
                    if (this.frameCounter % 20 >= 10) {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX - ptrHalfW, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    GameCanvas.resetClip(BaseScreen.graphics);

                    // The board starts where the face column ends, so it sits to the right of it.
                    int boardLeft = frameW;
                    int boardW = ballSettingImage.getWidth();
                    int boardH = ballSettingImage.getHeight();
                    int boardY = numRowY + (upCoteImage.getHeight() + this.ballRowGapY);
                    BaseScreen.graphics.drawImage(ballSettingImage, boardLeft, boardY, Graphics.LEFT | Graphics.TOP);

                    // Built lazily because initStage drops it.
                    if (this.templateDot == null) {
                        this.templateDot = new Dotz(this.ballsImage, 0, 0, 7, 3, 0);
                    }

                    int ballsX = boardLeft + this.ballOffsetX;
                    int ballsY = boardY + this.ballOffsetY;

                    // Dots are placed row by row: idx % 3 gives the column and idx / 3 the row.
                    // Example: idx 5 is column 2, row 1.
                    for (int idx = 0; idx < this.dotData.length; ++idx) {
                        this.templateDot.setState(this.dotData[idx][1]);
                        this.templateDot.setPosition(ballsX + (this.templateDot.getWidth() + this.ballGapX) * (idx % 3), ballsY + (this.templateDot.getHeight() + this.ballGapY) * (idx / 3));
                        this.templateDot.setFrame(this.dotData[idx][0]);
                        this.templateDot.draw(BaseScreen.graphics);
                        int bigW = bigNumberImage.getWidth() / 10;
                        int bigH = bigNumberImage.getHeight();
                        if (this.progress == idx) { // number of the next dot to burst
                            int bigX = ballsX + (this.templateDot.getWidth() + this.ballGapX) * (idx % 3) + this.templateDot.getWidth() / 2 - bigW / 2;
                            int bigY = ballsY + (this.templateDot.getHeight() + this.ballGapY) * (idx / 3) + this.templateDot.getHeight() / 2 - bigH / 2;
                            BaseScreen.graphics.setClip(bigX, bigY, bigW, bigH);
                            // The offset picks cell idx + 1 of bigNumberImage's ten. Example:
                            // progress 0 labels dot 0 with cell 1.
                            BaseScreen.graphics.drawImage(bigNumberImage, bigX - (idx + 1) * bigW, bigY, Graphics.LEFT | Graphics.TOP);
                        }
                        // Saving the state back lets changes made while drawing carry over to the
                        // next frame.
                        this.dotData[idx][1] = this.templateDot.getState();
                    }

                    // Ready banner: the upper half for 30 frames, then the lower half until frame
                    // 60, after which play starts. This countdown runs only in render.
                    if (this.showReady) {
                        ++this.readyTimer;
                        if (this.readyTimer > 30) {
                            this.readyRaised = true;
                        }
                        int readyW = readyImage.getWidth();
                        int readyH = readyImage.getHeight() / 2;
                        int readyY = this.height / 2 - readyH / 2;
                        int readyX = boardLeft + boardW / 2 - readyW / 2;
                        BaseScreen.graphics.setClip(readyX, readyY, readyW, readyH);
                        if (this.readyRaised) {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY - readyH, Graphics.LEFT | Graphics.TOP);
                        } else {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (this.readyTimer > 60) {
                            this.showReady = false;
                            this.readyRaised = false;
                            this.hintPending = false;
                            // Only the tutorial enables input here; the other games enable it in
                            // their own updates or do not check it.
                            this.inputEnabled = true;
                        }
                    }

                    // The soft-key bar differs for a pass, a failure and a running stage.
                    if (this.stagePassed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 4);
                    } else if (this.stageFailed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 1);
                    } else {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, -1);
                    }
                    break;

                // Target board: the same 3 by 3 layout, with the npc marker over the current
                // target.
                case 20:

                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    upW = upCoteImage.getWidth();
                    upH = upCoteImage.getHeight();
                    upX = this.width / 2 - upW / 2;
                    BaseScreen.graphics.drawImage(upCoteImage, upX, 0, Graphics.LEFT | Graphics.TOP);

                    numRowY = upH / 2 - numberImage.getHeight() / 2;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.timeLeft, timeX, numRowY);
                    remainX = this.width - this.remainMarginX;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.remaining, remainX, numRowY);

                    frameW = roleFrameImage.getWidth() / 3;
                    frameH = roleFrameImage.getHeight();
                    frameY = this.height - frameH - this.keyboardMarginY;
                    BaseScreen.graphics.setClip(0, frameY, frameW, frameH);
                    BaseScreen.graphics.drawImage(roleFrameImage, 0 - animFrames[this.flashState][0] * frameW, frameY,
                            Graphics.LEFT | Graphics.TOP);

                    ptrHalfW = decorateImage.getWidth() / 2;
                    ptrH = decorateImage.getHeight();
                    ptrY = frameY - (ptrH + arrowGap);
                    BaseScreen.graphics.setClip(ptrX, ptrY, ptrHalfW, ptrH);
                    if (this.frameCounter % 20 >= 10) {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX - ptrHalfW, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    GameCanvas.resetClip(BaseScreen.graphics); // draws board
                    boardLeft = frameW;
                    boardW = ballSettingImage.getWidth();
                    boardH = ballSettingImage.getHeight();
                    boardY = numRowY + (upCoteImage.getHeight() + this.ballRowGapY);
                    BaseScreen.graphics.drawImage(ballSettingImage, boardLeft, boardY,
                            Graphics.LEFT | Graphics.TOP);
                    // Built with type 1, where the tutorial uses type 0.
                    if (this.templateDot == null) {
                        this.templateDot = new Dotz(this.ballsImage, 0, 0, 7, 3, 1);
                    }

                    ballsX = boardLeft + this.ballOffsetX;
                    ballsY = boardY + this.ballOffsetY;
                    for (int idx = 0; idx < this.dotData.length; ++idx) {
                        this.templateDot.setState(this.dotData[idx][1]);
                        this.templateDot.setPosition(ballsX + (this.templateDot.getWidth() + this.ballGapX) * (idx % 3), ballsY + (this.templateDot.getHeight() + this.ballGapY) * (idx / 3));
                        this.templateDot.setFrame(this.dotData[idx][0]);
                        this.templateDot.draw(BaseScreen.graphics);
                        this.dotData[idx][1] = this.templateDot.getState();
                    }

                    if (this.showReady) {
                        ++this.readyTimer;
                        if (this.readyTimer > 30) {
                            this.readyRaised = true;
                        }
                        int readyW = readyImage.getWidth();
                        int readyH = readyImage.getHeight() / 2;
                        int readyY = this.height / 2 - readyH / 2;
                        int readyX = boardLeft + boardW / 2 - readyW / 2;
                        BaseScreen.graphics.setClip(readyX, readyY, readyW, readyH);
                        if (this.readyRaised) {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY - readyH, Graphics.LEFT | Graphics.TOP);
                        } else {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY, Graphics.LEFT | Graphics.TOP);
                        }

                        if (this.readyTimer > 60) {
                            this.showReady = false;
                            this.readyRaised = false;
                            this.hintPending = false;
                        }
                    } else if (this.progress < this.sequence.length) {
                        // sequence[progress] is the target dot; its column and row come from % 3
                        // and / 3.
                        int npcX = ballsX + (this.templateDot.getWidth() + this.ballGapX) * (this.sequence[this.progress] % 3);
                        int npcY = ballsY + (this.templateDot.getHeight() + this.ballGapY) * (this.sequence[this.progress] / 3);
                        int npcW = npcImage.getWidth();
                        int npcH = npcImage.getHeight();
                        int npcDrawX = npcX + (this.templateDot.getWidth() / 2 - npcW / 2);
                        int npcDrawY = npcY + (this.templateDot.getHeight() / 2 - npcH / 2);
                        BaseScreen.graphics.setClip(npcDrawX, npcDrawY, npcW, npcH);
                        BaseScreen.graphics.drawImage(npcImage, npcDrawX, npcDrawY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    if (this.stagePassed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 4);
                    } else if (this.stageFailed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 1);
                    } else {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, -1);
                    }
                    break;

                // Sequence board: the nine dots of dots, laid out in the same grid.
                case 30:

                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    upW = upCoteImage.getWidth();
                    upH = upCoteImage.getHeight();
                    upX = this.width / 2 - upW / 2;
                    BaseScreen.graphics.drawImage(upCoteImage, upX, 0, Graphics.LEFT | Graphics.TOP);

                    numRowY = upH / 2 - numberImage.getHeight() / 2;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.timeLeft, timeX, numRowY);
                    remainX = this.width - this.remainMarginX;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.remaining, remainX, numRowY);

                    frameW = roleFrameImage.getWidth() / 3;
                    frameH = roleFrameImage.getHeight();
                    frameY = this.height - frameH - this.keyboardMarginY;
                    BaseScreen.graphics.setClip(0, frameY, frameW, frameH);
                    BaseScreen.graphics.drawImage(roleFrameImage, 0 - animFrames[this.flashState][0] * frameW, frameY,
                            Graphics.LEFT | Graphics.TOP);

                    ptrHalfW = decorateImage.getWidth() / 2;
                    ptrH = decorateImage.getHeight();
                    ptrY = frameY - (ptrH + arrowGap);
                    BaseScreen.graphics.setClip(ptrX, ptrY, ptrHalfW, ptrH);
                    if (this.frameCounter % 20 >= 10) {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX - ptrHalfW, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    GameCanvas.resetClip(BaseScreen.graphics); // draws board
                    boardLeft = frameW;
                    boardW = ballSettingImage.getWidth();
                    boardH = ballSettingImage.getHeight();
                    boardY = numRowY + (upCoteImage.getHeight() + this.ballRowGapY);
                    BaseScreen.graphics.drawImage(ballSettingImage, boardLeft, boardY,
                            Graphics.LEFT | Graphics.TOP);

                    ballsX = boardLeft + this.ballOffsetX;
                    ballsY = boardY + this.ballOffsetY;
                    for (int idx = 0; idx < this.dots.length; ++idx) {
                        this.dots[idx].setPosition(ballsX + (this.dots[idx].getWidth() + this.ballGapX) * (idx % 3), ballsY + (this.dots[idx].getHeight() + this.ballGapY) * (idx / 3));
                        boolean flashing = false;
                        // The dot at sequence[sequenceStep] flashes until a correct press lights
                        // it. It is drawn only while frameCounter % 20 is 10 or more.
                        if (this.sequenceStep < this.sequence.length && this.sequenceStep != -1 && idx == this.sequence[this.sequenceStep] && !this.showReady && this.dots[idx].getState() != 1) {
                            flashing = true;
                        }
                        if (!flashing) { // draw the dot
                            this.dots[idx].draw(BaseScreen.graphics);
                        } else if (this.frameCounter % 20 >= 10) {
                            this.dots[idx].draw(BaseScreen.graphics);
                        }
                    }

                    if (this.showReady) {
                        ++this.readyTimer;
                        if (this.readyTimer > 30) {
                            this.readyRaised = true;
                        }
                        int readyW = readyImage.getWidth();
                        int readyH = readyImage.getHeight() / 2;
                        int readyY = this.height / 2 - readyH / 2;
                        int readyX = boardLeft + boardW / 2 - readyW / 2;
                        BaseScreen.graphics.setClip(readyX, readyY, readyW, readyH);
                        if (this.readyRaised) {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY - readyH, Graphics.LEFT | Graphics.TOP);
                        } else {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY, Graphics.LEFT | Graphics.TOP);
                        }

                        // Resetting frameCounter makes the first flash step start counting from
                        // zero.
                        if (this.readyTimer > 60) {
                            this.showReady = false;
                            this.readyRaised = false;
                            this.hintPending = false;
                            this.frameCounter = 0;
                        }
                    }

                    if (this.stagePassed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 4);
                    } else if (this.stageFailed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 1);
                    } else {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, -1);
                    }
                    break;

                // Pair board: 12 dots in 3 columns by 4 rows. ballGapX - 2 spaces them on both
                // axes, and they start half of ballOffsetY down.
                case 40:

                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    upW = upCoteImage.getWidth();
                    upH = upCoteImage.getHeight();
                    upX = this.width / 2 - upW / 2;
                    BaseScreen.graphics.drawImage(upCoteImage, upX, 0, Graphics.LEFT | Graphics.TOP);

                    numRowY = upH / 2 - numberImage.getHeight() / 2;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.timeLeft, timeX, numRowY);
                    remainX = this.width - this.remainMarginX;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.remaining, remainX, numRowY);

                    frameW = roleFrameImage.getWidth() / 3;
                    frameH = roleFrameImage.getHeight();
                    frameY = this.height - frameH - this.keyboardMarginY;
                    BaseScreen.graphics.setClip(0, frameY, frameW, frameH);
                    BaseScreen.graphics.drawImage(roleFrameImage, 0 - animFrames[this.flashState][0] * frameW, frameY,
                            Graphics.LEFT | Graphics.TOP);

                    ptrHalfW = decorateImage.getWidth() / 2;
                    ptrH = decorateImage.getHeight();
                    ptrY = frameY - (ptrH + arrowGap);
                    BaseScreen.graphics.setClip(ptrX, ptrY, ptrHalfW, ptrH);
                    if (this.frameCounter % 20 >= 10) {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX - ptrHalfW, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    GameCanvas.resetClip(BaseScreen.graphics);

                    boardLeft = frameW;
                    boardW = ballSettingImage.getWidth();
                    boardH = ballSettingImage.getHeight();
                    boardY = numRowY + (upCoteImage.getHeight() + this.ballRowGapY);
                    BaseScreen.graphics.drawImage(ballSettingImage, boardLeft, boardY,
                            Graphics.LEFT | Graphics.TOP);

                    ballsX = boardLeft + this.ballOffsetX;
                    ballsY = boardY + this.ballOffsetY / 2;
                    for (int idx = 0; idx < this.dots.length; ++idx) {
                        this.dots[idx].setPosition(ballsX + (this.dots[idx].getWidth() + this.ballGapX - 2) * (idx % 3),
                                ballsY + (this.dots[idx].getHeight() + this.ballGapX - 2) * (idx / 3));
                        this.dots[idx].draw(BaseScreen.graphics);
                        // The cursor frame is drawn over the selected dot at the dot's own origin.
                        if (this.selectedDot == idx) { // cursor frame
                            int selW = chooseBallImage.getWidth();
                            int selH = chooseBallImage.getHeight();
                            BaseScreen.graphics.setClip(ballsX + (this.dots[idx].getWidth() + this.ballGapX - 2) * (idx % 3),
                                    ballsY + (this.dots[idx].getHeight() + this.ballGapX - 2) * (idx / 3), selW, selH);
                            BaseScreen.graphics.drawImage(chooseBallImage, ballsX + (this.dots[idx].getWidth() + this.ballGapX - 2) * (idx % 3),
                                    ballsY + (this.dots[idx].getHeight() + this.ballGapX - 2) * (idx / 3), Graphics.LEFT | Graphics.TOP);
                        }
                    }

                    if (this.showReady) {
                        ++this.readyTimer;
                        if (this.readyTimer > 30) {
                            this.readyRaised = true;
                        }
                        int readyW = readyImage.getWidth();
                        int readyH = readyImage.getHeight() / 2;
                        int readyY = this.height / 2 - readyH / 2;
                        int readyX = boardLeft + boardW / 2 - readyW / 2;
                        BaseScreen.graphics.setClip(readyX, readyY, readyW, readyH);
                        if (this.readyRaised) {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY - readyH, Graphics.LEFT | Graphics.TOP);
                        } else {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY, Graphics.LEFT | Graphics.TOP);
                        }

                        if (this.readyTimer > 60) {
                            this.showReady = false;
                            this.readyRaised = false;
                            this.frameCounter = 0;
                        }
                    }

                    if (this.stagePassed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 4);
                    } else if (this.stageFailed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 1);
                    } else {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, -1);
                    }
                    break;

                // Color-scheme board: dot 0 alone in the top row, shifted by slideDistance, and
                // the six answer dots in the two rows below.
                case 50:

                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    upW = upCoteImage.getWidth();
                    upH = upCoteImage.getHeight();
                    upX = this.width / 2 - upW / 2;
                    BaseScreen.graphics.drawImage(upCoteImage, upX, 0, Graphics.LEFT | Graphics.TOP);

                    numRowY = upH / 2 - numberImage.getHeight() / 2;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.timeLeft, timeX, numRowY);
                    remainX = this.width - this.remainMarginX;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.remaining, remainX, numRowY);

                    frameW = roleFrameImage.getWidth() / 3;
                    frameH = roleFrameImage.getHeight();
                    frameY = this.height - frameH - this.keyboardMarginY;
                    BaseScreen.graphics.setClip(0, frameY, frameW, frameH);
                    BaseScreen.graphics.drawImage(roleFrameImage, 0 - animFrames[this.flashState][0] * frameW, frameY,
                            Graphics.LEFT | Graphics.TOP);

                    ptrHalfW = decorateImage.getWidth() / 2;
                    ptrH = decorateImage.getHeight();
                    ptrY = frameY - (ptrH + arrowGap);
                    BaseScreen.graphics.setClip(ptrX, ptrY, ptrHalfW, ptrH);
                    if (this.frameCounter % 20 >= 10) {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX - ptrHalfW, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    GameCanvas.resetClip(BaseScreen.graphics);

                    boardLeft = frameW;
                    boardW = ballSettingImage.getWidth();
                    boardH = ballSettingImage.getHeight();
                    boardY = numRowY + (upCoteImage.getHeight() + this.ballRowGapY);
                    BaseScreen.graphics.drawImage(ballSettingImage, boardLeft, boardY,
                            Graphics.LEFT | Graphics.TOP);

                    ballsX = boardLeft + this.ballOffsetX;
                    ballsY = boardY + this.ballOffsetY;

                    int dot0W = dots[0].getWidth();
                    int dot0H = dots[0].getHeight();
                    // Dot 0 sits in the middle column of the top row, above key 2.
                    this.dots[0].setPosition(ballsX + (dot0W + this.ballGapX) + this.slideDistance, ballsY);
                    // In the final phase, dot 0 blinks while progress is below colorMillis /
                    // frameDelay. It is drawn only when progress % 20 is 11 to 19. Example: 1200 /
                    // 100 gives 12 frames of blinking, then it stays solid.
                    if (!this.finalPhase || this.progress >= this.colorMillis / GameCanvas.frameDelay || this.progress % 20 > 10) { // blink the target dot in the final phase
                        this.dots[0].draw(BaseScreen.graphics);
                    }

                    for (int idx = 1; idx < this.dots.length; ++idx) {
                        // (idx + 2) % 3 and (idx + 2) / 3 place dots 1 to 6 in rows 1 and 2, like
                        // keys 4 to 9. Example: dot 1 is column 0 of row 1, and dot 4 is column 0
                        // of row 2.
                        this.dots[idx].setPosition(ballsX + (dot0W + this.ballGapX) * ((idx + 2) % 3), ballsY + (dot0H + this.ballGapY) * ((idx + 2) / 3));
                        this.dots[idx].draw(BaseScreen.graphics);
                    }

                    if (this.showReady) {
                        ++this.readyTimer;
                        if (this.readyTimer > 30) {
                            this.readyRaised = true;
                        }
                        int readyW = readyImage.getWidth();
                        int readyH = readyImage.getHeight() / 2;
                        int readyY = this.height / 2 - readyH / 2;
                        int readyX = boardLeft + boardW / 2 - readyW / 2;
                        BaseScreen.graphics.setClip(readyX, readyY, readyW, readyH);
                        if (this.readyRaised) {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY - readyH, Graphics.LEFT | Graphics.TOP);
                        } else {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY, Graphics.LEFT | Graphics.TOP);
                        }

                        if (this.readyTimer > 60) {
                            this.showReady = false;
                            this.readyRaised = false;
                            this.hintPending = false;
                            this.frameCounter = 0;
                        }
                    }

                    if (this.stagePassed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 4);
                    } else if (this.stageFailed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 1);
                    } else {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, -1);
                    }
                    break;

                // Odd-color board: a border frames the three candidates in the top row above the
                // six others.
                case 60:

                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    upW = upCoteImage.getWidth();
                    upH = upCoteImage.getHeight();
                    upX = this.width / 2 - upW / 2;
                    BaseScreen.graphics.drawImage(upCoteImage, upX, 0, Graphics.LEFT | Graphics.TOP);

                    numRowY = upH / 2 - numberImage.getHeight() / 2;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.timeLeft, timeX, numRowY);
                    remainX = this.width - this.remainMarginX;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.remaining, remainX, numRowY);

                    frameW = roleFrameImage.getWidth() / 3;
                    frameH = roleFrameImage.getHeight();
                    frameY = this.height - frameH - this.keyboardMarginY;
                    BaseScreen.graphics.setClip(0, frameY, frameW, frameH);
                    BaseScreen.graphics.drawImage(roleFrameImage, 0 - animFrames[this.flashState][0] * frameW, frameY,
                            Graphics.LEFT | Graphics.TOP);

                    ptrHalfW = decorateImage.getWidth() / 2;
                    ptrH = decorateImage.getHeight();
                    ptrY = frameY - (ptrH + arrowGap);
                    BaseScreen.graphics.setClip(ptrX, ptrY, ptrHalfW, ptrH);
                    if (this.frameCounter % 20 >= 10) {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX - ptrHalfW, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    GameCanvas.resetClip(BaseScreen.graphics);
                    boardLeft = frameW;
                    boardW = ballSettingImage.getWidth();
                    boardH = ballSettingImage.getHeight();
                    boardY = numRowY + (upCoteImage.getHeight() + this.ballRowGapY);
                    BaseScreen.graphics.drawImage(ballSettingImage, boardLeft, boardY,
                            Graphics.LEFT | Graphics.TOP);

                    GameCanvas.drawRoundBorder(BaseScreen.graphics, boardLeft + 10, boardY + 15, boardW - 20, this.dots[0].getHeight() + 10, 2, -473796); // frame around the first row
                    ballsX = boardLeft + this.ballOffsetX;
                    ballsY = boardY + this.ballOffsetY;
                    for (int idx = 0; idx < this.dots.length; ++idx) {
                        this.dots[idx].setPosition(ballsX + (this.dots[idx].getWidth() + this.ballGapX) * (idx % 3), ballsY + (this.dots[idx].getHeight() + this.ballGapY) * (idx / 3));
                        this.dots[idx].draw(BaseScreen.graphics);
                    }

                    if (this.showReady) {
                        ++this.readyTimer;
                        if (this.readyTimer > 30) {
                            this.readyRaised = true;
                        }
                        int readyW = readyImage.getWidth();
                        int readyH = readyImage.getHeight() / 2;
                        int readyY = this.height / 2 - readyH / 2;
                        int readyX = boardLeft + boardW / 2 - readyW / 2;
                        BaseScreen.graphics.setClip(readyX, readyY, readyW, readyH);
                        if (this.readyRaised) {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY - readyH, Graphics.LEFT | Graphics.TOP);
                        } else {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY, Graphics.LEFT | Graphics.TOP);
                        }

                        if (this.readyTimer > 60) {
                            this.showReady = false;
                            this.readyRaised = false;
                            this.hintPending = false;
                            this.frameCounter = 0;
                        }
                    }

                    if (this.stagePassed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 4);
                    } else if (this.stageFailed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 1);
                    } else {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, -1);
                    }
                    break;

                // Burst board: 12 dots in four rows, keyed like the keypad including *, 0 and #.
                case 70:

                    tileBackground(BaseScreen.graphics, settingBlockImage, this.width, this.height);

                    margin = 5;
                    BaseScreen.graphics.setColor(-473796);
                    barY = this.height - bottomBarHeight;
                    BaseScreen.graphics.fillRect(0, barY, width, bottomBarHeight);
                    BaseScreen.graphics.setColor(-4556800);
                    topH = bottomBarHeight / margin;
                    BaseScreen.graphics.fillRect(0, barY, width, topH);
                    BaseScreen.graphics.setColor(-3305201);
                    midH = topH / 2;
                    BaseScreen.graphics.fillRect(0, barY + margin, width, midH);

                    upW = upCoteImage.getWidth();
                    upH = upCoteImage.getHeight();
                    upX = this.width / 2 - upW / 2;
                    BaseScreen.graphics.drawImage(upCoteImage, upX, 0, Graphics.LEFT | Graphics.TOP);

                    numRowY = upH / 2 - numberImage.getHeight() / 2;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.timeLeft, timeX, numRowY);
                    remainX = this.width - this.remainMarginX;
                    GameCanvas.drawNumber(BaseScreen.graphics, numberImage, this.remaining, remainX, numRowY);

                    frameW = roleFrameImage.getWidth() / 3;
                    frameH = roleFrameImage.getHeight();
                    frameY = this.height - frameH - this.keyboardMarginY;
                    BaseScreen.graphics.setClip(0, frameY, frameW, frameH);
                    BaseScreen.graphics.drawImage(roleFrameImage, 0 - animFrames[this.flashState][0] * frameW, frameY,
                            Graphics.LEFT | Graphics.TOP);

                    ptrHalfW = decorateImage.getWidth() / 2;
                    ptrH = decorateImage.getHeight();
                    ptrY = frameY - (ptrH + arrowGap);
                    BaseScreen.graphics.setClip(ptrX, ptrY, ptrHalfW, ptrH);
                    if (this.frameCounter % 20 >= 10) {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        BaseScreen.graphics.drawImage(decorateImage, ptrX - ptrHalfW, ptrY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    GameCanvas.resetClip(BaseScreen.graphics);
                    boardLeft = frameW;
                    boardW = ballSettingImage.getWidth();
                    boardH = ballSettingImage.getHeight();
                    boardY = numRowY + (upCoteImage.getHeight() + this.ballRowGapY);
                    BaseScreen.graphics.drawImage(ballSettingImage, boardLeft, boardY,
                            Graphics.LEFT | Graphics.TOP);

                    ballsX = boardLeft + this.ballOffsetX;
                    // The rows use ballGapX vertically and start half of ballOffsetY down, so four
                    // rows fit.
                    ballsY = boardY + this.ballOffsetY / 2;
                    for (int idx = 0; idx < this.dots.length; ++idx) {
                        this.dots[idx].setPosition(ballsX + (this.dots[idx].getWidth() + this.ballGapX) * (idx % 3), ballsY + (this.dots[idx].getHeight() + this.ballGapX) * (idx / 3));
                        this.dots[idx].draw(BaseScreen.graphics);
                    }

                    if (this.showReady) {
                        ++this.readyTimer;
                        if (this.readyTimer > 30) {
                            this.readyRaised = true;
                        }
                        int readyW = readyImage.getWidth();
                        int readyH = readyImage.getHeight() / 2;
                        int readyY = this.height / 2 - readyH / 2;
                        int readyX = boardLeft + boardW / 2 - readyW / 2;
                        BaseScreen.graphics.setClip(readyX, readyY, readyW, readyH);
                        if (this.readyRaised) {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY - readyH, Graphics.LEFT | Graphics.TOP);
                        } else {
                            BaseScreen.graphics.drawImage(readyImage, readyX, readyY, Graphics.LEFT | Graphics.TOP);
                        }

                        if (this.readyTimer > 60) {
                            this.showReady = false;
                            this.readyRaised = false;
                            this.hintPending = false;
                            this.frameCounter = 0;
                        }
                    }

                    if (this.stagePassed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 4);
                    } else if (this.stageFailed) {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, 1);
                    } else {
                        GameCanvas.drawSideBars(BaseScreen.graphics, GameCanvas.vibrationOn, leftSoftImage, rightSoftImage, 1, -1);
                    }
                    break;

                case 101: // render loading screen

                    // The loading screen loads its own images and the background tile before
                    // drawing.
                    this.loadingImage1 = GameCanvas.loadImage(this.loadingImage1, "/loading1.png");
                    this.loadingImage2 = GameCanvas.loadImage(this.loadingImage2, "/loading2.png");
                    this.settingBlockImage = GameCanvas.loadImage(this.settingBlockImage, "/MenuRes/SettingBlock.png");
                    tileBackground(BaseScreen.graphics, this.settingBlockImage, this.width, this.height); // draw background image

                    frameW = loadingImage1.getWidth() / 3;
                    frameH = loadingImage1.getHeight();
                    int frameX = this.width / 2 - frameW / 2;
                    frameY = this.height / 2 - frameH / 2;
                    BaseScreen.graphics.setClip(frameX, frameY, frameW, frameH);

                    // loadingImage1 holds three frames; each shows for 10 frames of a 30-frame
                    // cycle.
                    if (this.frameCounter % 30 < 10) {
                        BaseScreen.graphics.drawImage(loadingImage1, frameX, frameY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    if (this.frameCounter % 30 >= 10 && this.frameCounter % 30 < 20) {
                        BaseScreen.graphics.drawImage(loadingImage1, frameX - frameW, frameY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    if (this.frameCounter % 30 >= 20) {
                        BaseScreen.graphics.drawImage(loadingImage1, frameX - frameW * 2, frameY,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    int loadW = this.loadingImage2.getWidth();
                    int loadH = this.loadingImage2.getHeight();
                    int loadX = this.width / 2 - loadW / 2;
                    int loadY = this.height / 2 - loadH / 2;
                    BaseScreen.graphics.drawImage(this.loadingImage2, loadX, loadY,
                            Graphics.LEFT | Graphics.TOP);

                    // After 50 frames the menu images and saved progress are loaded, and the main
                    // menu opens with its box sliding open.
                    if (this.frameCounter > 50) {
                        this.loadImages();
                        this.loadProgress();
                        this.setState(1);
                        this.slideSetup = true;
                        this.slideOut = false;
                    }
                    break;
            }
        }

        // Result banners are drawn over every state except the in-game and music menus.
        if (this.getState() != 3 && this.getState() != 4) {
            if (this.stagePassed) {

                // The local width is the banner image width; the screen width is read as
                // this.width.
                int width = this.endStrImage.getWidth();
                int halfH = this.endStrImage.getHeight() / 2;
                int bannerY = this.height / 2 - halfH / 2;

                // The pass banner speeds up by 8 each frame.
                this.bannerOffset += this.bannerSpeed;
                this.bannerSpeed += 8;

                GameCanvas.drawSplitImage(BaseScreen.graphics, this.endStrImage, 0 - width, this.width, bannerY, width, halfH, this.bannerOffset);
            }

            // The fail banner advances its offset by one per frame.
            if (this.stageFailed) {
                int width = this.endStrImage.getWidth();
                int halfH = this.endStrImage.getHeight() / 2;
                int bannerX = this.width / 2 - width / 2;
                int bannerY = this.height / 2 - halfH / 2;
                ++this.bannerOffset;
                GameCanvas.drawTiled(BaseScreen.graphics, this.endStrImage, bannerX, bannerY, width, halfH, 4, this.bannerOffset);
            }
        }
    }

    // Selects the suitable font depending on screen dimensions
    public final void setFontForSize(int width, int height) {
        if (width == 240 && height == 320) {
            this.font = GameCanvas.mediumFont;
        } else if (width == 240 && height == 299) {
            this.font = GameCanvas.largeFont;
        } else if (width == 176 && height == 208) {
            this.font = GameCanvas.mediumFont;
        } else if (width == 120 && height == 160 || width == 128 && height == 128) {
            this.font = GameCanvas.smallFont;
        } else if (width == 480 && height == 742) {
            this.font = GameCanvas.largeFont;
        } else {
            this.font = GameCanvas.smallFont;
        }
        BaseScreen.graphics.setFont(this.font);
    }

}
