/*
 * Passes stage 25, the last one, to check the closing text and that stage selection then reaches
 * every stage.
 */
package Main;

import org.junit.Test;

import unnamed.StageScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StageEndTest {

    @Test
    public void passingTheLastStageShowsTheCongratulationsThenEveryStageCanBeChosen() {
        StageScreen stage = Phone.stagePage(25);
        Phone.press(-6);
        // Stage 25 plays in the free-play mode, 70.
        assertEquals(70, stage.getState());
        // the last of stage 25's sets
        Phone.set(stage, "remaining", 1);
        // The twelve keys burst every dot, finishing that set and with it the stage.
        Phone.press('1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '0', '#');
        Phone.await(() -> (Boolean) Phone.get(stage, "scoreSaved"));

        // After the save, the right soft key shows the ending, and textLines fills in once its
        // text is loaded.
        Phone.press(-7);
        assertTrue(GameCanvas.endingShown);
        Phone.await(() -> Phone.get(stage, "textLines") != null);
        assertTrue(String.join("", (String[]) Phone.get(stage, "textLines")).startsWith("Congratulations!"));
        // The left soft key dismisses the ending, clears endingShown and returns to the stage
        // menu, state 1.
        Phone.press(-6);
        assertFalse(GameCanvas.endingShown);
        assertEquals(1, stage.getState());
        Phone.awaitOpenBox(stage);
        Phone.press(-2, -5);
        assertEquals(2, stage.getState());
        // Twenty-six downs from stage 0 stop at 25, so the cursor halts on the last stage and
        // every stage is open.
        for (int stageNumber = 0; stageNumber <= 25; stageNumber++) {
            Phone.press(-2);
        }
        assertEquals((byte) 25, Phone.get(stage, "cursor"));
        Phone.press(-5);
        assertEquals(70, stage.getState());
    }
}
