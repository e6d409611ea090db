/*
 * Gives each screen its own SoundPlayer on top of the state it shares through BaseScreen.
 */
package Main;

/**
 * BaseScreen with the sound the main menu plays.
 */
public class Screen extends BaseScreen
{
  protected SoundPlayer soundManager = new SoundPlayer();

  public Screen(GameCanvas canvas)
  {
    super(canvas);
  }
}
