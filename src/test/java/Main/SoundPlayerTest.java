/*
 * Reads the name field of the menu's SoundPlayer to see which sound, if any, choosing Play loaded.
 */
package Main;

import org.junit.Test;

import unnamed.GameScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SoundPlayerTest {

    private static Object loaded(GameScreen menu) {
        return Phone.get(menu.soundManager, "name");
    }

    @Test
    public void choosingPlayLoadsTheMenuSoundOnlyWhileMusicIsOn() {
        GameCanvas.musicOn = false;
        GameScreen menu = Phone.mainMenu();
        Phone.stageMenu();
        // With music off, playSound never calls load, so name stays null.
        assertNull(loaded(menu));

        Phone.press(-7);
        GameCanvas.musicOn = true;
        menu = Phone.mainMenu();
        Phone.choose(0);
        // With music on, choosing Play loads sound 9 from /Music.
        assertEquals("/Music/9.wav", loaded(menu));
    }
}
