package unnamed;

import Main.GameCanvas;
import Main.GameMID;
import Main.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screen driven by a numeric state: 1 main menu, 2 about, 3 help, 4 settings, 5 exit
 * confirmation, 6 music switch, 7 volume, 101 loading. update() handles keys and advances the
 * panel slide, and render() draws the current state. Choosing Play hands over with state 103,
 * which this class does not render.
 */
public final class GameScreen extends Screen {

    // Loading screen
    private Image loadingFrame1;
    private Image loadingFrame2;

    // Views
    private Image menuImg;
    private Image menuFrame;
    private Image labelImage;

    // MenuRes
    private Image settingBlock;
    private Image leftSoftKeyImage;
    private Image rightSoftKeyImage;
    private Image erectMast;
    private Image upMenuTitle;
    private Image imageStrip;
    private Image arrowhead;
    private Image exitImage;
    private Image volumeImage;
    private Image arrowhead_Small;

    /**
     * True while the main menu frame flashes after the selection moves. Starting it resets
     * frameCounter, so the flash always runs from count 0.
     */
    private boolean selectorBlink;
    /**
     * Main menu entry 0..4 (Play, Settings, About, Help, Quit). It wraps at both ends and also
     * selects which row of labelImage is shown.
     */
    private byte menuEntry;
    // set once a key has been handled, cleared when the key is released
    private boolean keyHandled;

    // frame indices of the image strip shown in each list screen
    public static byte[][] listFrames = new byte[][]{{4, 0}, {3, 4, 5, 6}, {4, 1, 2}};

    // back buffer of the panel
    private Image backBuffer;
    private Graphics backBufferGraphics;

    /**
     * Width and height of the central panel and of its back buffer. Only the three layouts in the
     * constructor set them; elsewhere they stay 0, and Image.createImage in the loading state
     * needs both to be positive.
     */
    private int boxWidth;
    private int boxHeight;
    // starts the panel animation on the next update
    private boolean slideSetup;
    /**
     * True while the panel is open or sliding open. The panel contents are redrawn only while this
     * is true and slideBack is false.
     */
    private boolean slideOut;
    /**
     * True during a close-then-reopen transition, from the moment the panel starts closing until
     * it is fully open again.
     */
    private boolean slideBack;
    /**
     * The slideOffset at which the panel counts as closed; at that point the two masts meet at the
     * panel centre.
     */
    private int slideTarget;
    private int slideSpeed;
    /**
     * Inset of each panel edge from its open position, from 0 (open) to slideTarget (closed). The
     * panel clip and both masts move by it.
     */
    private int slideOffset;

    // wrap text
    private String[] textLines;

    // for about menu
    private String aboutTxt =

            "SquuzDotz by FEEL.\nCopyright, 2009.\nExample Games Studio.\nwww.studio.example.\nAll rights reserved.\nThis game is a Sample Mobile Collection.\nFeel is a character of Sample Brand.\nwww.brand.example.\n*Feel*\nFeel is a romantic lovely rabbit. The thing it most likes to do is falling in love. Let's join its romance.\n";

    // for help menu
    private String helpTxt =

            "Each key represent each Dotz on the board.\nKey 1 \u2013 right first Dotz at the first line.\nKey 2 \u2013 middle Dotz at the first line.\nKey 3 \u2013 Dotz on the left at the first line.\nKey 4 \u2013 right first Dotz at the second line.\nKey 5 \u2013 middle Dotz at the second line.\nKey 6 \u2013 Dotz on the left at the second line.\nKey 7 \u2013 right first Dotz at the third line.\nKey 8 \u2013 middle Dotz at the third line.\nKey 9 \u2013 Dotz on the left at the third line.\nKey * \u2013 right first Dotz at the forth line.\nKey 0 \u2013 middle Dotz at the forth line.\nKey # \u2013 Dotz on the left at the forth line.\n";

    // for main and other menu
    private int menuBottomMargin;
    private int titleY;
    private int mastY;
    private int listTop;
    private int listGap;
    private int bottomBarHeight;
    private int textPadX;
    private int textPadY;

    // background tiling offsets
    private int bgOffsetX;
    private int bgOffsetY;

    /**
     * Its meaning depends on the state: the first shown text line in About and Help, the focused
     * row in Settings, and the chosen option in the music switch.
     */
    private int cursor;
    /**
     * Row of listFrames used by the image lists: 0 in Settings, 2 in the music switch.
     */
    private int listType;

    // Constructor
    public GameScreen(GameCanvas gameCanvas) {
        super(gameCanvas);

        // Layouts exist only for these three screen sizes; any other size leaves every layout
        // field at 0.
        if (width == 240 && height == 320) {
            boxWidth = 200;
            boxHeight = 160;
            menuBottomMargin = 13;

            titleY = 15;
            mastY = 40;
            listTop = 40;
            listGap = 25;

            bottomBarHeight = 25;
            textPadX = 18;
            textPadY = 5;

        } else if (width == 240 && height == 299) {
            boxWidth = 200;
            boxHeight = 160;

            menuBottomMargin = 13;

            titleY = 15;
            mastY = 40;
            listTop = 40;
            listGap = 25;

            bottomBarHeight = 25;
            textPadX = 18;
            textPadY = 5;

        } else if (width == 176 && height == 208) {

            boxWidth = 150;
            boxHeight = 110;

            menuBottomMargin = 8;

            titleY = 15;
            mastY = 40;
            listTop = 30;
            listGap = 20;

            bottomBarHeight = 25;
            textPadX = 18;
            textPadY = 5;

        }
    }

