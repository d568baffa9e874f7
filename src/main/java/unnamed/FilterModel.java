package unnamed;

/**
 * The filter looks, in list order; NONE is the unfiltered picture. FilterUtils gives their names
 * and FilterFactory builds them.
 */
public enum FilterModel {
    NONE, AMARO, CALM, COOL, INKWELL, SUNSET, WARM
}
