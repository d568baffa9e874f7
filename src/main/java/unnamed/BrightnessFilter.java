package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Adds brightness * 255 to red, green and blue; 0 is neutral, about -0.5..0.5 in use.
 */
public class BrightnessFilter extends ImageFilter {
    private final float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        float o = brightness * 255f;
        return applyMatrix(source, new ColorMatrix(new float[]{
                1, 0, 0, 0, o,
                0, 1, 0, 0, o,
                0, 0, 1, 0, o,
                0, 0, 0, 1, 0}));
    }
}
