package elterex;

class Query {

	// the query result is in terms of a bare feature list, because the transform,
	// which was possibly introduced as a symbol, could normally not be computed
	// because it lacks values for the variables - but if computed, the version computed
	// is bare, and so is the result.
	BareQueryResult results;
	
	// features and values of the transform on which queries are based:
	BareFeatureList.PartialSymbol featureValues;
	
	// index number of the feature from which is varied over spanning values
	int feature;
	
	// the candidates, if partial mapping the transform symbols, plus changed
	// values
	BareFeatureList.PartialSymbol candidates;

	/**
	 * Candidates are not set here; setCandidates must be called separately before they are read.
	 */
	static Query fromInput(BareFeatureList.PartialSymbol qr, BareQueryResult res,
			int feat) {
		Query quer = new Query();
		quer.results = res;
		quer.featureValues = qr;
		quer.feature = feat;
		return quer;
	}

	void setCandidates(BareFeatureList.PartialSymbol c) {
		candidates = c;
	}
	

	
}
