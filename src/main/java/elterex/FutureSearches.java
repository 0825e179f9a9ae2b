package elterex;

/**
 * This class forms a stack of deferred Query objects.
 *
 */
public class FutureSearches {
	/**
	 * Each plan call grows the array by one and copies it, so nothing ever shrinks it.
	 */
	Query[] queries;
	
	FutureSearches() {
		queries = new Query[0];
	}
	
	/**
	 * Appends a query to queries;
	 * A Query is described by three things:
	 * 		*	the current QueryResult, 
	 * 		*	the query symbol, 
	 * 		*	the currently examined feature
	 * @param query
	 * @param queryResult
	 * @param feature
	 */
	void plan(BareFeatureList.PartialSymbol query, BareQueryResult queryResult, int feature) {
		// The new query goes last; earlier entries keep their position.
		int len = queries.length;
		Query[] newQueries = new Query[len+1];
		for (int i = 0; i < len; i++) {
			newQueries[i] = queries[i];
		}
		newQueries[len] = Query.fromInput(query, queryResult, feature);
		queries = newQueries;
	}
	
}
