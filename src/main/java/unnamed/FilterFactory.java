/*
 * Maps each FilterModel look to a FilterChain whose filters run in the order they are added, each
 * working on the previous one's output. NONE, like any look without a case, reaches default and
 * gets an empty chain, so applying it returns a plain copy of the source. Every call builds a new
 * chain and new filters, so callers share no filter objects.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;

/**
 * Builds each filter look as a chain of the adjustment filters.
 */
public final class FilterFactory {

    /**
     * Only the static createFilter is used; no instances are made.
     */
    private FilterFactory() {
    }

    /** NONE gives an empty chain. The context is not needed by the CPU filters. */
    public static ImageFilter createFilter(FilterModel filter, Context context) {
        FilterChain chain = new FilterChain();
        switch (filter) {
            case AMARO:
                chain.addFilter(new ExposureFilter(1.1f));
                chain.addFilter(new ContrastFilter(0.1f));
                chain.addFilter(new SaturationFilter(1.15f));
                // Grey is 128 + 0.02 * 255 = 133.1 and the offset is 0.1 * 133.1 = 13.31, so black
                // becomes 13 and white 255 * 0.9 + 13.31, about 243.
                chain.addFilter(new FadeFilter(0.02f, 0.9f));
                break;
            case CALM:
                chain.addFilter(new SaturationFilter(0.7f));
                chain.addFilter(new WarmthFilter(-0.15f));
                chain.addFilter(new FadeFilter(0f, 0.85f));
                break;
            case COOL:
                chain.addFilter(new WarmthFilter(-0.5f));
                chain.addFilter(new ContrastFilter(0.05f));
                break;
            case INKWELL:
                // Saturation 0 removes colour before the contrast step acts on the grey result.
                chain.addFilter(new SaturationFilter(0f));
                chain.addFilter(new ContrastFilter(0.15f));
                break;
            case SUNSET:
                chain.addFilter(new WarmthFilter(0.6f));
                chain.addFilter(new SaturationFilter(1.1f));
                // With a black colour centred in the middle, a corner at distance about 0.707 gets
                // t = 0.767 and smoothstep 0.86, so the corners are nearly black.
                chain.addFilter(new VignetteFilter(new PointF(0.5f, 0.5f),
                        new float[]{0f, 0f, 0f}, 0.4f, 0.8f));
                break;
            case WARM:
                chain.addFilter(new WarmthFilter(0.4f));
                chain.addFilter(new BrightnessFilter(0.03f));
                break;
            default:
                break;
        }
        return chain;
    }
}
