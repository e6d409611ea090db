/*
 * Runs the game's frame loop on a MIDP canvas. A background thread waits out each frame and passes
 * the last pressed key to the active screen. It then repaints and waits for the paint to finish.
 * Paint copies an offscreen buffer to the display, then draws the next frame into it: first two
 * logos revealed tile by tile, then either a menu screen or a stage screen. The two screens hand
 * over to each other by reaching state 103. Static drawing, shuffling, random-number and
 * text-wrapping helpers share the fixed screen size and fonts held here.
 */
package Main;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.StageScreen;

public final class GameCanvas extends Canvas
  implements Runnable
{
  public static boolean endingShown;
  private Image buffer;
  public Graphics bufferGraphics;
  /**
   * Logical screen size. The constructor sizes the buffer from these values, and every full-screen
   * clip and centring uses them.
   */
  public static int screenWidth = 176;
  public static int screenHeight = 208;
  /**
   * Last pressed key, reset to 0 by any release. The run loop passes it on every frame, so a held
   * key is seen on each frame until it is released.
   */
  private static int keyCode;
  private boolean ready;
  private boolean loaded;
  /**
   * Milliseconds per frame for the run loop. It also turns frame counts into time for the logo
   * hold.
   */
  public static int frameDelay = 30;
  /**
   * Screen code read by paint and run: 1 is the first logo, 10 the second logo, 2 releases the
   * logos, 4 is the menu and 9 the stage.
   */
  private int state;
  /**
   * Tile order, built on first use and never reset, so both logos are revealed in the same order.
   */
  private int[] shuffle;
  private int frameCount;
  /**
   * Milliseconds each logo stays fully shown after its reveal ends.
   */
  private int duration;
  private Image firstLogo;
  private Image secondLogo;
  private StageScreen stageScreen;
  private GameScreen menuScreen;
  public static boolean musicOn = true;
  public static int volume = 100;
  public static boolean vibrationOn = true;
  public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  public static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public GameCanvas()
  {
    this.ready = true;
    this.state = 1;
    this.duration = 1000;

    setFullScreenMode(true);
    this.buffer = Image.createImage(screenWidth, screenHeight);
    this.bufferGraphics = this.buffer.getGraphics();
    this.firstLogo = loadImage(this.firstLogo, "/logo1.png");
    this.secondLogo = loadImage(this.secondLogo, "/logo2.png");
    this.loaded = false;
    // The thread starts only after the buffer and logos exist, because the paints it requests use
    // them from the first frame.
    Thread thread = new Thread(this);
    thread.start();
    System.out.println("MainCanvas");
  }

  public final void setState(int status)
  {
    this.state = status;
  }

  protected final void paint(Graphics g)
  {
    // The buffer is shown before it is redrawn, so the display always lags one paint behind what
    // this call draws.
    g.drawImage(this.buffer, 0, 0, 0);
    // The full clip is restored before clearing to white, because the helpers leave the clip set
    // to their last region.
    bufferGraphics.setColor(16777215);
    bufferGraphics.setClip(0, 0,
      screenWidth, screenHeight);
    bufferGraphics.fillRect(0, 0,
      screenWidth,
      screenHeight);
    switch (this.state)
    {
    case 1:
      this.frameCount += 1;
      drawRevealedImage(bufferGraphics, this.firstLogo,
        4, 6, this.frameCount);
      // Once all 24 tiles are shown, the logo is held until duration has passed. With frameDelay
      // 30 and duration 1000, (frameCount - 24) * 30 first exceeds 1000 at frameCount 58.
      if ((this.frameCount >= 24) && ((this.frameCount - 24) * frameDelay > this.duration))
      {
        this.state = 10;
        this.frameCount = 0;
      }
      break;
    case 2:
      // Both logos are dropped and the collector is run, so their memory can be reclaimed before
      // the menu is built.
      this.firstLogo = null;
      this.secondLogo = null;

      System.gc();
      this.state = 4;
      break;
    case 4:
      // The menu is built on first entry and any stage screen is released, so paint in this state
      // holds only the menu.
      if (this.menuScreen == null)
      {
        this.menuScreen = new GameScreen(this);
        this.menuScreen.setState(101);
        this.menuScreen.setFontForSize(screenWidth, screenHeight);
      }

      if (this.stageScreen != null)
      {
        this.stageScreen = null;
        System.gc();
      }
      this.menuScreen.render();
      break;
    case 9:
      // Mirror of the menu case: the stage screen is built lazily and the menu is released.
      if (this.stageScreen == null)
      {
        this.stageScreen = new StageScreen(this);
        this.stageScreen.setState(101);
        this.stageScreen.setFontForSize(screenWidth, screenHeight);
      }

      if (this.menuScreen != null)
      {
        this.menuScreen = null;
        System.gc();
      }
      this.stageScreen.render();
      break;
    case 10:
      this.frameCount += 1;
      // The first logo is still loaded here and is drawn whole beneath the second logo's reveal.
      int iLogoX = screenWidth / 2 - this.firstLogo.getWidth() / 2;
      int iLogoY = screenHeight / 2 - this.firstLogo.getHeight() / 2;

      bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
      bufferGraphics.drawImage(this.firstLogo, iLogoX,
        iLogoY, 0);

      drawRevealedImage(bufferGraphics, this.secondLogo,
        4, 6, this.frameCount);
      if ((this.frameCount >= 24) && ((this.frameCount - 24) * frameDelay > this.duration))
      {
        this.state = 2;
        this.frameCount = 0;
      }
    }
  }

  /**
   * Reveals the image in four horizontal bands, each growing downward from its top by progress
   * pixels. For example, h 40 and progress 3 shows rows 0-2, 10-12, 20-22 and 30-32. Once progress
   * exceeds h / 4, the whole region is drawn.
   */
  public static void drawTiled(Graphics g, Image image, int x, int y, int w, int h, int ax, int progress)
  {
    int t = h / 4;
    
    boolean fillClip = progress > t;
    if (fillClip)
    {
      g.setClip(x, y, w, h);
      g.drawImage(image, x, y, 0);
    }
    else
    {
      for (int k = 0; k < 4; k++)
      {
        g.setClip(x, y + k * t, w, progress);
        g.drawImage(image, x, y, 0);
      }
    }
  }

  public static void drawSplitImage(Graphics g, Image image, int startX, int endX, int y, int w, int h, int moveDistance)
  {
    // The top half slides right from startX and the bottom half slides left from endX. Both stop
    // where they line up, e.g. startX 0, endX 100, w 40 clamps moveDistance at 50.
    int iCenterX = endX - startX + w;

    int iHalfImageX = w / 2;
    int iHalfCenterX = iCenterX / 2 - iHalfImageX;
    if (moveDistance >= iHalfCenterX)
      moveDistance = iHalfCenterX;
    // Drawing at y - h puts image row h at the top of each clip, so the visible halves start h
    // rows down in the image.
    g.setClip(startX + moveDistance, y, w, h / 2);
    g.drawImage(image, startX + moveDistance,
      y - h, 0);
    g.setClip(endX - moveDistance, y + h / 2, w, h / 2);

    g.drawImage(image, endX - moveDistance,
      y - h, 0);
  }

  public final void keyPressed(int key)
  {
    keyCode = key;
  }

  public final void keyReleased(int key)
  {
    keyCode = 0;
  }

  public static int addIfElapsed(int value, int frameDelay, int elapsed, int step)
  {
    // Example: frameDelay 10 requires elapsed >= 100 before step is added; frameDelay 0 throws
    // ArithmeticException.
    int requiredFrames = 1000 / frameDelay;
    return elapsed >= requiredFrames ? value + step : value;
  }

  /**
   * Returns a value from from up to to - 1. The shift clears the sign bit so the remainder is
   * never negative. For example, from 3 and to 7 gives 3 to 6. If from >= to, a stack trace is
   * printed and 0 is returned.
   */
  public static int randomInRange(Random r, int from, int to)
  {
    int result = 0;
    if (from < to)
      result = (r.nextInt() >>> 1) % (to - from) + from;
    else
      try
      {
        throw new IllegalAccessException();
      } catch (IllegalAccessException ex)
      {
        ex.printStackTrace();
      }
    return result;
  }

  public static void resetClip(Graphics g)
  {
    g.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Fills a rounded rectangle, then draws two outlines in the border colour, the second inset by
   * one pixel on each side, giving a 2-pixel border.
   */
  public static void drawRoundBorder(Graphics g, int x, int y, int width, int height, int borderColor, int fillColor)
  {
    g.setColor(fillColor);
    g.fillRoundRect(x, y, width, height, 5, 5);
    g.setColor(borderColor);
    for (int i = 0; i < 2; i++)
      g.drawRoundRect(x + i, y + i,
        width - (i << 1), height - (i << 1),
        5, 5);
  }

  /**
   * Draws number centred on x, using digits as a strip of ten equal cells in the order 0 to 9.
   * Each digit is clipped to one cell, and the strip is shifted left by digit times the cell
   * width.
   */
  public static void drawNumber(Graphics g, Image digits, int number, int x, int y)
  {
    int iWidth = digits.getWidth();
    int iHeight = digits.getHeight();

    int iXS = iWidth / 10;

    int iDigits = 1;
    int iCnt = number;
    // Counts the digits, so 0 counts as one digit and 305 as three.
    while (true)
    {
      iCnt /= 10;
      if (iCnt <= 0)
        break;
      iDigits++;
    }
    x -= iDigits * iXS / 2;
    while (iDigits > 0)
    {
      int i = 1;
      for (int j = 1; j < iDigits; j++)
        i *= 10;
      g.setClip(x, y, iXS, iHeight);
      // For 305 the divisor i runs 100, 10, 1 and picks the digits 3, 0, 5 from left to right.
      g.drawImage(digits, x - number / i % 10 * iXS,
        y, 0);
      x += iXS;
      iDigits--;
    }
  }

  /**
   * Treats (x, y) as the top-left corner of a 14 by 8 box. Direction 0 points left, 1 right, 2 up
   * and 3 down; any other value draws nothing.
   */
  public static void drawArrow(Graphics g, int x, int y, int w, int h, int color, int direction)
  {
    g.setColor(color);
    x += 7;
    y += 4;
    switch (direction)
    {
    case 0:
      g.fillTriangle(x + 7, y - 4, x - 7, 
        y, x + 7, y + 4);
      break;
    case 1:
      g.fillTriangle(x - 7, y - 4, x + 7, 
        y, x - 7, y + 4);
      break;
    case 2:
      g.fillTriangle(x, y - 4, x - 7, 
        y + 4, x + 7, y + 4);
      break;
    case 3:
      g.fillTriangle(x, y + 4, x - 7, 
        y - 4, x + 7, y - 4);
    }
  }

  /**
   * Returns a random permutation of 0 to x*y - 1. The values are stored offset by 1 so that 0 can
   * mark a slot already taken.
   */
  public static int[] shuffle(int x, int y)
  {
    Random r = new Random();
    int[] temp = new int[x * y];
    int[] shuffle = new int[x * y];
    for (int i = 0; i < temp.length; i++)
      temp[i] = (i + 1);
    // Redraws random slots until an untaken one turns up, so each value is picked exactly once.
    // Repeats get more frequent as the slots fill.
    for (int i = 0; i < shuffle.length; )
    {
      int randomNum = (r.nextInt() >>> 1) % shuffle.length;
      if (temp[randomNum] != 0)
      {
        shuffle[(i++)] = (temp[randomNum] - 1);
        temp[randomNum] = 0;
      }
    }
    return shuffle;
  }

  /**
   * Same method as shuffle, fixed at a permutation of 0 to 5.
   */
  public static int[] shuffleSix(int size)
  {
    Random r = new Random();
    int[] temp = new int[6];
    int[] shuffle = new int[6];
    for (int i = 0; i < temp.length; i++)
      temp[i] = (i + 1);
    for (int i = 0; i < shuffle.length; )
    {
      int randomNum = (r.nextInt() >>> 1) % shuffle.length;
      if (temp[randomNum] != 0)
      {
        shuffle[(i++)] = (temp[randomNum] - 1);
        temp[randomNum] = 0;
      }
    }
    return shuffle;
  }

  /**
   * Fills the source with 1,1,2,2 up to 6,6, so the result holds each of 0 to 5 exactly twice in
   * random order.
   */
  public static int[] shufflePairs(int rand2, int rand3, int rand7)
  {
    Random r = new Random();
    int[] temp = new int[12];
    int[] shuffle = new int[12];
    for (int i = 0; i < 6; i++)
      for (int j = 0; j < 2; j++)
        temp[(i << 1) + j] = (i + 1);
    for (int i = 0; i < shuffle.length; )
    {
      int randomNum = (r.nextInt() >>> 1) % shuffle.length;
      if (temp[randomNum] != 0)
      {
        shuffle[(i++)] = (temp[randomNum] - 1);
        temp[randomNum] = 0;
      }
    }
    return shuffle;
  }

  /**
   * Splits str into lines no wider than maxWidth. A newline ends a line when the text before it
   * fits. Otherwise the cut falls just after the last breakChar character before the width limit,
   * or at the limit itself if there is no such character.
   */
  public static String[] wrapText(String str, Font fnt, int maxWidth, String breakChar)
  {
    Vector bits = new Vector();
    String temp = str;
    int subEnd;

    int searchLength = 1;

    // length of the previous line, used as the starting guess for the next one
    int prevEnd = 1;
    try
    {
      while (temp != null)
      {
        subEnd = temp.indexOf("\n");
        // A newline at index 0 leaves subEnd at 0 and gives an empty line. A newline after text
        // too wide to fit is ignored, and the text is cut by width instead.
        if (subEnd > 0)
        {
          String temp2 = temp.substring(0, subEnd);
          if (fnt.stringWidth(temp2) >= maxWidth)
            subEnd = -1;
        }
        if (subEnd == -1)
        {
          // The previous line's length is reused as the first guess. The whole rest is taken at
          // once only when it is shorter than that guess and fits.
          if (prevEnd > temp.length() && fnt.stringWidth(temp) <= maxWidth)
          {
            subEnd = temp.length();
          }
          else
          {
            subEnd = Math.min(prevEnd, temp.length());
            if (fnt.stringWidth(temp.substring(0, subEnd)) > maxWidth)
              searchLength = -1;
            else
              searchLength = 1;
            if (subEnd < temp.length() || searchLength < 0)
            {
              // Steps one character at a time, shrinking while the prefix is too wide and growing
              // while one more character would still fit. It stops at the text's end.
              while ((fnt.stringWidth(temp.substring(0, subEnd)) > maxWidth) || (fnt.stringWidth(temp.substring(0, subEnd + 1)) <= maxWidth))
              {
                subEnd += searchLength;
                if (subEnd == temp.length())
                  break;
              }
            }
          }
          if (!breakChar.equals(null))
            if (subEnd < temp.length())
            {
              boolean found = false;
              int tempEnd = subEnd;
              // Walks back for a break character. With "ab cd", breakChar " " and a cut at 4, the
              // space before index 3 is found, giving the line "ab " and leaving "cd".
              while (tempEnd > 0)
              {
                for (int i = 0; i < breakChar.length(); i++)
                {
                  String compare = breakChar.substring(i, i + 1);
                  if (compare.equals(temp.substring(tempEnd - 1, tempEnd)))
                    found = true;
                  if (found)
                    break;
                }
                if (found) {
                  break;
                }
                tempEnd--;
              }

              if (!found)
                tempEnd = subEnd;
              subEnd = tempEnd;
            }
        }
        prevEnd = subEnd;

        bits.addElement(temp.substring(0, subEnd));
        if (subEnd == temp.length()) {
          temp = null;
        }
        else {
          temp = temp.substring(subEnd);
          // The newline that ended a line is dropped, so the next line does not start with it.
          if (temp.substring(0, 1).equals("\n"))
            temp = temp.substring(1);
        }
      }
    }
    catch (Exception e) {
      // Any exception stops the split, and the lines gathered so far are returned.
      System.out.println("getSubsection:" + e);
    }

    String[] returnArray = new String[bits.size()];
    for (int i = 0; i < returnArray.length; i++)
      returnArray[i] = ((String)bits.elementAt(i));
    bits.removeAllElements();
    return returnArray;
  }

  public static void drawSideBars(Graphics g, boolean alignLeftFlag, Image leftImage, Image rightImage, int leftFrame, int rightFrame)
  {
    int iWidth = leftImage.getWidth();
    // leftImage has 2 frames and rightImage 5; a negative frame leaves that bar undrawn.
    int iHeight = leftImage.getHeight() / 2;
    int x = 0;
    int y = 0;

    // The two bars go in the bottom corners, 2 pixels from the edges. alignLeftFlag swaps which
    // corner each bar takes.
    x = alignLeftFlag ? 2 : screenWidth - iWidth;
    y = screenHeight - iHeight - 2;
    if (leftFrame >= 0)
    {
      g.setClip(x, y, iWidth, iHeight);
      // Shifting the image up by frame * height, under a clip one frame tall, shows just that
      // frame.
      g.drawImage(leftImage, x, y - leftFrame * iHeight,
        0);
    }
    iWidth = rightImage.getWidth();
    iHeight = rightImage.getHeight() / 5;
    y = screenHeight - iHeight - 2;
    x = alignLeftFlag ? screenWidth - iWidth : 2;
    if (rightFrame >= 0)
    {
      g.setClip(x, y, iWidth, iHeight);
      g.drawImage(rightImage, x, y - rightFrame * iHeight,
        0);
    }
  }

  // Reveals the image tile by tile in a random order on a 4x6 grid
  private void drawRevealedImage(Graphics g, Image image, int w, int h, int reveal)
  {
    int x = screenWidth / 2 - image.getWidth() / 2;
    int y = screenHeight / 2 - image.getHeight() / 2;
    if (this.shuffle == null)
      this.shuffle = shuffle(4, 6);
    // Tile sizes round down, so any leftover right or bottom strip stays hidden until reveal
    // reaches 24 and the whole image is drawn.
    int xS = image.getWidth() / 4;
    int yS = image.getHeight() / 6;

    boolean fillClip = reveal >= 24;
    if (fillClip)
    {
      g.setClip(x, y, image.getWidth(), 
        image.getHeight());
      g.drawImage(image, x, y, 0);
    }
    else
    {
      for (int f = 0; f < reveal; f++)
      {
        // Shuffled tile index t maps to column t % 4 and row t / 4, giving 4 columns and 6 rows.
        // For example, 9 is column 1, row 2.
        g.setClip(x + this.shuffle[f] % 4 * xS, 
          y + this.shuffle[f] / 4 * yS, 
          xS, yS);
        g.drawImage(image, x, y, 0);
      }
    }
  }

  /**
   * Loads from the resource path only when image is null; a non-null image is returned as is. On
   * IOException the error is printed and the still-null image is returned.
   */
  public static Image loadImage(Image image, String imageName)
  {
    if (image == null)
      try
      {
        image = Image.createImage(imageName);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();

        System.err.println("IOE from " + imageName);
      }
    return image;
  }

  /**
   * Treats sprite as two columns of frames with rows rows each, and draws one frame clipped in
   * place.
   */
  public static void drawFrame(Graphics g, Image sprite, int x, int y, int rows, int frame, boolean flip)
  {
    int frameWidth = sprite.getWidth() / 2;
    int frameHeight = sprite.getHeight() / rows;

    g.setClip(x, y, frameWidth, frameHeight);

    // flip shows the right-hand column by shifting the sheet left by one frame width.
    if (flip)
      g.drawImage(sprite, x - frameWidth, y - frame * frameHeight, 0);
    else
      g.drawImage(sprite, x, y - frame * frameHeight, 0);
  }

  public final void hideNotify()
  {
    // Leaving the screen during play opens the in-game menu as the left soft key does, which
    // keeps the game state in stageCode for resume. A stage's description page stays up, as
    // nothing runs there yet.
    if ((this.state == 9) && (this.stageScreen.getState() >= 10) && !this.stageScreen.inMenu)
      this.stageScreen.handleKey(-6);
  }

  /**
   * Alternates logic and painting forever. The logo states and state 2 advance inside paint, so
   * only the menu and stage states are updated here.
   */
  public final void run()
  {
    while (true)
    {
      long endTime = System.currentTimeMillis() + frameDelay;
      // Yields until a full frameDelay has passed and ready is set.
      while ((System.currentTimeMillis() < endTime) || (!this.ready))
      {
        Thread.yield();
      }

      switch (this.state)
      {
      case 4:
        if (this.menuScreen != null)
        {
          this.menuScreen.update(keyCode);
          // A screen left at 103 hands over to the other one.
          if (this.menuScreen.getState() == 103)
            this.state = 9;
        }
        if ((this.stageScreen != null) && (this.stageScreen.getState() == 103))
        {
          this.stageScreen = null;
          System.gc();
        }
        break;
      case 9:
        if ((this.menuScreen != null) && (this.menuScreen.getState() == 103))
        {
          this.menuScreen = null;
          System.gc();
        }
        if (this.stageScreen != null)
        {
          // The stage receives the current key on every frame, 0 when no key is held.
          this.stageScreen.handleKey(keyCode);
          if (this.stageScreen.getState() == 103)
            this.state = 4;
        }
        break;
      }

      repaint(0, 0,
        screenWidth, screenHeight);
      // Blocks until paint has finished, so the next update never overlaps a frame being drawn.
      serviceRepaints();
    }
  }
}
