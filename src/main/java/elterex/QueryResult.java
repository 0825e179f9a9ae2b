package elterex;

public class QueryResult {

	FeatureList base;

	// whether the symbol at i is in the result; same length as base.symbols
	boolean[] included;

	int nIncluded; // how many symbols are included

	public QueryResult(FeatureList b) {
		base = b;
		included = new boolean[base.symbols.length];
		nIncluded = 0;
		for (int i = 0; i < base.symbols.length; i++) {
			included[i] = false;
		}
	}

	// mark a symbol as part of this result.
	void add(int i) {
		// Adding an index twice changes nothing, so nIncluded stays the number of distinct
		// included symbols.
		if (!included[i]) {
			included[i] = true;
			nIncluded += 1;
		}
	}

	// turn the result into a new, smaller, FeatureList object
	public FeatureList asFeatureList() {
		FeatureList newFeatures = new FeatureList();
		newFeatures.features = base.features;
		// Symbols are shared with base, not copied, and keep base's order.
		newFeatures.symbols = new Symbol[nIncluded];
		int index = 0;
		for (int i = 0; i < base.symbols.length; i++) {
			if (included[i]) {
				newFeatures.symbols[index] = base.symbols[i];
				index++;
			}
		}
		return newFeatures;
	}

	// a 'bare feature list' with the features of the base; no symbols are copied.
	public BareFeatureList asBareFeatureList() {
		BareFeatureList feats = new BareFeatureList();
		feats.features = base.features;
		return feats;
	}

        // add the symbols 'from', assumed to be from base in the FeatureList
	// it is based on.  Such symbols are then marked as included.
	public void fromSymbols(FeatureList from) {
		nIncluded = 0;
		// Clears earlier marks before matching, so the result reflects only from; each base symbol
		// matching any symbol of from gets included.
		included = new boolean[base.symbols.length];
		for (int i = 0; i < from.symbols.length; i++) {
			for (int j = 0; j < base.symbols.length; j++) {
				if (base.symbols[j].matchByFeatures(from.symbols[i]).isMatch()) {
					add(j);
				}
			}
		}
	}

	// returns whether all elements of parameter alternative are included in this
	// result, too.
	public boolean contains(QueryResult alternative) {
		// Both results must come from lists of the same length; a longer alternative throws.
		for (int i = 0; i < alternative.included.length; i++) {
			if (alternative.included[i] && !included[i]) {
				return false;
			}
		}
		return true;
	}
	
	/* returns a QueryResult that includes all symbols of the given feature list
	 * */
	final static QueryResult fullFrom(FeatureList f) {
		QueryResult result = new QueryResult(f);
		for (int i = 0; i<f.symbols.length; i++) {
			result.add(i);
		}
		return result;
	}

}
