/*
 * Each test stores progress with Phone.stagePage so the chosen stage opens on its page, checks the
 * mode number its state shows, leaves the page with the left soft key, and then answers the board
 * from private fields. sequence holds the dots or colours to replay, progress and remaining count
 * what is done, and answerIndex names the dot to burst. The keys '1' to '9' pick dots by index
 * from 0, so '1' plus an index gives its key. Every test ends with quitFromPlay so the next one
 * starts from the main menu.
 */
package Main;

import org.junit.Test;

import unnamed.Dotz;
import unnamed.StageScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Plays modes 20 to 60 and the free-play screen from their pages, reading the board to choose keys. */
public class PlayModesTest {

    private static int remaining(StageScreen stage) {
        return (Integer) Phone.get(stage, "remaining");
    }

    private static int[] sequence(StageScreen stage) {
        return (int[]) Phone.get(stage, "sequence");
    }

    private static void awaitRemaining(StageScreen stage, int count) {
        Phone.await(() -> remaining(stage) == count);
    }

    private static int progress(StageScreen stage) {
        return (Integer) Phone.get(stage, "progress");
    }

    @Test
    public void burstingTheMarkedDotEachTimePassesStageOneThoughTheLastOfABoardMeetsATargetSwap() {
        StageScreen stage = Phone.stagePage(1);
        assertEquals(20, stage.getState());
        Phone.press(-6);
        // Presses the marked dot's key until eight hits of the board are in, leaving the ninth for
        // the swap check.
        while (progress(stage) < 8) {
            Phone.press('1' + sequence(stage)[progress(stage)]);
        }
        // The target swaps on every frame, so it swaps on the frame of the board's last hit too.
        Object limit = Phone.get(stage, "limit");
        // limit is set to -1 only around the board's last hit and then restored, so play
        // afterwards runs with the stage's own value.
        Phone.set(stage, "limit", -1);
        Phone.press('1' + sequence(stage)[8]);
        // progress returning to 0 shows that the last hit was counted and a new board has begun.
        Phone.await(() -> progress(stage) == 0);
        Phone.set(stage, "limit", limit);
        Phone.playUntilPassed(stage, () -> {
            int[] order = sequence(stage);
            int step = progress(stage);
            // Past the end of the sequence there is no key yet, so 0 tells playUntilPassed to
            // wait.
            return step < order.length ? '1' + order[step] : 0;
        });
        Phone.quitFromPlay();
    }

    @Test
    public void replayingEachFlashedSequencePassesStageTwoThoughALitDotIsPressedAgain() {
        StageScreen stage = Phone.stagePage(2);
        assertEquals(30, stage.getState());
        Phone.press(-6);
        // Six rounds, with remaining falling by one per round to 0.
        for (int left = 5; left >= 0; left--) {
            // Waits for inputEnabled so that no press is lost while the sequence is being shown.
            Phone.await(() -> stage.inputEnabled);
            int[] order = sequence(stage);
            // the second press of the lit first dot is ignored
            Phone.press('1' + order[0], '1' + order[0], '1' + order[1], '1' + order[2]);
            // remaining still falls, so the repeated press did not fail the round.
            awaitRemaining(stage, left);
        }
        Phone.await(() -> (Boolean) Phone.get(stage, "scoreSaved"));
        Phone.quitFromPlay();
    }

    // The keys that move the flip cursor from one dot to another: down a row (+3), then right.
    private static int[] moves(int from, int to) {
        // The distance is taken forward modulo 12, relying on the cursor wrapping past the last
        // dot. For example, 10 to 2 gives 4: one down (+3) and one right (+1).
        int distance = (to - from + 12) % 12;
        int[] keys = new int[distance / 3 + distance % 3];
        for (int i = 0; i < keys.length; i++) {
            // The first distance / 3 keys are downs, and the rest are rights.
            keys[i] = i < distance / 3 ? -2 : -4;
        }
        return keys;
    }

