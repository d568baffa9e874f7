package unnamed;

import android.graphics.Rect;

/**
 * One item found in a camera frame: its label and its box in preview coordinates.
 */
public class Detection {
    public String label;
    private final Rect boundingBox;

    public Detection(String label, Rect boundingBox) {
        this.label = label;
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
