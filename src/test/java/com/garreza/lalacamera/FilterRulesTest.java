/*
 * Checks the adjustment filters and the skin smoother directly on small generated bitmaps, with no
 * screen involved. Each filter must give a pixel-identical bitmap at its neutral value, and must
 * raise a chosen measure strictly at two larger values. The smoother must leave the picture
 * unchanged at zero. Raising its radius must blur across the skin/blue edge, and raising its
 * amount must smooth only the skin checker while the blue side stays exact.
 */
package com.garreza.lalacamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.garreza.lalacamera.utils.AmniXSkinSmooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.DoubleFunction;
import java.util.function.ToIntFunction;

import unnamed.BrightnessFilter;
import unnamed.ContrastFilter;
import unnamed.ExposureFilter;
import unnamed.FadeFilter;
import unnamed.ImageFilter;
import unnamed.SaturationFilter;
import unnamed.SharpnessFilter;
import unnamed.VignetteFilter;
import unnamed.WarmthFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
    /**
     * Channel sums are 190 for DARK and 520 for LIGHT, so contrast and fade are measured on a 330
     * gap.
     */
    private static final int DARK = Color.rgb(60, 90, 40);
    private static final int LIGHT = Color.rgb(200, 170, 150);

    /** 20x20: dark green on the left half, light beige on the right. */
    private static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                bitmap.setPixel(x, y, x < 10 ? DARK : LIGHT);
            }
        }
        return bitmap;
    }

    private static int sum(int pixel) {
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
    }

    /**
     * Spread between the largest and smallest channel; LIGHT has 200 - 150 = 50.
     */
    private static int chroma(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
    }

    /**
     * Checks that the filter made with the neutral value (the one applyFilters skips) leaves every
     * pixel as it was, and that the measure grows with each larger value.
     */
    private static void check(String name, DoubleFunction<ImageFilter> filter, double neutral, double step,
                              ToIntFunction<Bitmap> measure) {
        Bitmap source = halves();
        // The neutral value must give a bitmap equal to the source, pixel for pixel.
        assertTrue(name, filter.apply(neutral).apply(source).sameAs(source));
        int last = measure.applyAsInt(source);
        // Applies neutral + step and neutral + 2 * step. For brightness the corner sum must rise
        // above 190 at 0.2 and rise again at 0.4.
        for (int i = 1; i <= 2; i++) {
            int next = measure.applyAsInt(filter.apply(neutral + i * step).apply(source));
            assertTrue(name + " at " + (neutral + i * step) + ": " + next + " after " + last, next > last);
            last = next;
        }
    }

    @Test
    public void eachAdjustmentKeepsThePictureAtItsSkippedValueAndMovesItsWayAsTheValueGrows() {
        check("brightness", v -> new BrightnessFilter((float) v), 0, 0.2, b -> sum(b.getPixel(2, 2)));
        check("exposure", v -> new ExposureFilter((float) v), 1, 0.2, b -> sum(b.getPixel(2, 2)));
        // Contrast is measured as the light sum minus the dark sum, which starts at 520 - 190 =
        // 330.
        check("contrast", v -> new ContrastFilter((float) v), 0, 0.2,
                b -> sum(b.getPixel(15, 5)) - sum(b.getPixel(2, 5)));
        check("saturation", v -> new SaturationFilter((float) v), 1, 0.3, b -> chroma(b.getPixel(15, 5)));
        check("warmth", v -> new WarmthFilter((float) v), 0, 0.3,
                b -> Color.red(b.getPixel(15, 5)) - Color.blue(b.getPixel(15, 5)));
        // Sharpness starts at a neutral value of 5000 and is measured across the edge between x =
        // 9 and x = 10.
        check("sharpness", v -> new SharpnessFilter((float) v, 0f), 5000, 2000,
                b -> sum(b.getPixel(10, 5)) - sum(b.getPixel(9, 5)));
        // The fade filter is given 1 - v, and the measure is dark minus light, starting at -330,
        // so it rises as the two halves move toward each other.
        check("fade", v -> new FadeFilter(0f, 1f - (float) v), 0, 0.2,
                b -> sum(b.getPixel(2, 5)) - sum(b.getPixel(15, 5)));
        // The vignette's start is 0.75 - v and its end is 0.75. The corner sum is negated, so a
        // darker corner counts as a rise.
        check("vignette", v -> new VignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f},
                0.75f - (float) v, 0.75f), 0, 0.2, b -> -sum(b.getPixel(0, 0)));
    }

    /** Skin tone with a +-12 checker on the left half, blue on the right. */
    private static Bitmap skinAndBlue() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                // The checker changes sign every pixel, so neighbouring skin reds alternate
                // between 236 and 212.
                int d = (x + y) % 2 == 0 ? 12 : -12;
                bitmap.setPixel(x, y, x < 30 ? Color.rgb(224 + d, 172 + d, 144 + d) : Color.rgb(32, 32, 96));
            }
        }
        return bitmap;
    }

    private static Bitmap smooth(Bitmap source, int radius, int amount) {
        // The shared instance is used in a fixed order: load, prepare, process, read the result,
        // and release before the next call.
        AmniXSkinSmooth smoother = AmniXSkinSmooth.getInstance();
        smoother.loadBitmap(source, false);
        smoother.prepare();
        smoother.process(radius, amount);
        Bitmap result = smoother.getResult();
        smoother.release();
        return result;
    }

    /** Sum of the absolute red differences between neighbours along row y, over [x0, x1). */
    private static int roughness(Bitmap bitmap, int y, int x0, int x1) {
        // On the source row 20 over 5..25 each pair differs by 24, giving 480. Over 25..35 it is 4
        // * 24 plus the edge step |212 - 32| = 180, giving 276.
        int total = 0;
        for (int x = x0; x < x1; x++) {
            total += Math.abs(Color.red(bitmap.getPixel(x + 1, y)) - Color.red(bitmap.getPixel(x, y)));
        }
        return total;
    }

    @Test
    public void smootherKeepsThePictureAtZeroBlursMoreWithRadiusAndSmoothsSkinMoreWithAmount() {
        Bitmap source = skinAndBlue();
        // A radius of 0 and an amount of 0 must return the picture unchanged.
        assertTrue(smooth(source, 0, 0).sameAs(source));

        // The radius blurs everything, across the skin/blue edge too.
        int edge1 = roughness(smooth(source, 100, 0), 20, 25, 35);
        int edge3 = roughness(smooth(source, 300, 0), 20, 25, 35);
        assertTrue(edge1 < roughness(source, 20, 25, 35));
        assertTrue(edge3 < edge1);

        // The amount smooths only the skin and keeps the edge and the blue.
        Bitmap some = smooth(source, 0, 2);
        Bitmap more = smooth(source, 0, 5);
        assertTrue(roughness(some, 20, 5, 25) < roughness(source, 20, 5, 25));
        assertTrue(roughness(more, 20, 5, 25) < roughness(some, 20, 5, 25));
        // From x = 29, the last skin column, through the whole blue half, pixels at amount 5 must
        // equal the source exactly.
        for (int x = 29; x < 60; x++) {
            assertEquals(source.getPixel(x, 20), more.getPixel(x, 20));
        }
    }
}
