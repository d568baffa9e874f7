package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * Blends a colour into the picture by distance from a centre, in coordinates normalised to
 * 0..1. Pixels nearer than start are untouched, pixels beyond end take the colour fully, with a
 * smoothstep between.
 */
public class VignetteFilter extends ImageFilter {
    private final PointF center;
    private final float[] color;
    private final float start;
    private final float end;

    /**
     * @param rgbColor red, green and blue in 0..1
     */
    public VignetteFilter(PointF center, float[] rgbColor, float start, float end) {
        this.center = center;
        this.color = rgbColor;
        this.start = start;
        this.end = end;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = pixelsOf(source);
        float cr = color[0] * 255f, cg = color[1] * 255f, cb = color[2] * 255f;
        for (int y = 0; y < h; y++) {
            float dy = (y + 0.5f) / h - center.y;
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - center.x;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d <= start) {
                    continue;
                }
                float t = 1f;
                if (d < end) {
                    t = (d - start) / (end - start);
                    t = t * t * (3f - 2f * t);
                }
                int i = y * w + x;
                int p = pixels[i];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                pixels[i] = (p & 0xff000000)
                        | channel(r + (cr - r) * t) << 16
                        | channel(g + (cg - g) * t) << 8
                        | channel(b + (cb - b) * t);
            }
        }
        return bitmapOf(pixels, w, h);
    }
}
