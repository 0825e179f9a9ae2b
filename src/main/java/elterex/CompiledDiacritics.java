package elterex;

/**
 * A compiled representation of the diacritics, with their feature-values
 * expressed in terms of a given inventory.
 */
public class CompiledDiacritics {

    Diacritics diacritics;

    /**
     * Parallel to {@see #diacritics.items}.
     * The feature-values a base symbol must have for the diacritic to be applicable.
     */
    BareFeatureList.PartialSymbol[] from;
    /**
     * Parallel to {@see #diacritics.items}.
     */
    BareFeatureList.PartialSymbol[] to;
    BareFeatureList symbols;

    public CompiledDiacritics(BareFeatureList encaps, Diacritics ds) {
        diacritics = ds;
        symbols = encaps;

        // For a void inventory, from and to stay null, so allAvailable and markUsed would throw.
        if (encaps.isVoid() == true) {
            return;
        }

        from = new BareFeatureList.PartialSymbol[diacritics.items.length];
        to = new BareFeatureList.PartialSymbol[diacritics.items.length];

        for (int i = 0; i < diacritics.items.length; i++) {
            // Compiles each diacritic's feature-values against this inventory, at the same index
            // as diacritics.items.
            from[i] = encaps.new PartialSymbol(diacritics.items[i].from);
            to[i] = encaps.new PartialSymbol(diacritics.items[i].to);
        }
    }

    /**
     * Get the IPA label corresponding to the diacritic with a given rank in this set of diacritics.
     * @param i the rank of the diacritic.
     * @return the label of the diacritic.
     */
    public String getLabel(int i) {
        return diacritics.items[i].label;
    }

    /**
     * Create a boolean array corresponding to the diacritics list and
     * set all entries to false.
     * @return the boolean array with all entries set to false.
     */
    public boolean[] allAvailable() {
        // Java already initialises boolean arrays to false; the loop states that explicitly.
        boolean[] toRet = new boolean[from.length];
        for (int i = 0; i < from.length; i++) {
            toRet[i] = false;
        }
        return toRet;
    }

    /**
     * Returns a fresh array and leaves used unchanged. The index is marked as used; an index
     * outside the range just marks nothing.
     */
    public boolean[] markUsed(int index, boolean[] used) {
        boolean[] ret = new boolean[from.length];
        for (int i = 0; i < from.length; i++) {
            ret[i] = used[i] || i == index;
        }
        return ret;
    }
}
