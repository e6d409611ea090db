/*
 * Checks GameCanvas.drawRoundBorder on an off-screen image by reading single pixels back.
 */
package Main;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameCanvasTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    /**
     * With a scan length of 1, getRGB copies one pixel; the mask drops alpha so colours compare as
     * 0xRRGGBB.
     */
    private static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }

    @Test
    public void aRoundBorderIsDrawnInItsBorderColourAroundItsFillColour() {
        Image image = Image.createImage(30, 20);
        // On a 29 by 19 box, the top two rows at the middle column must be border colour and the
        // centre must be fill colour.
        GameCanvas.drawRoundBorder(image.getGraphics(), 0, 0, 29, 19, 0x0000FF, 0xFF0000);
        assertEquals(0x0000FF, pixel(image, 15, 0));
        assertEquals(0x0000FF, pixel(image, 15, 1));
        assertEquals(0xFF0000, pixel(image, 15, 10));
    }
}
