/*
 * Starts the game. The first startApp records the MIDlet and its Display for the screens and
 * builds the canvas, and every startApp makes that canvas current. pauseApp passes a pause on to
 * the canvas as a hide.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMID extends MIDlet
{
  // the running MIDlet, which the Quit menu ends
  public static GameMID app;
  private GameCanvas canvas;

  protected final void startApp()
  {
    // startApp runs again when the MIDlet resumes, so the canvas is built once.
    if (this.canvas == null)
    {
      app = this;
      BaseScreen.display = Display.getDisplay(this);
      this.canvas = new GameCanvas();
    }
    Display.getDisplay(this).setCurrent(this.canvas);
  }

  protected final void pauseApp()
  {
    // A paused game is hidden from the player, as when another screen covers the canvas.
    this.canvas.hideNotify();
  }

  public final void destroyApp(boolean unconditional)
  {
    // Only tells the platform that the MIDlet has ended; this method saves and closes nothing.
    notifyDestroyed();
  }
}
