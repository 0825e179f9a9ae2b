package elterex;

public class QueryAndFeatures {

	public BareFeatureList featureList;
	public BareQueryResult queryResult;
	public boolean[] transformFeaturesUsed;

	// a convenient pair of a bare query result and feature list without 
	// dangling reference to full or prob. linked feature list.
	public QueryAndFeatures(BareQueryResult q, BareFeatureList f,
			boolean[] featuresUsed) {
		featureList = f;
		queryResult = q;
		transformFeaturesUsed = featuresUsed;
	}

	public Symbol notUsedAsSymbol(Symbol transform) {
		Symbol symb = new Symbol();

		// The result holds exactly the unused features, in the transform's order, so its length is
		// the count of false entries.
		int n = Misc.countFalses(transformFeaturesUsed);
		symb.features = new String[n];
		symb.values = new char[n];
		int index = 0;
		for (int i = 0; i < transformFeaturesUsed.length; i++) {
			if (!transformFeaturesUsed[i]) {
				// The transform's features and values must be at least as long as
				// transformFeaturesUsed, indexed the same way.
				symb.features[index] = transform.features[i];
				symb.values[index] = transform.values[i];
				index++;
			}
		}

		return symb;

	}

	public static boolean[] initFeaturesUsed(int len) {
		// Java already sets new boolean arrays to false; the loop just makes that explicit.
		boolean[] tfu = new boolean[len];
		for (int i = 0; i < len; i++) {
			tfu[i] = false;
		}
		return tfu;
	}

}
