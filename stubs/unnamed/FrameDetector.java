// Stands in for the vision library's Detector base class: finds items in a camera frame and hands
// them to its processor. Detection works on the frame's pixels: the stand-in camera's scene has a
// single skin-coloured face, found by a colour test over a coarse grid.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.SparseArray;

public abstract class FrameDetector {
    /** Grid cells across the frame's shorter side. */
    private static final int GRID = 48;

    private Detector<Detection> processor;

    public void setProcessor(Detector<Detection> processor) {
        this.processor = processor;
    }

    /** The detections in one frame, keyed by tracking id. */
    abstract SparseArray<Detection> detect(Bitmap frame);

    void receiveFrame(Bitmap frame) {
        processor.receiveDetections(detect(frame));
    }

    void release() {
        processor.release();
    }

    /**
     * The union of the grid cells whose centre pixel is skin-coloured, or null when there are none.
     * The box is accurate to one cell.
     */
    static Rect findSkin(Bitmap frame) {
        int step = Math.max(1, Math.min(frame.getWidth(), frame.getHeight()) / GRID);
        Rect box = new Rect();
        for (int top = 0; top + step / 2 < frame.getHeight(); top += step) {
            for (int left = 0; left + step / 2 < frame.getWidth(); left += step) {
                int c = frame.getPixel(left + step / 2, top + step / 2);
                if (Color.red(c) > 180 && Color.green(c) > 120 && Color.red(c) - Color.blue(c) > 40) {
                    box.union(left, top, left + step, top + step);
                }
            }
        }
        return box.isEmpty() ? null : box;
    }
}