    @Test
    public void flippingEachPairOfOneColourPassesStageThree() {
        StageScreen stage = Phone.stagePage(3);
        assertEquals(40, stage.getState());
        Phone.press(-6);
        Phone.await(() -> stage.inputEnabled);
        // Here sequence gives the colour of each of the 12 dots, two dots to each colour.
        int[] colours = sequence(stage);
        boolean[] flipped = new boolean[12];
        int cursor = 0;
        int left = 6;
        // Walks the dots in order, skipping any dot already flipped as a partner, so each of the
        // six pairs is flipped once.
        for (int first = 0; first < 12; first++) {
            if (flipped[first]) {
                continue;
            }
            // A partner always lies later in the list, because the earlier dot of each pair is
            // reached first.
            int second = first + 1;
            while (colours[second] != colours[first]) {
                second++;
            }
            flipped[second] = true;
            Phone.press(moves(cursor, first));
            Phone.press(-5);
            Phone.press(moves(first, second));
            Phone.press(-5);
            // The cursor stays on the second dot, so the next move starts from there.
            cursor = second;
            awaitRemaining(stage, --left);
        }
        Phone.await(() -> (Boolean) Phone.get(stage, "scoreSaved"));
        Phone.quitFromPlay();
    }

    @Test
    public void aStageWhoseClockRunsOutTakesNoFlipAndTheRightSoftKeyStartsItAgainInFull() {
        // Stage 15 opens in the flip mode, state 40, as the later assert shows.
        StageScreen stage = Phone.stagePage(15);
        // The clock stands still while the page is up.
        Phone.set(stage, "timeLeft", 1);
        // Leaving the page starts the clock, which runs out from 1 and sets stageFailed.
        Phone.press(-6);
        Phone.await(() -> (Boolean) Phone.get(stage, "stageFailed"));
        Phone.press(-5);
        // A select after the failure picks no dot, so firstPicked stays false.
        assertFalse((Boolean) Phone.get(stage, "firstPicked"));

        // The right soft key puts the stage back on its page with the full 30, six pairs and no
        // failure.
        Phone.press(-7);
        assertTrue(stage.inMenu);
        assertEquals(40, stage.getState());
        assertFalse((Boolean) Phone.get(stage, "stageFailed"));
        assertEquals(30, Phone.get(stage, "timeLeft"));
        assertEquals(6, remaining(stage));
        // Leaves the page so quitFromPlay finds the in-game menu.
        Phone.press(-6);
        Phone.quitFromPlay();
    }

    @Test
    public void replayingEachColourSchemePassesStageFourWithKeysClosedWhileTheNextIsShown() {
        StageScreen stage = Phone.stagePage(4);
        assertEquals(50, stage.getState());
        Phone.press(-6);
        for (int left = 5; left >= 0; left--) {
            Phone.await(() -> stage.inputEnabled);
            for (int colour : sequence(stage)) {
                // keys 4 to 9 choose colours 0 to 5
                Phone.press('4' + colour);
            }
            awaitRemaining(stage, left);
            // inputEnabled is already false when remaining drops, so keys are closed while the
            // next scheme is shown.
            assertFalse(stage.inputEnabled);
        }
        Phone.await(() -> (Boolean) Phone.get(stage, "scoreSaved"));
        Phone.quitFromPlay();
    }

    @Test
    public void burstingTheOddColourEachTimePassesStageFive() {
        StageScreen stage = Phone.stagePage(5);
        assertEquals(60, stage.getState());
        Phone.press(-6);
        // answerIndex is read again before each press because the odd dot changes from board to
        // board.
        Phone.playUntilPassed(stage, () -> '1' + (Integer) Phone.get(stage, "answerIndex"));
        Phone.quitFromPlay();
    }

    @Test
    public void freePlayRefillsAClearedBoardAndCountsIt() {
        // Free play is the stage menu's second item, mode 70, and it opens with its info screen
        // up.
        StageScreen stage = Phone.stageMenu();
        Phone.press(-2, -5);
        assertEquals(70, stage.getState());
        assertTrue((Boolean) Phone.get(stage, "infoScreen"));
        Phone.press(-6);
        // The twelve keys '1' to '9', '*', '0' and '#' burst all twelve dots.
        Phone.press('1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '0', '#');
        // After the cleared board, remaining reads 1 and every dot is back to state 0, a new
        // board.
        awaitRemaining(stage, 1);
        for (Dotz dot : (Dotz[]) Phone.get(stage, "dots")) {
            assertEquals(0, dot.getState());
        }
        Phone.quitFromPlay();
    }
}
