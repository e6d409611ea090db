/*
 * Draws one dot by clipping to a single cell and shifting the whole sheet so the chosen row and
 * column land inside it. The constructor divides the sheet's size by the row and column counts.
 * draw both reads and changes state: a burst is drawn once and then cleared, so the caller need
 * not reset it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One dot of a board, cut from a sheet of rows by columns cells. Each row is a frame: 0 to 5 are
 * the six colours and 6 is the face-down look. Each column is a look: 0 normal, 1 lit, 2 burst.
 * state 0 draws the current frame, 1 draws lit in the colour of type whatever the frame, 2 draws
 * the burst once and then clears the dot, and -1 is cleared and draws nothing.
 */
public final class Dotz {

    public byte state;
    public byte type;

    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int frame;
    private int x;
    private int y;

    // A new dot shows its type as its frame.
    public Dotz(Image image, int x, int y, int rows, int columns, int type) {
        this.image = image;
        // For example, a 48-pixel-wide sheet with 3 columns gives 16-pixel cells; integer division
        // drops any remainder.
        this.frameWidth = image.getWidth() / columns;
        this.frameHeight = image.getHeight() / rows;
        this.x = x;
        this.y = y;
        this.type = (byte) type;
        this.frame = type;
    }

    public byte getState() {
        return this.state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return this.frameWidth;
    }

    public int getHeight() {
        return this.frameHeight;
    }

    public void draw(Graphics g) {
        if (this.state == -1) {
            return;
        }
        // A lit dot takes its row from type, so a face-down dot on frame 6 still shows its colour
        // while lit.
        int row = this.state == 1 ? this.type : this.frame;
        // The column is the state itself. For example, state 2 at x 10 with 16-pixel cells draws
        // the sheet at x -22, which puts column 2 at x 10. The clip is left set on g afterwards.
        g.setClip(this.x, this.y, this.frameWidth, this.frameHeight);
        // Shifting the sheet by the look's column and the frame's row puts that cell in the clip.
        g.drawImage(this.image, this.x - this.state * this.frameWidth, this.y - row * this.frameHeight,
                Graphics.LEFT | Graphics.TOP);
        // Cleared after drawing, so the burst shows for exactly one draw.
        if (this.state == 2) {
            this.state = -1;
        }
    }
}
