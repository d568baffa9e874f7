/*
 * Builds ColorMatrix.setSaturation's matrix and runs it per pixel through applyMatrix; that matrix
 * keeps the alpha row as identity, so transparency is unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * 1 is neutral, 0 gives grey, above 1 is more saturated.
 */
public class SaturationFilter extends ImageFilter {
    private final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return applyMatrix(source, matrix);
    }
}
