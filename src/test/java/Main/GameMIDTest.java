/*
 * Starts the game and follows its first states until the main menu appears.
 */
package Main;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameMIDTest {

    @Test
    public void startShowsBothLogosAndLoadingThenTheMainMenu() {
        Phone.start();
        // Waits for canvas state 10, then for the menu screen to reach 101, before checking that
        // it rests on 1, the main menu.
        Phone.await(() -> Phone.canvasState() == 10);
        Phone.await(() -> Phone.menu() != null && Phone.menu().getState() == 101);
        assertEquals(1, Phone.mainMenu().getState());
    }
}
