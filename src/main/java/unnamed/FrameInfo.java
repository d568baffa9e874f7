/*
 * Mutable holder for a validity flag, an integer score and four rectangle edges.
 */
package unnamed;

public class FrameInfo {
    public boolean valid;
    public int score;
    public int top;
    public int left;
    public int right;
    public int bottom;
}
