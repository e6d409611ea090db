package Main;

/**
 * BaseScreen under the names the main menu uses, with the sound it plays.
 */
public class Screen extends BaseScreen
{
  protected int screenWidth = this.width;
  protected int screenHeight = this.height;
  protected int frameCount;
  protected SoundPlayer soundManager = new SoundPlayer();

  public Screen(GameCanvas canvas)
  {
    super(canvas);
  }
}
