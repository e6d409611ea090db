/*
 * Moves between the main menu, stage menu, stage selection and in-game menu, and checks how a
 * pause acts on a stage page and during play. The canvas holds only one of menuScreen and
 * stageScreen at a time.
 */
package Main;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.StageScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StageFlowTest {

    @Test
    public void playShowsTheStageMenuWhoseRightSoftKeyReturnsToTheMainMenu() {
        Phone.mainMenu();
        Phone.choose(0);
        Phone.await(() -> Phone.canvasState() == 9 && Phone.stage() != null);
        // The stage screen starts in state 101 before settling on its menu, state 1.
        assertEquals(101, Phone.stage().getState());
        Phone.await(() -> Phone.stage().getState() == 1);
        // menuScreen is cleared once the stage screen takes over.
        assertNull(Phone.menu());
        // Without progress, the first item opens stage selection, whose right soft key comes back.
        Phone.press(-5);
        assertEquals(2, Phone.stage().getState());
        Phone.press(-7);
        assertEquals(1, Phone.stage().getState());
        Phone.press(-7);
        Phone.mainMenu();
        assertNull(Phone.stage());
    }

    @Test
    public void inGameMenuResumesSetsMusicOpensStageSelectionAndQuits() {
        Phone.mainMenu();
        StageScreen stage = Phone.stageZeroPage();
        // Two left soft keys: the first leaves the page and the second opens the in-game menu,
        // state 3.
        Phone.press(-6, -6);
        assertEquals(3, stage.getState());
        Phone.awaitOpenBox(stage);
        // Selects only after the box has opened; the first item resumes play, state 10.
        Phone.press(-5);
        assertEquals(10, stage.getState());

        // The second item opens music settings, state 4, where up and select turn music off and
        // return to 3.
        Phone.press(-6, -2, -5);
        assertEquals(4, stage.getState());
        Phone.press(-1, -5);
        assertFalse(GameCanvas.musicOn);
        assertEquals(3, stage.getState());
        // Turned back on because GameCanvas.musicOn is static and shared with later tests.
        GameCanvas.musicOn = true;

        // The third item opens stage selection, whose right soft key returns to the in-game menu.
        Phone.press(-2, -2, -5);
        assertEquals(2, stage.getState());
        Phone.press(-7);
        assertEquals(3, stage.getState());
        // The fourth item quits to the main menu.
        Phone.press(-2, -2, -2, -5);
        Phone.mainMenu();
    }

    @Test
    public void hidingTheGameLeavesAStagePageUpAndInPlayOpensTheInGameMenuWhichResumesThatStage() {
        Phone.mainMenu();
        StageScreen stage = Phone.stageZeroPage();
        // On the page nothing runs yet, so it stays up.
        MIDletBridge.getMIDletAccess(GameMID.app).pauseApp();
        assertTrue(stage.inMenu);
        Phone.press(-6);
        // pauseApp calls hideNotify, which during play opens the in-game menu.
        MIDletBridge.getMIDletAccess(GameMID.app).pauseApp();
        assertEquals(3, stage.getState());
        Phone.awaitOpenBox(stage);
        Phone.press(-5);
        assertEquals(10, stage.getState());
        Phone.quitFromPlay();
    }
}
