/*
 * Makes a sharpened or softened copy: each pixel's red, green and blue move away from, or toward,
 * the mean of its 3x3 neighbourhood by a signed amount, while alpha is copied unchanged. The
 * neighbourhood is clipped at the picture's borders.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Unsharp mask against a 3x3 box blur. The strength plus the offset is 5000 when neutral; above
 * sharpens, below softens (2000 moves 60% of the way to the blur).
 */
public class SharpnessFilter extends ImageFilter {
    private static final float NEUTRAL = 5000f;

    private final float amount;

    public SharpnessFilter(float strength, float offset) {
        // Example: strength plus offset of 2000 gives -0.6, so c' = c - 0.6(c - mean); 7500 gives
        // +0.5.
        this.amount = (strength + offset - NEUTRAL) / NEUTRAL;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] in = pixelsOf(source);
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sr = 0, sg = 0, sb = 0;
                // Clamped bounds mean a corner averages 4 pixels and a non-corner edge pixel
                // averages 6.
                for (int j = Math.max(y - 1, 0); j <= Math.min(y + 1, h - 1); j++) {
                    for (int k = Math.max(x - 1, 0); k <= Math.min(x + 1, w - 1); k++) {
                        int q = in[j * w + k];
                        sr += (q >> 16) & 0xff;
                        sg += (q >> 8) & 0xff;
                        sb += q & 0xff;
                    }
                }
                // Edge pixels average the neighbours that exist.
                float n = (Math.min(y + 1, h - 1) - Math.max(y - 1, 0) + 1)
                        * (Math.min(x + 1, w - 1) - Math.max(x - 1, 0) + 1);
                int p = in[y * w + x];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                // Neighbours are always read from in and results written to out, so
                // already-changed pixels never feed the blur. Example: r = 200, mean 150, amount
                // 0.5 gives 225.
                out[y * w + x] = (p & 0xff000000)
                        | channel(r + amount * (r - sr / n)) << 16
                        | channel(g + amount * (g - sg / n)) << 8
                        | channel(b + amount * (b - sb / n));
            }
        }
        return bitmapOf(out, w, h);
    }
}
