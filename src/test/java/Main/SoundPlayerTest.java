package Main;

import org.junit.Test;

public class SoundPlayerTest {

    @Test
    public void playingAMissingSoundOrWithoutAnAudioLineLeavesTheGameRunning() {
        Phone.start();
        SoundPlayer sound = new SoundPlayer();
        sound.load("/Music/missing.wav");
        sound.play(1, 120);
        sound.load("/Music/11.wav");
        sound.play(1, 120);
        sound.play(1, 0);
        GameCanvas.musicOn = true;
        sound.playSound(9);
    }
}
