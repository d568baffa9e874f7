/*
 * Holds integer identifiers for named filter and shader resources, grouped in one nested class.
 * The constants are only read statically, and each name maps to its own value.
 */
package unnamed;

/**
 * The class is final and has no instance members, so callers only reach it through the static
 * nested class.
 */
public final class FilterResources {

    /**
     * The ints are compile-time constants, so the compiler copies them into calling code. Changing
     * a value here has no effect on already-compiled callers until they are rebuilt.
     */
    public static final class FilterIds {

        /**
         * This is the first and lowest value. Each following constant is exactly one greater, and
         * the names run in alphabetical order.
         */
        public static final int afterglow = 2131165184;

        public static final int amaro = 2131165185;

        public static final int antique = 2131165186;

        public static final int august_march = 2131165187;

        public static final int babyface = 2131165188;

        public static final int beauty = 2131165189;

        public static final int blackcat = 2131165190;

        public static final int blood_orange = 2131165191;

        public static final int brannan = 2131165192;

        public static final int brooklyn = 2131165193;

        public static final int calm = 2131165194;

        public static final int colddesert = 2131165195;

        public static final int cool = 2131165196;

        public static final int country = 2131165197;

        public static final int crayon = 2131165198;

        /**
         * default_fragment and default_vertex take their alphabetical places among the filter
         * names and use the same numbering sequence.
         */
        public static final int default_fragment = 2131165199;

        public static final int default_vertex = 2131165200;

        public static final int earlybird = 2131165201;

        public static final int emerald = 2131165202;

        public static final int evergreen = 2131165203;

        public static final int fogy_blue = 2131165204;

        public static final int fresh_blue = 2131165205;

        public static final int freud = 2131165206;

        public static final int ghostsinyourhead = 2131165207;

        public static final int goldenhour = 2131165208;

        public static final int greenenvy = 2131165209;

        public static final int healthy = 2131165210;

        public static final int hefe = 2131165211;

        public static final int hudson = 2131165212;

        public static final int inkwell = 2131165213;

        public static final int kevin_new = 2131165214;

        public static final int kisskiss = 2131165215;

        public static final int latte = 2131165216;

        public static final int lomo = 2131165217;

        public static final int lullabye = 2131165218;

        public static final int moth_wings = 2131165219;

        public static final int mystery = 2131165220;

        /**
         * n1977 keeps its alphabetical slot under "n", between mystery and nashville, so the run
         * of consecutive values stays unbroken.
         */
        public static final int n1977 = 2131165221;

        public static final int nashville = 2131165222;

        public static final int nostalgia = 2131165223;

        public static final int old_postcards_ii = 2131165224;

        public static final int pistol = 2131165225;

        public static final int pixar = 2131165226;

        public static final int rise = 2131165227;

        public static final int rivers_and_rain = 2131165228;

        public static final int romance = 2131165229;

        public static final int sakura = 2131165230;

        public static final int sierra = 2131165231;

        public static final int sketch = 2131165232;

        public static final int skinwhiten = 2131165233;

        public static final int sparks = 2131165234;

        public static final int suger_tablets = 2131165235;

        public static final int sunrise = 2131165236;

        public static final int sunset = 2131165237;

        public static final int sutro = 2131165238;

        public static final int sweets = 2131165239;

        public static final int tender = 2131165240;

        /**
         * Names ending in _filter_shader are numbered in the same single sequence as the plain
         * filter names.
         */
        public static final int toaster2_filter_shader = 2131165241;

        public static final int toes = 2131165242;

        public static final int tonecurved = 2131165243;

        public static final int tonelemon = 2131165244;

        public static final int trains = 2131165245;

        public static final int twin_lungs = 2131165246;

        public static final int valencia = 2131165247;

        public static final int walden = 2131165248;

        public static final int warm = 2131165249;

        public static final int whitecat = 2131165250;

        public static final int wild_at_heart = 2131165251;

        public static final int windowwarmth = 2131165252;

        public static final int xanh = 2131165253;

        /**
         * This is the last and highest value. It is 70 above afterglow's 2131165184, which matches
         * 71 consecutive entries with no gaps or duplicates.
         */
        public static final int xproii_filter_shader = 2131165254;
    }
}
