package elterex;

/**
 * Holds a subset of base's symbols as flags indexed like base.symbols. nIncluded counts the calls
 * to add.
 */
public class BareQueryResult {
    public BareFeatureList base;
    public boolean[] included;
    public int nIncluded;
    public int[] mapsTo;

    public BareQueryResult(BareFeatureList b) {
        base = b;

        included = new boolean[base.symbols.length];
        nIncluded = 0;

        for(int i=0; i < base.symbols.length; i++)
            included[i] = false;
    }

    /**
     * There is no check for an index already set, so adding the same index twice counts it twice.
     */
    void add(int i) {
        included[i] = true;
        nIncluded++;
    }

    public void emptyMapsTo() {
        // A value of -1 marks an index with no mapping yet.
        mapsTo = new int[base.symbols.length];
        for (int i = 0; i < base.symbols.length; i++) {
            mapsTo[i] = -1;
        }
    }

    public void setMapsTo(int from, int to) {
        mapsTo[from] = to;
    }

    public BareFeatureList asBareFeatureList() {
        BareFeatureList feats = new BareFeatureList();
        // The features array is shared with base, not copied.
        feats.features = base.features;
        for (int i=0; i< base.symbols.length; i++)
            if( included[i] ) {
                feats.addSymbol( base.getBareSymbol(i) );
            }
        return feats;
    }

    /*
     * Builds the result based on the given list of  symbols.
     * Doesn't check for matching of features or covering of the whole base list.
     */

    public void fromSymbols(BareFeatureList from) {
        // Only included and nIncluded are reset here; mapsTo keeps its old contents.
        nIncluded = 0;
        included = new boolean[base.symbols.length];

        // Every base index equal to a given symbol is added. A symbol listed twice in from is
        // counted twice in nIncluded.
        for (int i=0; i< from.symbols.length; i++)
            for (int j=0; j < base.symbols.length; j++) {
                if ( base.symbols[j].equals(from.symbols[i]) )
                    add(j);
            }
    }

    /**
     * Returns true if the RHS result includes keys only from here.
     *
     * @param alternative RHS result
     * @return boolean true if and only if contains
     */

    public boolean contains(BareQueryResult alternative) {
        int i;

        // The loop runs over alternative's length, so both results must come from bases of the
        // same size.
        for(i=0; i < alternative.included.length; i++)
            if(alternative.included[i] && (!included[i])) return false;

        return true;
    }

    /**
     * Returns true if the RHS result is identical to this.
     *
     * @param alternative RHS result
     * @return boolean  true if and only if identical
     */

    public boolean isEqualTo(BareQueryResult alternative) {
        int i;

        // Only the flags are compared, not nIncluded or mapsTo.
        for(i=0; i < included.length; i++)
            if(included[i] != alternative.included[i]) return false;

        return true;
    }

    public boolean isNotEmpty() {
        return nIncluded > 0;
    }

    /**
     * Returns a new full BareQueryResult based on the given base list of symbols.
     *
     * @param f BareFeatureList list of symbols
     * @return BareQueryResult
     */

    public static final BareQueryResult fullFrom(BareFeatureList f) {
        // Every index is included, and every mapping is -1.
        BareQueryResult result = new BareQueryResult(f);

        for (int i=0; i < f.symbols.length; i++)
            result.add(i);

        // also intialise the maps
        result.emptyMapsTo();

        return result;
    }

    /**
     * Lists containing labels of the symbols in a bracket.
     *
     * Does not check for consistency of feature information.
     */

    public String toStringLabels() {
        // For example, included labels a and b give "{a, b}", and an empty result gives "{}".
        StringBuffer out = new StringBuffer("{");
        boolean first = true;
        for(int i=0; i < included.length; i++) {
            if (included[i]) {
                if (first)
                    first = false;
                else
                    out.append(", ");

                out.append( base.getBareSymbol(i).getLabel() );
            }
        }
        out.append("}");
        return out.toString();
    }


}
