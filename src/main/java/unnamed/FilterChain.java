package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters in the order they were added. An empty chain returns a copy of the source.
 */
public class FilterChain extends ImageFilter {
    private final List<ImageFilter> filters = new ArrayList<>();

    public void addFilter(ImageFilter filter) {
        filters.add(filter);
    }

    public int size() {
        return filters.size();
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = source;
        for (ImageFilter filter : filters) {
            Bitmap next = filter.apply(result);
            if (result != source) {
                result.recycle();
            }
            result = next;
        }
        return result == source ? source.copy(Bitmap.Config.ARGB_8888, true) : result;
    }
}
