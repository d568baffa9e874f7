package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Multiplies red, green and blue by the exposure; 1 is neutral, above brightens.
 */
public class ExposureFilter extends ImageFilter {
    private final float exposure;

    public ExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(exposure, exposure, exposure, 1f);
        return applyMatrix(source, matrix);
    }
}
