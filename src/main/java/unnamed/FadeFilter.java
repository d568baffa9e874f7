package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Pulls colours toward a flat grey: c' = grey + (c - grey) * strength, with grey = 128 + shift *
 * 255. Strength 1 leaves the picture unchanged; lower lifts the blacks and lowers the whites.
 */
public class FadeFilter extends ImageFilter {
    private final float shift;
    private final float strength;

    public FadeFilter(float shift, float strength) {
        this.shift = shift;
        this.strength = strength;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        float s = strength;
        float o = (1f - s) * (128f + shift * 255f);
        return applyMatrix(source, new ColorMatrix(new float[]{
                s, 0, 0, 0, o,
                0, s, 0, 0, o,
                0, 0, s, 0, o,
                0, 0, 0, 1, 0}));
    }
}