    /**
     * Called once per frame with the currently held key, or 0 when none. Key handling runs first
     * and the panel slide then advances one step, so a key that starts a slide also moves it in
     * the same call.
     */
    public final void update(int key) {


        keyCode = key;

        frameCounter++;

        // Background scroll offsets; drawTiledBackground wraps them back to 0 at the tile size.
        bgOffsetX++;
        bgOffsetY++;

        // A key acts once per press. After it is handled, later calls with the same held key are
        // ignored until a call with key 0 clears the flag.
        if (keyCode == 0) {
            keyHandled = false;
        }

        if (!keyHandled) {
            switch (getState()) {
                case 1: // main menu

                    switch (keyCode) {

                        case -4:
                        case Canvas.KEY_NUM6:

                            // Only the first move of a flash resets the counter, so further moves
                            // do not restart a flash already running.
                            if (!selectorBlink) {
                                frameCounter = 0;
                                selectorBlink = true;

                            }

                            menuEntry += 1;

                            // Wrap-around: 4 + 1 goes to 0 and 0 - 1 goes to 4, matching the five
                            // rows of labelImage.
                            if (menuEntry > 4) menuEntry = 0;

                            keyHandled = true;

                            break;

                        case -5:
                        case Canvas.KEY_NUM5:

                            keyHandled = true;

                            switch (menuEntry) {
                                case 0://Play Game


                                    setState(103);
                                    soundManager.playSound(9);

                                    break;
                                case 1://Settings

                                    setState(4);

                                    // Settings opens its panel from closed: slideSetup with
                                    // slideOut false makes the next slide start at slideTarget.
                                    slideSetup = true;

                                    cursor = 0;
                                    slideOut = false;

                                    break;
                                case 2://About

                                    setState(2);

                                    // About and Help show the panel already open, without sliding,
                                    // at whatever slideOffset the last transition left. They start
                                    // at the top of the text.
                                    cursor = 0;
                                    slideSetup = false;
                                    slideOut = true;

                                    break;
                                case 3://Help

                                    setState(3);

                                    cursor = 0;
                                    slideSetup = false;
                                    slideOut = true;

                                    break;
                                case 4://Quit

                                    // Quit slides its panel open from closed, the same way
                                    // Settings does.
                                    slideSetup = true;
                                    slideOut = false;

                                    setState(5);

                                    break;

                            }

                            break;

                        case -3:
                        case Canvas.KEY_NUM4:

                            if (!selectorBlink) {
                                frameCounter = 0;
                                selectorBlink = true;

                            }

                            menuEntry -= 1;

                            if (menuEntry < 0) menuEntry = 4;

                            keyHandled = true;
                            break;

                    }

                    break;

                case 2://About

                    if (keyCode == -7) {

                        setState(1);

                    }

                    if ((keyCode == -1) || (keyCode == Canvas.KEY_NUM2)) {

                        // One page is boxHeight / (font height + 5) lines; for boxHeight 160 and a
                        // 15-pixel font that is 8. Scrolling moves by whole pages and clamps at 0.
                        if (cursor != 0) cursor -= boxHeight / (font.getHeight() + 5);

                        if (cursor < 0) cursor = 0;

                        keyHandled = true;

                    }

                    if ((keyCode == -2) || (keyCode == Canvas.KEY_NUM8)) {

                        // Scrolling down is allowed only while lines remain past the current page.
                        // textLines holds the lines wrapped by the last About or Help render, and
                        // the same test decides whether the down arrow is shown.
                        if (cursor < textLines.length - boxHeight / (font.getHeight() + 5))
                            cursor += boxHeight / (font.getHeight() + 5);

                        keyHandled = true;

                    }

                    break;

                case 3://Help

                    if (keyCode == -7) {

                        setState(1);

                    }

                    if ((keyCode == -1) || (keyCode == Canvas.KEY_NUM2)) {

                        if (cursor != 0) cursor -= boxHeight / (font.getHeight() + 5);

                        if (cursor < 0) cursor = 0;

                        keyHandled = true;

                    }

                    if ((keyCode == -2) || (keyCode == Canvas.KEY_NUM8)) {

                        if (cursor < textLines.length - boxHeight / (font.getHeight() + 5))
                            cursor += boxHeight / (font.getHeight() + 5);

                        keyHandled = true;

                    }

                    break;

                case 4://Settings
                    switch (keyCode) {
                        case -7:
                            setState(1);
                            keyHandled = true;
                            break;
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5:

                            // Row 0 opens the music switch and row 1 the volume screen. From an
                            // open panel, both replace it through a close-then-reopen slide.
                            if (cursor == 0) {

                                slideSetup = true;
                                listType = 2;

                                // Starts the switch focused on the current setting: option 1 means
                                // music on, option 0 off.
                                if (GameCanvas.musicOn) {
                                    cursor = 1;
                                } else {
                                    cursor = 0;
                                }
                                setState(6);
                            } else if (cursor == 1) {
                                slideSetup = true;
                                cursor = 0;
                                listType = 2;
                                setState(7);


                            }
                            keyHandled = true;
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            // Settings has two rows, so cursor stays within 0..1.
                            if (cursor > 0) cursor -= 1;

                            keyHandled = true;

                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            if (cursor < 1) cursor += 1;

                            keyHandled = true;
                            break;
                    }

                    break;

                case 5://Exit

                    if (keyCode == -6) {
                        GameMID.app.destroyApp(true);
                    }

                    if (keyCode == -7) {

                        setState(1);

                    }

                    break;

                case 6://Music on/off
                    if ((keyCode == -2) || (keyCode == Canvas.KEY_NUM8)) {
                        if (cursor < 1) cursor += 1;

                        keyHandled = true;
                    }

                    if ((keyCode == -1) || (keyCode == Canvas.KEY_NUM2)) {
                        if (cursor > 0) cursor -= 1;
                        keyHandled = true;
                    }

                    if ((keyCode == -5) || (keyCode == -6) || (keyCode == Canvas.KEY_NUM5)) {

                        // The chosen option takes effect at once. Every exit from this state
                        // returns to Settings with cursor reset to 0 and starts a new slide.
                        if (cursor == 0) {
                            GameCanvas.musicOn = false;
                        } else {

                            GameCanvas.musicOn = true;
                            cursor = 0;

                        }

                        listType = 0;
                        cursor = 0;
                        slideSetup = true;
                        setState(4);

                        keyHandled = true;

                    }

                    if (keyCode == -7) {

                        cursor = 0;
                        listType = 0;
                        slideSetup = true;

                        setState(4);
                        keyHandled = true;

                    }

                    break;

                case 7://Settings volume

                    if ((keyCode == Canvas.KEY_NUM4) || (keyCode == -3)) {
                        // Volume changes apply immediately, in steps of 10 within 0..120. There is
                        // no cancel: every soft or select key simply returns to Settings.
                        GameCanvas.volume -= 10;

                        if (GameCanvas.volume < 0) GameCanvas.volume = 0;

                        keyHandled = true;

                    }

                    if ((keyCode == Canvas.KEY_NUM6) || (keyCode == -4)) {
                        GameCanvas.volume += 10;
                        if (GameCanvas.volume > 120) GameCanvas.volume = 120;

                        keyHandled = true;

                    }

                    if (keyCode == -6 || keyCode == -5 || keyCode == -7) {

                        slideSetup = true;
                        listType = 0;

                        setState(4);
                        keyHandled = true;

                    }

                    break;
            }
        }

        // Starts a slide. If the panel was closed (slideOut false), it opens from slideTarget. If
        // it was open and no transition is running, it closes and then reopens.
        if (slideSetup) {

            // Example: with boxWidth 200 and an erectMast 40 pixels wide, slideTarget is 100 - 10 =
            // 90.
            slideTarget = boxWidth / 2 - erectMast.getWidth() / 4;

            boolean started = true;

            if (!slideOut) {

                slideOut = true;

                slideOffset = slideTarget;
                started = false;

            }

            if ((slideOut) && (!slideBack) && (started)) {

                slideOut = false;
                slideBack = true;

            }

            // Each slide starts at speed 0 and accelerates by 2 per update.
            slideSpeed = 0;
            slideSetup = false;

        }

        // Opening: after k updates slideOffset has dropped by 0 + 2 + ... + 2(k-1) = k(k-1), so
        // starting from 90 the panel is fully open after 10 updates.
        if (slideOut) {

            slideOffset -= slideSpeed;

            slideSpeed += 2;

            if (slideOffset <= 0) {

                slideOffset = 0;
                slideSpeed = 0;

                // End of a close-then-reopen. Clearing slideBack lets render redraw the panel
                // contents again.
                if ((slideBack) && (slideOut)) {

                    slideBack = false;

                    return;

                }
            }
        } else if (slideBack) {

            // Closing uses the same acceleration in the opposite direction.
            slideOffset += slideSpeed;
            slideSpeed += 2;

            if (slideOffset >= slideTarget) {

                slideOffset = slideTarget;
                slideSpeed = 0;
                // Once closed, both flags are set, so the following updates run the opening
                // branch. Because slideBack stays set, the buffer keeps its old contents while
                // reopening; the new state's contents are drawn only once slideOffset is back at 0.
                slideBack = true;
                slideOut = true;

            }
        }

    }

