package unnamed;

import com.garreza.lalacamera.R;

import java.util.Locale;

/**
 * The filter list shown to the user, and the name and thumbnail of each filter.
 */
public final class FilterUtils {

    /** Starts with NONE, so index 0 is always the unfiltered picture. */
    public static final FilterModel[] FILTERS = FilterModel.values();

    private FilterUtils() {
    }

    /** The string resource id of the filter's display name. */
    public static int getNameRes(FilterModel filter) {
        switch (filter) {
            case AMARO:
                return R.string.filter_amaro;
            case CALM:
                return R.string.filter_calm;
            case COOL:
                return R.string.filter_cool;
            case INKWELL:
                return R.string.filter_inkwell;
            case SUNSET:
                return R.string.filter_sunset;
            case WARM:
                return R.string.filter_warm;
            default:
                return R.string.filter_none;
        }
    }

    /** Same as getNameRes: a string resource id for TextView.setText. */
    public static int getName(FilterModel filter) {
        return getNameRes(filter);
    }

    /** The lower-case name; the thumbnail is the asset filter-thumb/NAME.png. */
    public static String getThumbName(FilterModel filter) {
        return filter.name().toLowerCase(Locale.ROOT);
    }
}
