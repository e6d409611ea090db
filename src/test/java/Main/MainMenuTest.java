/*
 * Drives the main menu through Phone with key codes and reads the private menuEntry and cursor
 * fields by reflection. As these tests use them, -1 and -2 move up and down, -3 and -4 move left
 * and right, -5 selects and -7 is the right soft key.
 */
package Main;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.GameScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainMenuTest {

    private static int menuEntry() {
        // menuEntry is a byte field, so reflection returns a Byte, which unboxes to int here.
        return (Byte) Phone.get(Phone.menu(), "menuEntry");
    }

    private static int cursor() {
        return (Integer) Phone.get(Phone.menu(), "cursor");
    }

    @Test
    public void selectionMovesWithSixFourAndTheArrowsAndWrapsAtBothEnds() {
        Phone.mainMenu();
        // Steps right until entry 0, so the checks start from a known place whatever earlier tests
        // left behind.
        while (menuEntry() != 0) {
            Phone.press(-4);
        }
        // Left from entry 0 wraps to the last entry, 4, and right from 4 wraps back to 0.
        Phone.press(-3);
        assertEquals(4, menuEntry());
        Phone.press(Canvas.KEY_NUM6);
        assertEquals(0, menuEntry());
        Phone.press(-4);
        assertEquals(1, menuEntry());
        Phone.press(Canvas.KEY_NUM4);
        assertEquals(0, menuEntry());
    }

    @Test
    public void aboutAndHelpScrollAPageAtATimeAndReturnWithTheRightSoftKey() {
        for (int entry = 2; entry <= 3; entry++) {
            Phone.mainMenu();
            Phone.choose(entry);
            GameScreen menu = Phone.menu();
            assertEquals(entry, menu.getState());
            // A page holds as many lines as fit the box, each line being the font height plus 5
            // pixels; for example, a 100-pixel box with a 15-pixel font gives 5 lines.
            int page = (Integer) Phone.get(menu, "boxHeight") / (menu.font.getHeight() + 5);
            Phone.press(Canvas.KEY_NUM8);
            assertEquals(page, cursor());
            Phone.press(-2);
            assertEquals(2 * page, cursor());
            // Three steps up from two pages down end at 0, so scrolling up stops at the top rather
            // than wrapping.
            Phone.press(Canvas.KEY_NUM2, -1, -1);
            assertEquals(0, cursor());
            Phone.press(-7);
            assertEquals(1, menu.getState());
        }
    }

    @Test
    public void settingsSwitchMusicAndSetTheVolumeWithinItsRange() {
        Phone.mainMenu();
        Phone.choose(1);
        GameScreen menu = Phone.menu();
        assertEquals(4, menu.getState());
        Phone.press(-5);
        assertEquals(6, menu.getState());
        Phone.press(-1, -5);
        assertFalse(GameCanvas.musicOn);
        assertEquals(4, menu.getState());
        // KEY_NUM5 acts as a select here, just as -5 does.
        Phone.press(-5, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        assertTrue(GameCanvas.musicOn);
        assertEquals(4, menu.getState());

        Phone.press(-2, -5);
        assertEquals(7, menu.getState());
        // The volume is set first so the steps are known: one 6 and two rights from 100 would pass
        // 130 but stop at 120, and one left then takes off 10.
        GameCanvas.volume = 100;
        Phone.press(Canvas.KEY_NUM6, -4, -4);
        assertEquals(120, GameCanvas.volume);
        Phone.press(-3);
        assertEquals(110, GameCanvas.volume);
        Phone.press(-7);
        assertEquals(4, menu.getState());
        Phone.press(-7);
        assertEquals(1, menu.getState());
    }
}