    // tiling
    private void drawTiledBackground(Graphics g, Image image, int width, int height) {
        // Two extra columns and rows cover the partly visible tiles at the edges. Example: a
        // 240-pixel width with 32-pixel tiles gives 240 / 32 + 2 = 9 columns.
        int cols = width / image.getWidth() + 2;
        int rows = height / image.getHeight() + 2;

        // Keeps each offset within one tile so the pattern repeats without a seam; any value at or
        // above the tile size resets to 0.
        if (bgOffsetX >= image.getWidth()) bgOffsetX = 0;
        if (bgOffsetY >= image.getHeight()) bgOffsetY = 0;

        for (int i = 0; i < cols; i++) {

            // Tiles shift left by bgOffsetX but down by bgOffsetY, so rows start above the top edge
            // to leave no gap there.
            for (int j = -2; j < rows; j++) {

                g.drawImage(image, i * image.getWidth() - bgOffsetX,
                        j * image.getHeight() + bgOffsetY, 0);

            }

        }

    }

    /**
     * Draws the current state. Panel states first redraw the back buffer when allowed, then copy it
     * through a clip that shrinks by slideOffset on both sides, then draw the masts over the panel
     * edges.
     */
    public final void render() {

        switch (getState()) {
            case 1: { //Main menu

                drawTiledBackground(graphics, settingBlock, width, height);

                graphics.drawImage(menuImg, 0, 0, 0);

                // menuFrame holds two frames side by side; the clip shows one of them.
                int menuFrameW = menuFrame.getWidth() / 2;
                int menuFrameH = menuFrame.getHeight();

                int menuFrameX = width / 2 - menuFrameW / 2;
                int menuFrameY = height - menuFrameH - menuBottomMargin;

                if (selectorBlink) {

                    // The flash shows the right frame for counts 0..4 and the left frame after
                    // that. It ends at count 8, the first count above 7 in that half of the cycle.
                    if (frameCounter % 10 <= 4) {//first frame

                        graphics.setClip(menuFrameX, menuFrameY, menuFrameW, menuFrameH);
                        graphics.drawImage(menuFrame, menuFrameX - menuFrameW, menuFrameY, 0);

                    } else {//0 frame

                        if (frameCounter > 7) selectorBlink = false;

                        graphics.setClip(menuFrameX, menuFrameY, menuFrameW, menuFrameH);
                        graphics.drawImage(menuFrame, menuFrameX, menuFrameY, 0);

                    }

                } else {

                    graphics.setClip(menuFrameX, menuFrameY, menuFrameW, menuFrameH);
                    graphics.drawImage(menuFrame, menuFrameX, menuFrameY, 0);

                }


                // Operator precedence makes this (menuFrameH / 3) << 1, which is two thirds of
                // the frame height: 60 gives 40.
                int labelY = menuFrameY + (menuFrameH / 3 << 1);
                int labelW = labelImage.getWidth();
                int labelH = labelImage.getHeight() / 5;

                int labelX = width / 2 - labelW / 2;

                graphics.setClip(labelX, labelY, labelW, labelH);
                // labelImage holds five entry labels stacked vertically. Shifting it up by
                // menuEntry rows puts the selected label inside the clip.
                graphics.drawImage(labelImage, labelX, labelY - menuEntry

                        * labelH, 0);

                break;
            }

            case 2: { //About

                drawTiledBackground(graphics, settingBlock, width, height);

                // *** start draw down bar *** //
                graphics.setColor(-473796); // set color
                // The bottom bar is three layers: the full bar, a top strip of bottomBarHeight / 5
                // pixels, and a thinner strip 5 pixels down. With bottomBarHeight 25 these are 25,
                // 5 and 2 pixels high.
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight); // fill rect

                graphics.setColor(-4556800); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight / 5); // fill rect

                graphics.setColor(-3305201); // set color
                graphics.fillRect(0, height - bottomBarHeight + 5, width, (bottomBarHeight / 5) / 2); // fill rect
                // *** end draw down bar *** //

                int titleW = upMenuTitle.getWidth();
                // upMenuTitle holds four stacked titles: row 0 for Settings, music and volume, row
                // 1 for About, row 2 for Help, row 3 for Exit.
                int titleH = upMenuTitle.getHeight() / 4;

                int titleX = width / 2 - titleW / 2;

                graphics.setClip(titleX, titleY, titleW, titleH);
                graphics.drawImage(upMenuTitle, titleX, titleY - titleH * 1, 0);

                int boxX = width / 2 - boxWidth / 2;
                int boxY = height / 2 - boxHeight / 2;

                // The text is rewrapped every frame to the panel width minus a margin of
                // textPadX on each side: 200 - 36 = 164 pixels for the larger layouts.
                textLines = GameCanvas.wrapText(aboutTxt, font, boxWidth - (textPadX << 1), " ");

                int lineHeight = font.getHeight() + 5;

                // the panel content is only redrawn while the panel is open
                if (!slideBack && slideOut) {

                    // *** start draw elements on the back buffer *** //
                    backBufferGraphics.setColor(-65595); //set color
                    backBufferGraphics.setClip(0, 0, boxWidth, boxHeight); // set clip
                    backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight); // fill rect

                    // ***** start draw about text  ***** //
                    backBufferGraphics.setColor(-16777216); // set color

                    // y of the current line
                    int lineY = textPadY;

                    // Exclusive end index, clamped to the line count so a partial last page does
                    // not read past the end of textLines.
                    int lastLine =

                            (cursor + (boxHeight / lineHeight) > textLines.length) ?

                                    textLines.length :

                                    cursor + (boxHeight / lineHeight);

                    for (int z = cursor; z < lastLine; z++) {

                        backBufferGraphics.drawString(textLines[z], textPadX, lineY, 0);

                        lineY += font.getHeight() + 5;

                    }

                    // ****** end draw about text ****** //
                }

