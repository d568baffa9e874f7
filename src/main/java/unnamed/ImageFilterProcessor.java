package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds one image and one filter and renders the filtered image on the CPU. clearImage drops the
 * image only; the filter stays until the next setFilter.
 */
public class ImageFilterProcessor {
    private Bitmap image;
    private ImageFilter filter;

    /** The context is not needed by the CPU filters; kept for the callers' signature. */
    public ImageFilterProcessor(Context context) {
    }

    public void clearImage() {
        image = null;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    /** A new filtered bitmap. */
    public Bitmap getFilteredBitmap() {
        return filter.apply(image);
    }
}
