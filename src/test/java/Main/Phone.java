/*
 * Tests reach the game only through these static helpers. start caches the canvas. Each navigation
 * helper waits for the state it needs before and after pressing, so calls can be chained. get and
 * set reach private fields anywhere in a class's hierarchy. Waits poll every 20 ms and fail the
 * test after a fixed limit instead of hanging.
 */
package Main;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs the game as the phone does: MicroEmulator's headless host starts Main.GameMID, with its
 * record store in memory, once per test JVM. Keys go to the canvas as the host hands them on.
 */
public final class Phone {

    /**
     * Set once by start and shared by every test in the JVM, so the game keeps its state from one
     * test to the next.
     */
    private static GameCanvas canvas;

    private Phone() {
    }

    /**
     * Synchronized, so only one caller can launch the host; the null check makes every later call
     * return the same canvas.
     */
    public static synchronized GameCanvas start() {
        if (canvas == null) {
            Headless.main(new String[]{"--appclassloader", "system", "Main.GameMID"});
            // Waits until startApp has made the canvas current before casting it.
            await(() -> Display.getDisplay(GameMID.app).getCurrent() != null);
            canvas = (GameCanvas) Display.getDisplay(GameMID.app).getCurrent();
        }
        return canvas;
    }

    /** Starts the game if needed and waits for the main menu. */
    public static unnamed.GameScreen mainMenu() {
        start();
        // Canvas state 4 together with menu state 1 is the main menu resting on its choices.
        await(() -> canvasState() == 4 && menu() != null && menu().getState() == 1);
        return menu();
    }

    /** Moves the main menu to entry 0 Play, 1 Settings, 2 About, 3 Help or 4 Quit and selects it. */
    public static void choose(int entry) {
        // Steps right with wrapping, so any entry from 0 to 4 is reached; an entry outside that
        // range is never matched and the loop does not end.
        while ((Byte) get(mainMenu(), "menuEntry") != entry) {
            press(-4);
        }
        press(-5);
    }

    /** From the main menu, chooses Play and waits for the stage screen's menu. */
    public static unnamed.StageScreen stageMenu() {
        choose(0);
        // Canvas state 9 holds the stage screen, and stage state 1 is its menu.
        await(() -> canvasState() == 9 && stage() != null && stage().getState() == 1);
        return stage();
    }

    /** Stores progress up to a stage from 1 on, as passing the one before does, and opens its page. */
    public static unnamed.StageScreen stagePage(int level) {
        mainMenu();
        // Writes level to records 1 and 2 of "myRMS1", appending them on the store's first use
        // because setRecord needs existing records.
        ProgressStore store = new ProgressStore("myRMS1");
        if (store.exists()) {
            store.writeInt(level, 1);
            store.writeInt(level, 2);
        } else {
            store.writeInt(level);
            store.writeInt(level);
        }
        store.close();
        stageMenu();
        // Two selects lead from the stage menu to the stage's page, which stays up while inMenu
        // holds.
        press(-5, -5);
        await(() -> stage().getState() >= 10 && stage().inMenu);
        return stage();
    }

    /** In play, presses the key the board asks for (0 for none yet) until the stage is passed. */
    public static void playUntilPassed(unnamed.StageScreen stage, IntSupplier key) {
        // Allows a minute, three times await's limit, because passing a stage takes many moves.
        long end = System.currentTimeMillis() + 60000;
        while (!(Boolean) get(stage, "scoreSaved")) {
            if (System.currentTimeMillis() > end) {
                fail("not passed");
            }
            int code = key.getAsInt();
            // A key of 0 means there is nothing to press yet, so this waits 20 ms and asks again.
            if (code == 0) {
                sleep(20);
            } else {
                press(code);
            }
        }
    }

    /** In play, quits through the in-game menu's last item and waits for the main menu. */
    public static void quitFromPlay() {
        // The left soft key opens the in-game menu, three downs reach its last item, and select
        // quits.
        press(-6, -2, -2, -2, -5);
        mainMenu();
    }

    /** From the main menu, opens stage 0's description page. */
    public static unnamed.StageScreen stageZeroPage() {
        stageMenu();
        press(-5);
        // Without stored progress, the first select has already opened stage selection, state 2.
        if (stage().getState() == 1) {
            // After progress, the menu's second page leads to stage selection.
            press(-2, -5);
        }
        await(() -> stage().getState() == 2);
        // Selects the stage under the cursor, stage 0 here, which opens its page at state 10.
        press(-5);
        await(() -> stage().getState() == 10);
        return stage();
    }

    /**
     * state, menuScreen and stageScreen are private GameCanvas fields read by name, so renaming
     * them there breaks these helpers.
     */
    public static int canvasState() {
        return (Integer) get(canvas, "state");
    }

    public static unnamed.GameScreen menu() {
        return (unnamed.GameScreen) get(canvas, "menuScreen");
    }

    public static unnamed.StageScreen stage() {
        return (unnamed.StageScreen) get(canvas, "stageScreen");
    }

    /** Waits until the stage screen's box has opened, which is when its menus draw their items. */
    public static void awaitOpenBox(unnamed.StageScreen stage) {
        // The box has finished sliding in when slideOut is set, slideBack is clear and slideOffset
        // is 0.
        await(() -> (Boolean) get(stage, "slideOut") && !(Boolean) get(stage, "slideBack")
                && (Integer) get(stage, "slideOffset") == 0);
    }

    /** Holds each key for a few frames, then lets it go for a few more. */
    public static void press(int... keys) {
        // Each key takes 300 ms, so long key lists add up; for example, twelve keys take 3.6
        // seconds.
        for (int key : keys) {
            canvas.keyPressed(key);
            sleep(150);
            canvas.keyReleased(key);
            sleep(150);
        }
    }

    public static void await(BooleanSupplier condition) {
        // Polls every 20 ms for up to 20 seconds; fail throws, so a test that times out stops
        // here.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(20);
        }
    }

    /** Reads a field of the object or of its superclasses. */
    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Field field(Object target, String name) {
        // getDeclaredField sees only one class's own fields, so the loop climbs through the
        // superclasses, for example to reach a BaseScreen field through a StageScreen.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                // setAccessible lets private fields be read and written from outside their class.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ex) {
                // look further up
            }
        }
        // Reached only when no class in the chain declares that name.
        throw new IllegalArgumentException(name);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers can still see it; the sleep simply ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
