package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Scales colours away from (or toward) mid grey by 1 + contrast; 0 is neutral, about -0.5..0.5
 * in use.
 */
public class ContrastFilter extends ImageFilter {
    private final float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        float s = 1f + contrast;
        float o = 128f * (1f - s);
        return applyMatrix(source, new ColorMatrix(new float[]{
                s, 0, 0, 0, o,
                0, s, 0, 0, o,
                0, 0, s, 0, o,
                0, 0, 0, 1, 0}));
    }
}
