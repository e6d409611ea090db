/*
 * Tests the store directly under a fresh name, and through the game, where passing stage 0 stores
 * progress that the stage menu then offers.
 */
package Main;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.StageScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgressStoreTest {

    @Test
    public void theFirstSaveAppendsBothValuesAndLaterSavesOverwriteThem() throws Exception {
        Phone.start();
        ProgressStore store = new ProgressStore("fresh");
        assertFalse(store.exists());
        // Appends records 1 and 2, numbered in the order of the writes.
        store.writeInt(3);
        store.writeInt(2);
        store.close();

        store = new ProgressStore("fresh");
        assertTrue(store.exists());
        assertEquals(3, store.readInt(1));
        assertEquals(2, store.readInt(2));
        store.writeInt(5, 1);
        store.writeInt(4, 2);
        store.close();

        store = new ProgressStore("fresh");
        assertEquals(5, store.readInt(1));
        assertEquals(4, store.readInt(2));
        store.close();
        // Overwriting added no records, so the store still holds exactly two.
        assertEquals(2, RecordStore.openRecordStore("fresh", false).getNumRecords());
    }

    @Test
    public void aPassedStageIsStoredAndContinuedOnTheNextVisit() {
        Phone.mainMenu();
        // Pressing '1' to '9' in order bursts the stage's nine dots and passes it.
        StageScreen stage = Phone.stageZeroPage();
        Phone.press(-6);
        Phone.await(() -> stage.inputEnabled);
        for (int key = '1'; key <= '9'; key++) {
            Phone.press(key);
        }
        Phone.await(() -> (Boolean) Phone.get(stage, "scoreSaved"));
        Phone.quitFromPlay();

        StageScreen next = Phone.stageMenu();
        Phone.press(-5);
        // subMenu 1 means the stage menu opened on its progress page, so down and select lead to
        // stage selection.
        assertEquals((byte) 1, Phone.get(next, "subMenu"));
        Phone.press(-2, -5);
        assertEquals(2, next.getState());
        // Three downs stop at stage 1, the highest stage reached, so selection cannot go past
        // stored progress.
        Phone.press(-2, -2, -2);
        assertEquals((byte) 1, Phone.get(next, "cursor"));
        // Back and then select continue at the next stage, which plays in mode 20.
        Phone.press(-7, -5);
        assertEquals(20, next.getState());
    }
}
