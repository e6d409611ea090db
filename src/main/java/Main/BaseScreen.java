/*
 * The state, screen size and drawing target that every screen shares: graphics and display are
 * static and so shared by all screens, while width and height are copied from GameCanvas when each
 * screen is built.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The state, key, font and graphics that GameCanvas hands to each screen. Every screen draws on
 * graphics, the canvas's buffer, which paint shows on the next frame.
 */
public class BaseScreen
{
  /**
   * Each new screen's constructor sets this again, so every screen draws on the buffer of the
   * canvas most recently passed in.
   */
  protected static Graphics graphics;
  // the MIDlet's Display, whose vibrate(int) shakes the phone
  protected static Display display;
  /**
   * Read once at construction, so a screen keeps the size GameCanvas had when the screen was made.
   */
  protected int width = GameCanvas.screenWidth;
  protected int height = GameCanvas.screenHeight;
  protected int frameCounter;
  protected int keyCode;
  protected Font font;
  protected boolean hintPending;
  protected boolean inputEnabled;
  private int state;

  public BaseScreen(GameCanvas canvas)
  {
    graphics = canvas.bufferGraphics;
  }

  public final int getState()
  {
    return this.state;
  }

  public final void setState(int status)
  {
    this.state = status;
  }
}
