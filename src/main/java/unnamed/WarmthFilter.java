package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Warmth -1..1, 0 neutral: positive raises red and lowers blue (warmer), negative the reverse.
 */
public class WarmthFilter extends ImageFilter {
    private final float warmth;

    public WarmthFilter(float warmth) {
        this.warmth = warmth;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1f + 0.25f * warmth, 1f, 1f - 0.25f * warmth, 1f);
        return applyMatrix(source, matrix);
    }
}
