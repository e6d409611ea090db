/*
 * Builds a sheet of 3 by 7 cells, each 4 pixels square and coloured uniquely by column and row. A
 * dot drawn on a 4 by 4 image then shows, through its middle pixel, which cell draw picked.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import Main.Phone;

import static org.junit.Assert.assertEquals;

public class DotzTest {

    private static final int CELL = 4;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    // The colour of the sheet's cell at a column (look) and row (frame).
    private static int cell(int column, int row) {
        // Each column adds steps of 0x400000 and each row steps of 0x2000 to an opaque colour; for
        // example, column 2 and row 4 give 0xFFC0A000.
        return 0xFF000000 | (column + 1) * 0x400000 | (row + 1) * 0x2000;
    }

    private static Dotz dot(int type) {
        int[] argb = new int[3 * CELL * 7 * CELL];
        for (int i = 0; i < argb.length; i++) {
            // For pixel i, i % 12 / 4 is its column and i / 12 / 4 is its row.
            argb[i] = cell(i % (3 * CELL) / CELL, i / (3 * CELL) / CELL);
        }
        // The 7 rows and 3 columns match Dotz's frames and looks.
        return new Dotz(Image.createRGBImage(argb, 3 * CELL, 7 * CELL, false), 0, 0, 7, 3, type);
    }

    // Draws the dot on a blank image and reads its middle.
    private static int drawn(Dotz dot) {
        // A new mutable image is white, so a dot that draws nothing reads 0xFFFFFFFF.
        Image screen = Image.createImage(CELL, CELL);
        dot.draw(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, CELL / 2, CELL / 2, 1, 1);
        return pixel[0];
    }

    @Test
    public void aHitDotShowsItsBurstOnceThenClearsItselfAndDrawsNothing() {
        Dotz dot = dot(4);
        assertEquals(cell(0, 4), drawn(dot));
        dot.setState((byte) 2);
        // The burst look is column 2 on the same frame, row 4.
        assertEquals(cell(2, 4), drawn(dot));
        assertEquals(-1, dot.getState());
        assertEquals(0xFFFFFFFF, drawn(dot));
    }

    @Test
    public void aLitDotShowsTheColourOfItsTypeOverTheFaceDownFrame() {
        Dotz dot = dot(0);
        dot.setFrame(6);
        assertEquals(cell(0, 6), drawn(dot));
        dot.type = 3;
        dot.state = 1;
        // Lit uses column 1 and the type's row, 3, rather than the frame's row, 6.
        assertEquals(cell(1, 3), drawn(dot));
    }
}
