package com.garreza.lalacamera.utils;

import android.graphics.Bitmap;

/**
 * CPU skin smoother. The radius blurs the whole picture (a box blur, radius / 100 steps of a few
 * pixels each); the amount (0..5) smooths skin-toned areas, keeping their edges. Both 0 leave the
 * picture unchanged. Call order: loadBitmap, prepare, process (or applyRadius / applyAmount),
 * getResult, release.
 */
public final class AmniXSkinSmooth {
    private static final AmniXSkinSmooth INSTANCE = new AmniXSkinSmooth();
    /** A channel difference from the local mean at or above this counts as an edge. */
    private static final float EDGE = 48f;

    private int width;
    private int height;
    private int[] source;
    private boolean[] skin;
    private int[] result;
    private int radius;
    private int amount;

    private AmniXSkinSmooth() {
    }

    public static AmniXSkinSmooth getInstance() {
        return INSTANCE;
    }

    /** Reads the bitmap's pixels; with recycle set, the bitmap is recycled afterwards. */
    public void loadBitmap(Bitmap bitmap, boolean recycle) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        source = new int[width * height];
        bitmap.getPixels(source, 0, width, 0, 0, width, height);
        if (recycle) {
            bitmap.recycle();
        }
        skin = null;
        result = source;
        radius = 0;
        amount = 0;
    }

    /** Builds the skin mask: a YCbCr skin-tone range test on every pixel. */
    public void prepare() {
        skin = new boolean[source.length];
        for (int i = 0; i < source.length; i++) {
            int p = source[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            float cb = 128f - 0.168736f * r - 0.331264f * g + 0.5f * b;
            float cr = 128f + 0.5f * r - 0.418688f * g - 0.081312f * b;
            skin[i] = cb >= 77f && cb <= 127f && cr >= 133f && cr <= 173f;
        }
    }

    public void process(int radius, int amount) {
        this.radius = radius;
        this.amount = amount;
        render();
    }

    /** Re-renders with a new radius, keeping the amount; an unchanged radius does nothing. */
    public void applyRadius(int radius) {
        if (radius != this.radius) {
            this.radius = radius;
            render();
        }
    }

    /** Re-renders with a new amount, keeping the radius; an unchanged amount does nothing. */
    public void applyAmount(int amount) {
        if (amount != this.amount) {
            this.amount = amount;
            render();
        }
    }

    /** A new bitmap of the current result. */
    public Bitmap getResult() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(result, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public void release() {
        source = null;
        skin = null;
        result = null;
    }

    private void render() {
        int step = Math.max(1, Math.min(width, height) / 250);
        int blurRadius = radius / 100 * step;
        int[] base = blurRadius > 0 ? boxBlur(source, blurRadius) : source;
        result = amount > 0 ? smoothSkin(base) : base;
    }

    /**
     * Blends each skin pixel toward its local mean, by amount / 5 and by how small its difference
     * from that mean is, so edges stay sharp. Other pixels are kept.
     */
    private int[] smoothSkin(int[] pixels) {
        int[] mean = boxBlur(pixels, Math.max(1, Math.min(width, height) / 100));
        float strength = amount / 5f;
        int[] out = pixels.clone();
        for (int i = 0; i < out.length; i++) {
            if (!skin[i]) {
                continue;
            }
            int p = pixels[i], q = mean[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int mr = (q >> 16) & 0xff, mg = (q >> 8) & 0xff, mb = q & 0xff;
            int diff = Math.max(Math.abs(r - mr), Math.max(Math.abs(g - mg), Math.abs(b - mb)));
            float t = strength * Math.max(0f, 1f - diff / EDGE);
            out[i] = (p & 0xff000000)
                    | Math.round(r + (mr - r) * t) << 16
                    | Math.round(g + (mg - g) * t) << 8
                    | Math.round(b + (mb - b) * t);
        }
        return out;
    }

    /** Separable box blur of the colour channels (alpha kept), edges clamped. */
    private int[] boxBlur(int[] pixels, int r) {
        int[] tmp = new int[pixels.length];
        int[] out = new int[pixels.length];
        blurLines(pixels, tmp, height, width, 1, width, r);
        blurLines(tmp, out, width, height, width, 1, r);
        return out;
    }

    /**
     * Averages a sliding window of 2r+1 pixels along each of `lines` lines of `length` pixels;
     * pixels of a line are `step` apart and lines start `lineStep` apart. O(1) per pixel.
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int step,
                                  int lineStep, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[start + Math.max(0, Math.min(i, length - 1)) * step];
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                int index = start + i * step;
                out[index] = (in[index] & 0xff000000) | (sr + r) / div << 16
                        | (sg + r) / div << 8 | (sb + r) / div;
                int add = in[start + Math.min(i + r + 1, length - 1) * step];
                int remove = in[start + Math.max(i - r, 0) * step];
                sr += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                sb += (add & 0xff) - (remove & 0xff);
            }
        }
    }
}
