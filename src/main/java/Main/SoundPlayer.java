/*
 * Loads one WAV at a time from the jar into a realized and prefetched Player and plays it at a
 * volume scaled from the game's 0 to 120 range. load closes and replaces the previous player. play
 * reloads by name once the current player has been started. playSound joins the two, but only when
 * GameCanvas.musicOn is set. A failed load leaves player null, and play then does nothing.
 */
package Main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one WAV resource through the phone's media player. A missing resource or a phone without
 * sound leaves the game silent and running.
 */
public class SoundPlayer
{
  private Player player;
  private String name;
  private boolean started;

  // Readies a player for the resource, e.g. "/Music/11.wav", in place of the one before.
  public void load(String name)
  {
    this.name = name;
    this.started = false;
    // Closing the old player first frees its media resources before the new one is made.
    if (this.player != null)
      this.player.close();
    this.player = null;
    try
    {
      Player loaded = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/x-wav");
      // realize and prefetch do the slow loading here, so start in play can begin at once.
      loaded.realize();
      loaded.prefetch();
      // Assigned only after both steps succeed, so a player that failed partway is never kept.
      this.player = loaded;
    }
    catch (Exception ex)
    {
      System.err.println("Sound " + name + ": " + ex);
    }
  }

  // Plays the loaded sound loops times. volume is GameCanvas.volume, 0 to 120, and the player
  // takes 0 to 100, so 120 plays at full level.
  public void play(int loops, int volume)
  {
    // A player may be closed by the phone once it has played, so each later play readies a new
    // one.
    if (this.started)
      load(this.name);
    if (this.player == null)
      return;
    try
    {
      this.player.setLoopCount(loops);
      VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
      if (control != null)
        control.setLevel(volume * 100 / 120);
      this.player.start();
      this.started = true;
    }
    catch (Exception ex)
    {
      System.err.println("Sound: " + ex);
    }
  }

  // Plays /Music/<number>.wav once at the current volume, while music is on.
  public void playSound(int number)
  {
    if (GameCanvas.musicOn)
    {
      load("/Music/" + number + ".wav");
      play(1, GameCanvas.volume);
    }
  }
}
