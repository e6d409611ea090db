package Main;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.GameScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainMenuTest {

    private static int number() {
        return (Byte) Phone.get(Phone.menu(), "number");
    }

    private static int list() {
        return (Integer) Phone.get(Phone.menu(), "list");
    }

    @Test
    public void selectionMovesWithSixFourAndTheArrowsAndWrapsAtBothEnds() {
        Phone.mainMenu();
        while (number() != 0) {
            Phone.press(-4);
        }
        Phone.press(-3);
        assertEquals(4, number());
        Phone.press(Canvas.KEY_NUM6);
        assertEquals(0, number());
        Phone.press(-4);
        assertEquals(1, number());
        Phone.press(Canvas.KEY_NUM4);
        assertEquals(0, number());
    }

    @Test
    public void aboutAndHelpScrollAPageAtATimeAndReturnWithTheRightSoftKey() {
        for (int entry = 2; entry <= 3; entry++) {
            Phone.mainMenu();
            Phone.choose(entry);
            GameScreen menu = Phone.menu();
            assertEquals(entry, menu.getState());
            int page = (Integer) Phone.get(menu, "scr2") / (menu.font.getHeight() + 5);
            Phone.press(Canvas.KEY_NUM8);
            assertEquals(page, list());
            Phone.press(-2);
            assertEquals(2 * page, list());
            Phone.press(Canvas.KEY_NUM2, -1, -1);
            assertEquals(0, list());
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
        Phone.press(-5, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        assertTrue(GameCanvas.musicOn);
        assertEquals(4, menu.getState());

        Phone.press(-2, -5);
        assertEquals(7, menu.getState());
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