                // Only the middle of the buffer is shown: boxWidth - 2 * slideOffset pixels wide,
                // starting slideOffset in. With slideOffset 90 and boxWidth 200, a 20-pixel strip
                // remains.
                graphics.setClip(boxX + slideOffset, boxY, boxWidth - (slideOffset << 1), boxHeight);
                graphics.drawImage(backBuffer, boxX, boxY, 0);
                GameCanvas.resetClip(graphics);

                // *** start draw arrowhead about menu *** //
                int arrowWidth = 14;
                int arrowHeight = 8;

                int arrowX = width / 2 - arrowWidth / 2;
                int arrowBottomSpace = 2;
                int arrowUpY = boxY - arrowHeight - arrowBottomSpace;

                // The up arrow appears only when earlier lines exist. The down arrow below uses
                // the same test as scrolling down in update.
                if (cursor > 0) GameCanvas.drawArrow(graphics, arrowX, arrowUpY, arrowWidth, arrowHeight, -1089161, 2);

                int arrowTopSpace = 2;
                int arrowDownY = boxY + boxHeight + arrowTopSpace;

                if (cursor <

                        (textLines.length -

                                (boxHeight / lineHeight)))
                    GameCanvas.drawArrow(graphics, arrowX, arrowDownY, arrowWidth, arrowHeight, -1089161, 3);

                // ****** end draw arrowhead about menu ****** //

                // *** start draw mast images about view  *** //
                int leftMastX = boxX - erectMast.getWidth() / 4;
                // Each mast is centred on one panel edge, and slideOffset moves both toward the
                // centre as the panel closes. erectMast holds two halves: the left mast shows the
                // left half and the right mast shows the right half.
                int rightMastX = boxX + boxWidth - erectMast.getWidth() / 4;
                int mastYPos = boxY + mastY;
                int mastHalfW = erectMast.getWidth() / 2;
                int mastH = erectMast.getHeight();

                graphics.setClip(leftMastX + slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, leftMastX + slideOffset, mastYPos, 0);

