/*
 * Quit asks first in menu state 5. The right soft key cancels back to the main menu and leaves the
 * MIDlet running; the left soft key ends it, which MIDletBridge shows as a different current
 * MIDlet.
 */
package Main;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class QuitTest {

    @Test
    public void quitAsksFirstThenEndsTheMidlet() {
        Phone.mainMenu();
        Phone.choose(4);
        assertEquals(5, Phone.menu().getState());
        Phone.press(-7);
        assertEquals(1, Phone.menu().getState());
        assertSame(GameMID.app, MIDletBridge.getCurrentMIDlet());

        Phone.choose(4);
        Phone.press(-6);
        Phone.await(() -> MIDletBridge.getCurrentMIDlet() != GameMID.app);
    }
}
