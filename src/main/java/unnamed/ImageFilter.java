package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * A CPU image filter. apply returns a new ARGB_8888 bitmap and leaves the source unchanged.
 */
public abstract class ImageFilter {

    public abstract Bitmap apply(Bitmap source);

    /** The source's pixels as unpremultiplied ARGB, row by row. */
    static int[] pixelsOf(Bitmap source) {
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        return pixels;
    }

    /** A new mutable ARGB_8888 bitmap holding the given pixels. */
    static Bitmap bitmapOf(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Applies a colour matrix to every pixel, the way ColorMatrixColorFilter does (offsets in
     * 0..255 units), but per pixel so an identity matrix leaves every value exactly as it was.
     */
    static Bitmap applyMatrix(Bitmap source, ColorMatrix matrix) {
        float[] m = matrix.getArray();
        int[] pixels = pixelsOf(source);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff, a = p >>> 24;
            pixels[i] = channel(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                    | channel(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                    | channel(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                    | channel(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
        }
        return bitmapOf(pixels, source.getWidth(), source.getHeight());
    }

    /** Rounds and clamps a channel value to 0..255. */
    static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