                graphics.setClip(rightMastX - slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, rightMastX - slideOffset - mastHalfW, mastYPos, 0);
                // *** end draw mast images about view  *** //

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, -1, 0);

                break;
            }

            case 3: { //Help

                drawTiledBackground(graphics, settingBlock, width, height);

                // *** start draw down bar *** //
                graphics.setColor(-473796); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight); // fill rect

                graphics.setColor(-4556800); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight / 5); // fill rect

                graphics.setColor(-3305201); // set color
                graphics.fillRect(0, height - bottomBarHeight + 5, width, (bottomBarHeight / 5) / 2); // fill rect
                // *** end draw down bar *** //

                int titleW = upMenuTitle.getWidth();
                int titleH = upMenuTitle.getHeight() / 4;

                int titleX = width / 2 - titleW / 2;

                graphics.setClip(titleX, titleY, titleW, titleH);
                // Help uses title row 2 and otherwise draws exactly like About.
                graphics.drawImage(upMenuTitle, titleX, titleY - titleH * 2, 0);

                int boxX = width / 2 - boxWidth / 2;
                int boxY = height / 2 - boxHeight / 2;

                textLines = GameCanvas.wrapText(helpTxt, font, boxWidth - (textPadX << 1), " ");

                int lineHeight = font.getHeight() + 5;

                // the panel content is only redrawn while the panel is open
                if (!slideBack && slideOut) {

                    // *** start draw elements on the back buffer *** //
                    backBufferGraphics.setColor(-65595); //set color
                    backBufferGraphics.setClip(0, 0, boxWidth, boxHeight); // set clip
                    backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight); // fill rect

                    // ***** start draw help text  ***** //
                    backBufferGraphics.setColor(-16777216); // set color

                    int lineY = textPadY;

                    int lastLine =

                            (cursor + (boxHeight / lineHeight) > textLines.length) ?

                                    textLines.length :

                                    cursor + (boxHeight / lineHeight);

                    for (int z = cursor; z < lastLine; z++) {

                        backBufferGraphics.drawString(textLines[z], textPadX, lineY, 0);

                        lineY += font.getHeight() + 5;

                    }

                    // ****** end draw help text ****** //
                }

                graphics.setClip(boxX + slideOffset, boxY, boxWidth - (slideOffset << 1), boxHeight);

                graphics.drawImage(backBuffer, boxX, boxY, 0);

                GameCanvas.resetClip(graphics);

                // *** start draw arrowhead help menu *** //
                int arrowWidth = 14;
                int arrowHeight = 8;

                int arrowX = width / 2 - arrowWidth / 2;
                int arrowBottomSpace = 2;
                int arrowUpY = boxY - arrowHeight - arrowBottomSpace;

                if (cursor > 0) GameCanvas.drawArrow(graphics, arrowX, arrowUpY, arrowWidth, arrowHeight, -1089161, 2);

                int arrowTopSpace = 2;
                int arrowDownY = boxY + boxHeight + arrowTopSpace;

                if (cursor <

                        (textLines.length -

                                (boxHeight / lineHeight)))
                    GameCanvas.drawArrow(graphics, arrowX, arrowDownY, arrowWidth, arrowHeight, -1089161, 3);
                // ****** end draw arrowhead help menu ****** //

                // *** start draw mast images about view  *** //
                int leftMastX = boxX - erectMast.getWidth() / 4;
                int rightMastX = boxX + boxWidth - erectMast.getWidth() / 4;
                int mastYPos = boxY + mastY;
                int mastHalfW = erectMast.getWidth() / 2;
                int mastH = erectMast.getHeight();

                graphics.setClip(leftMastX + slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, leftMastX + slideOffset, mastYPos, 0);

                graphics.setClip(rightMastX - slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, rightMastX - slideOffset - mastHalfW, mastYPos, 0);
                // *** end draw mast images about view  *** //

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, -1, 0);

                break;
            }

            case 4: { //Settings

                drawTiledBackground(graphics, settingBlock, width, height);

                // *** start draw down bar *** //
                graphics.setColor(-473796); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight); // fill rect

                graphics.setColor(-4556800); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight / 5); // fill rect

                graphics.setColor(-3305201); // set color
                graphics.fillRect(0, height - bottomBarHeight + 5, width, (bottomBarHeight / 5) / 2); // fill rect
                // *** end draw down bar *** //

                int titleW = upMenuTitle.getWidth();
                int titleH = upMenuTitle.getHeight() / 4;

                int titleX = width / 2 - titleW / 2;

                graphics.setClip(titleX, titleY, titleW, titleH);
                graphics.drawImage(upMenuTitle, titleX, titleY, 0);

                int boxX = width / 2 - boxWidth / 2;
                int boxY = height / 2 - boxHeight / 2;

                // the panel content is only redrawn while the panel is open
                if (!slideBack && slideOut) {

                    backBufferGraphics.setColor(-65595); //set color
                    backBufferGraphics.setClip(0, 0, boxWidth, boxHeight); // set clip
                    backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight); // fill rect

                    // *** draw image list *** //
                    int itemW = imageStrip.getWidth() / 2;
                    // imageStrip is measured as 2 columns by 7 rows. List rows start at listTop
                    // and are itemH + listGap apart.
                    int itemH = imageStrip.getHeight() / 7;

                    int itemX = boxWidth / 2 - itemW / 2;

                    int itemY = listTop;

                    int arrowHalfW;

                    for (int row = 0; row < listFrames[listType].length; row++) {

                        boolean selected = false;

                        if (cursor == row) selected = true;

                        // The focused row is drawn with its focus flag set and is flanked by
                        // arrowhead halves placed 5 pixels out on each side.
                        GameCanvas.drawFrame(backBufferGraphics, imageStrip, itemX, itemY, 7, listFrames[listType][row], selected);

                        // if focused image
                        if (cursor == row) {

                            // draw arrowhead left
                            arrowHalfW = arrowhead.getWidth() / 2;

                            int arrowH = arrowhead.getHeight();

                            int leftArrowX = itemX - arrowHalfW - 5;
                            int leftArrowY = itemY + itemH / 2 - arrowhead.getHeight() / 2;

                            backBufferGraphics.setClip(leftArrowX, leftArrowY, arrowHalfW, arrowH);

                            backBufferGraphics.drawImage(arrowhead, leftArrowX, leftArrowY, 0);

                            // draw arrowhead right
                            int rightArrowX = itemX + itemW + 5;
                            int rightArrowY = itemY + itemH / 2 - arrowhead.getHeight() / 2;
                            backBufferGraphics.setClip(rightArrowX, rightArrowY, arrowHalfW, arrowH);

                            // arrowhead holds a left half and a right half. Shifting the image
                            // left by one half shows the right half in the clip.
                            backBufferGraphics.drawImage(arrowhead, rightArrowX - arrowHalfW, rightArrowY, 0);
                        }

                        // next gap to draw
                        itemY += itemH + listGap;

                    }
                }

                graphics.setClip(boxX + slideOffset, boxY, boxWidth - (slideOffset << 1), boxHeight);
                graphics.drawImage(backBuffer, boxX, boxY, 0);

                GameCanvas.resetClip(graphics);

                // *** start draw mast images about view  *** //
                int leftMastX = boxX - erectMast.getWidth() / 4;
                int rightMastX = boxX + boxWidth - erectMast.getWidth() / 4;
                int mastYPos = boxY + mastY;
                int mastHalfW = erectMast.getWidth() / 2;
                int mastH = erectMast.getHeight();

                graphics.setClip(leftMastX + slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, leftMastX + slideOffset, mastYPos, 0);

                graphics.setClip(rightMastX - slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, rightMastX - slideOffset - mastHalfW, mastYPos, 0);
                // *** end draw mast images about view  *** //

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, -1, 0);

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, 0, 0);

                break;
            }

            case 5: { //exit

                drawTiledBackground(graphics, settingBlock, width, height);

                // *** start draw down bar *** //
                graphics.setColor(-473796); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight); // fill rect

                graphics.setColor(-4556800); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight / 5); // fill rect

                graphics.setColor(-3305201); // set color
                graphics.fillRect(0, height - bottomBarHeight + 5, width, (bottomBarHeight / 5) / 2); // fill rect
                // *** end draw down bar *** //

                int titleW = upMenuTitle.getWidth();
                int titleH = upMenuTitle.getHeight() / 4;

                int titleX = width / 2 - titleW / 2;

                graphics.setClip(titleX, titleY, titleW, titleH);
                // Exit uses title row 3, and its buffer shows exitImage centred.
                graphics.drawImage(upMenuTitle, titleX, titleY - titleH * 3, 0);

                int boxX = width / 2 - boxWidth / 2;
                int boxY = height / 2 - boxHeight / 2;

                // the panel content is only redrawn while the panel is open
                if (!slideBack && slideOut) {

                    backBufferGraphics.setColor(-65595); //set color
                    backBufferGraphics.setClip(0, 0, boxWidth, boxHeight); // set clip
                    backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight); // fill rect
                    int exitImageX = boxWidth / 2 - exitImage.getWidth() / 2;
                    int exitImageY = boxHeight / 2 - exitImage.getHeight() / 2;
                    backBufferGraphics.drawImage(exitImage, exitImageX, exitImageY, 0);
                }

                graphics.setClip(boxX + slideOffset, boxY, boxWidth - (slideOffset << 1), boxHeight);
                graphics.drawImage(backBuffer, boxX, boxY, 0);

                GameCanvas.resetClip(graphics);

                // *** start draw mast images about view  *** //
                int leftMastX = boxX - erectMast.getWidth() / 4;
                int rightMastX = boxX + boxWidth - erectMast.getWidth() / 4;
                int mastYPos = boxY + mastY;
                int mastHalfW = erectMast.getWidth() / 2;
                int mastH = erectMast.getHeight();

                graphics.setClip(leftMastX + slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, leftMastX + slideOffset, mastYPos, 0);

                graphics.setClip(rightMastX - slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, rightMastX - slideOffset - mastHalfW, mastYPos, 0);
                // *** end draw mast images about view  *** //

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, 0, 0);

                break;
            }

            case 6: { //Music on/off

                drawTiledBackground(graphics, settingBlock, width, height);

                // *** start draw down bar *** //
                graphics.setColor(-473796); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight); // fill rect

                graphics.setColor(-4556800); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight / 5); // fill rect

                graphics.setColor(-3305201); // set color
                graphics.fillRect(0, height - bottomBarHeight + 5, width, (bottomBarHeight / 5) / 2); // fill rect
                // *** end draw down bar *** //

                int titleW = upMenuTitle.getWidth();
                int titleH = upMenuTitle.getHeight() / 4;

                int titleX = width / 2 - titleW / 2;

                graphics.setClip(titleX, titleY, titleW, titleH);
                graphics.drawImage(upMenuTitle, titleX, titleY, 0);

                int boxX = width / 2 - boxWidth / 2;
                int boxY = height / 2 - boxHeight / 2;

                // the panel content is only redrawn while the panel is open
                if (!slideBack && slideOut) {

                    backBufferGraphics.setColor(-65595); //set color
                    backBufferGraphics.setClip(0, 0, boxWidth, boxHeight); // set clip
                    backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight); // fill rect

                    // *** draw image list: title first, then the options *** //
                    int switchW = imageStrip.getWidth() / 2;
                    int switchH = imageStrip.getHeight() / 7;

                    int switchX = boxWidth / 2 - switchW / 2;
                    // Operator precedence makes this (listTop / 5) << 1: 40 gives 16 and 30 gives
                    // 12.
                    int switchY = listTop / 5 << 1;

                    for (int item = 0; item < listFrames[listType].length; item++) {

                        boolean focusedItem = false;

                        // the title row comes before the options
                        if (cursor + 1 == item) focusedItem = true;

                        GameCanvas.drawFrame(backBufferGraphics, imageStrip, switchX, switchY, 7, listFrames[listType][item], focusedItem);

                        if (cursor == item) {

                            int arrowW = arrowhead.getWidth() / 2;
                            int arrowH = arrowhead.getHeight();

                            // arrows sit beside the option one row below
                            int arrowLeftX = switchX - arrowW - 5;
                            int arrowY = switchY + switchH / 2 - arrowhead.getHeight() / 2 + switchH + listGap;

                            backBufferGraphics.setClip(arrowLeftX, arrowY, arrowW, arrowH);

                            backBufferGraphics.drawImage(arrowhead, arrowLeftX, arrowY, 0);

                            int arrowRightX = switchX + switchW + 5;

                            backBufferGraphics.setClip(arrowRightX, arrowY, arrowW, arrowH);

                            backBufferGraphics.drawImage(arrowhead, arrowRightX - arrowW, arrowY, 0);
                        }

                        switchY += switchH + listGap;

                    }
                }

                graphics.setClip(boxX + slideOffset, boxY, boxWidth - (slideOffset << 1), boxHeight);
                graphics.drawImage(backBuffer, boxX, boxY, 0);

                GameCanvas.resetClip(graphics);

                // *** start draw mast images about view  *** //
                int leftMastX = boxX - erectMast.getWidth() / 4;
                int rightMastX = boxX + boxWidth - erectMast.getWidth() / 4;
                int mastYPos = boxY + mastY;
                int mastHalfW = erectMast.getWidth() / 2;
                int mastH = erectMast.getHeight();

                graphics.setClip(leftMastX + slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, leftMastX + slideOffset, mastYPos, 0);

                graphics.setClip(rightMastX - slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, rightMastX - slideOffset - mastHalfW, mastYPos, 0);
                // *** end draw mast images about view  *** //

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, -1, 0);

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, 0, 0);

                break;
            }

            case 7: { //Volume

                drawTiledBackground(graphics, settingBlock, width, height);

                // *** start draw down bar *** //
                graphics.setColor(-473796); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight); // fill rect

                graphics.setColor(-4556800); // set color
                graphics.fillRect(0, height - bottomBarHeight, width, bottomBarHeight / 5); // fill rect

                graphics.setColor(-3305201); // set color
                graphics.fillRect(0, height - bottomBarHeight + 5, width, (bottomBarHeight / 5) / 2); // fill rect
                // *** end draw down bar *** //

                int titleW = upMenuTitle.getWidth();
                int titleH = upMenuTitle.getHeight() / 4;

                int titleX = width / 2 - titleW / 2;

                graphics.setClip(titleX, titleY, titleW, titleH);
                graphics.drawImage(upMenuTitle, titleX, titleY, 0);

                int boxX = width / 2 - boxWidth / 2;
                int boxY = height / 2 - boxHeight / 2;

                // the panel content is only redrawn while the panel is open
                if (!slideBack && slideOut) {

                    backBufferGraphics.setColor(-65595); //set color
                    backBufferGraphics.setClip(0, 0, boxWidth, boxHeight); // set clip
                    backBufferGraphics.fillRect(0, 0, boxWidth, boxHeight); // fill rect

                    // *** start draw list image *** //
                    int itemW = imageStrip.getWidth() / 2;

                    int itemX = boxWidth / 2 - itemW / 2;
                    int itemY = listTop / 5 << 1;

                    GameCanvas.drawFrame(backBufferGraphics, imageStrip, itemX, itemY, 7, 0, false);

                    //*** start draw sound bars
                    int barW = volumeImage.getWidth();
                    int barH = volumeImage.getHeight() / 2;

                    // Centres six bars of width barW within the panel.
                    int barX = boxWidth / 2 - barW * 6 / 2;
                    int barY = itemY + (height / 10 + imageStrip.getHeight() / 7);

                    int firstBarX = barX;
                    // One lit bar per 20 of volume, giving 0..6 bars: 70 lights 3 and 120 lights
                    // all 6.
                    int litBars = GameCanvas.volume / 20;

                    for (int t = 0; t < 6; t++) {
                        if (t < litBars) {

                            backBufferGraphics.setClip(barX, barY, barW, barH);

                            // volumeImage holds two stacked states: lit bars show the lower half
                            // and unlit bars the upper half.
                            backBufferGraphics.drawImage(volumeImage, barX, barY - barH, 0);

                        } else {

                            backBufferGraphics.setClip(barX, barY, barW, barH);

                            backBufferGraphics.drawImage(volumeImage, barX, barY, 0);

                        }

                        barX += barW;

                    }

                    int arrowW = arrowhead_Small.getWidth() / 2;
                    int arrowH = arrowhead_Small.getHeight();

                    // volumeImage.getHeight() / 4 is half a bar height, which centres the small
                    // arrows on the bars. After the loop barX is the right edge of the last bar,
                    // so the right arrow sits 2 pixels past it and the left arrow 2 pixels before
                    // the first bar.
                    int arrowY = barY + (volumeImage.getHeight() / 4 - arrowH / 2);
                    int leftArrowX = firstBarX - (arrowW + 2);
                    barX += 2;

                    backBufferGraphics.setClip(leftArrowX, arrowY, arrowW, arrowH);

                    backBufferGraphics.drawImage(arrowhead_Small, leftArrowX, arrowY, 0);

                    backBufferGraphics.setClip(barX, arrowY, arrowW, arrowH);

                    // The right arrow shows the right half of arrowhead_Small, as with the larger
                    // arrowheads.
                    backBufferGraphics.drawImage(arrowhead_Small, barX - arrowW, arrowY, 0);

                    // *** end draw sound bars
                }

                graphics.setClip(boxX + slideOffset, boxY, boxWidth - (slideOffset << 1), boxHeight);
                graphics.drawImage(backBuffer, boxX, boxY, 0);

                GameCanvas.resetClip(graphics);

                // *** start draw mast images about view  *** //
                int leftMastX = boxX - erectMast.getWidth() / 4;
                int rightMastX = boxX + boxWidth - erectMast.getWidth() / 4;
                int mastYPos = boxY + mastY;
                int mastHalfW = erectMast.getWidth() / 2;
                int mastH = erectMast.getHeight();

                graphics.setClip(leftMastX + slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, leftMastX + slideOffset, mastYPos, 0);

                graphics.setClip(rightMastX - slideOffset, mastYPos, mastHalfW, mastH);

                graphics.drawImage(erectMast, rightMastX - slideOffset - mastHalfW, mastYPos, 0);
                // *** end draw mast images about view  *** //

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, -1, 0);

                GameCanvas.drawSideBars(graphics, GameCanvas.vibrationOn, leftSoftKeyImage, rightSoftKeyImage, 0, 0);

                break;
            }

            // Loads only what the loading animation needs. After 50 frames it loads the menu
            // resources and the back buffer once, then moves to the main menu.
            case 101: { // loading
                // Load images for loading state
                loadingFrame1 = GameCanvas.loadImage(loadingFrame1, "/loading1.png");
                loadingFrame2 = GameCanvas.loadImage(loadingFrame2, "/loading2.png");
                settingBlock = GameCanvas.loadImage(settingBlock, "/MenuRes/SettingBlock.png");

                // Draw background
                drawTiledBackground(graphics, settingBlock, width, height);

                // Show loading animation
                if (loadingFrame2 != null) {

                    int loading1_Width = loadingFrame1.getWidth();
                    int loading1_Height = loadingFrame1.getHeight();

                    // loadingFrame1 holds three frames side by side; each shows for 10 counts in a
                    // 30-count cycle.
                    loading1_Width /= 3;

                    int loading1_X = width / 2 - loading1_Width / 2;
                    int loading1_Y = height / 2 - loading1_Height / 2;

                    graphics.setClip(loading1_X, loading1_Y, loading1_Width, loading1_Height);

                    if (frameCounter % 30 < 10) {

                        graphics.drawImage(loadingFrame1, loading1_X, loading1_Y, 0);

                    }

                    if ((frameCounter % 30 >= 10) && (frameCounter % 30 < 20)) {
                        graphics.drawImage(loadingFrame1, loading1_X - loading1_Width, loading1_Y, 0);

                    }

                    if (frameCounter % 30 >= 20) {
                        graphics.drawImage(loadingFrame1, loading1_X - loading1_Width * 2, loading1_Y, 0);
                    }

                    int loading2_Width = loadingFrame2.getWidth();
                    int loading2_Height = loadingFrame2.getHeight();

                    int loading2_X = width / 2 - loading2_Width / 2;
                    int loading2_Y = height / 2 - loading2_Height / 2;

                    graphics.drawImage(loadingFrame2, loading2_X, loading2_Y, 0);

                    // Small delay then load other resources
                    if (frameCounter > 50) {
                        // The loading images are released before the menu images are loaded.
                        loadingFrame1 = null;
                        loadingFrame2 = null;

                        // Load game resources
                        if (menuImg == null) {
                            menuImg = GameCanvas.loadImage(menuImg, "/MenuRes/MainMenu.png");
                            menuFrame = GameCanvas.loadImage(menuFrame, "/MenuRes/MenuFrame.png");
                            labelImage = GameCanvas.loadImage(labelImage, "/MenuRes/MenuStr.png");
                            leftSoftKeyImage = GameCanvas.loadImage(leftSoftKeyImage, "/MenuRes/LeftSoftIm.png");
                            rightSoftKeyImage = GameCanvas.loadImage(rightSoftKeyImage, "/MenuRes/RightSoftIm.png");
                            erectMast = GameCanvas.loadImage(erectMast, "/GameRes/ErectMast.png");
                            upMenuTitle = GameCanvas.loadImage(upMenuTitle, "/MenuRes/UpMenuStr.png");
                            imageStrip = GameCanvas.loadImage(imageStrip, "/GameRes/ImageStr2.png");
                            arrowhead = GameCanvas.loadImage(arrowhead, "/GameRes/Arrowhead.png");
                            exitImage = GameCanvas.loadImage(exitImage, "/MenuRes/Exit.png");
                            volumeImage = GameCanvas.loadImage(volumeImage, "/MenuRes/VolumeIm.png");
                            arrowhead_Small = GameCanvas.loadImage(arrowhead_Small, "/MenuRes/Arrowhead_Small.png");
                        }

                        // Create back buffer
                        if (backBuffer == null) {
                            // The back buffer is created once, boxWidth by boxHeight, and every
                            // panel state draws into it at the origin.
                            backBuffer = Image.createImage(boxWidth, boxHeight);
                            backBufferGraphics = backBuffer.getGraphics();

                        }

                        setState(1);
                        return;
                    }

                }

                break;
            }
        }

    }

    /**
     * Picks the font by screen size and applies it. Its height sets the line spacing and the lines
     * per page in About and Help; sizes not listed get the small font.
     */
    public final void setFontForSize(int w, int h) {
        // Choose appropriate font based on screen size
        if (w == 240 && h == 320) {
            font = GameCanvas.mediumFont;
        } else if (w == 240 && h == 299) {
            font = GameCanvas.largeFont;
        } else if (w == 176 && h == 208) {
            font = GameCanvas.mediumFont;
        } else if (w == 128 && h == 128 || w == 120 && h == 160) {
            font = GameCanvas.smallFont;
        } else if (w == 480 && h == 742) {
            font = GameCanvas.largeFont;
        } else {
            font = GameCanvas.smallFont; // Default
        }
        graphics.setFont(font);
    }

}
