package elterex;

public class ReferentFeatureList extends BareFeatureList {

	/** Creates a structure of simple symbols and diacritics in a feature list by distance to 
	 * a given referent symbol.
	 * 
	 */
	BareFeatureList.BareSymbol referent;

	BaseSymbolList bases;

	CompiledDiacritics diacritics;

	int[] distances;

	int minDist;

	java.awt.Color[] shadeByDistance;

	public ReferentFeatureList(BareSymbol symbol, BareFeatureList parentList, 
			BaseSymbolList b, CompiledDiacritics diacs) {
		this.features = parentList.features;
		this.symbols = new BareSymbol[0];
		this.distances = new int[0];
		this.referent = symbol;
		this.bases = b;
		this.diacritics = diacs;
		// recursively add all simple symbols and diacritics from b
		// that can get to symbol, and add those closer to the referent earlier

		populate(symbol);
		prepareDistanceShades(); // set up a memory for the shades of the distances,
		// so we don't have to calculate them every time getColorFor is called
	}

	void populate(BareFeatureList.BareSymbol target) {

		// Each base symbol starts a separate search over all diacritics still available.
		for (int j = 0; j < bases.symbols.length; j++) {
			BareFeatureList.BareSymbol basis = new BareFeatureList.BareSymbol(bases.symbols[j]);
			findLabelsOnTopOf(basis,target,bases.symbols[j].symbol,diacritics.allAvailable());
		}


	}

	
	/** Tries out all diacritics to see if one can combine the basis 
	 *  with a diacritic to get closer to the target. 
	 */
	void findLabelsOnTopOf(BareFeatureList.BareSymbol basis, 
			BareFeatureList.BareSymbol target, String base, boolean[] usedDiacritic) {
		// Every intermediate combination is added too, not just final ones.
		addSymbol(basis,base,usedDiacritic);

		for (int i = 0; i < diacritics.from.length; i ++) {
			// A diacritic is tried only when it fits the current basis, its result fits the
			// target, and it has not been used on this path; this marking stops endless recursion.
			if (basis.matches(diacritics.from[i]) && target.matches(diacritics.to[i])
					&& (!usedDiacritic[i])) {
				
				BareFeatureList.BareSymbol newBasis = basis.applyCopy(diacritics.to[i]);
				newBasis.label = basis.label + diacritics.getLabel(i);
				
				// Assumes markUsed gives the recursion its own marks, so sibling branches are not
				// affected.
				findLabelsOnTopOf(newBasis, target,  base, diacritics.markUsed(i, usedDiacritic));
			}
		}
	}


	/** Add symb to the feature list, if not present as identically labelled symbol.
	 * Then, sort it in at the appropriate distance from the referent.
	 * 
	 */
	public int addSymbol(BareFeatureList.BareSymbol symb, String base, boolean[] usedDiacritic) {
		
		// The label comes from the base and the set of used diacritics, so the same diacritics
		// applied in a different order give the same label and are found as a duplicate below.
		symb.label = FindLabels.buildSymbolFrom(base, usedDiacritic, diacritics);
		
		int d = symb.getDistanceTo(referent);
		
		boolean inserted = false;

		BareFeatureList.BareSymbol[] newsymbols = new BareFeatureList.BareSymbol[symbols.length + 1];
		int[] newdist = new int[symbols.length + 1];

		int insertedAt = -1;
		int j= 0;
		for (int i = 0; i < symbols.length + 1; i++) {
			// A duplicate label returns its existing index and leaves the list unchanged, even if
			// its distance would differ.
			if ((i < symbols.length) && (symbols[i].label.equals(symb.label))) {
				// the symbol is already in the FeatureList, don't add it again
				return i;
			}
			// Keeps the list sorted by ascending distance; equal distances go after existing ones,
			// e.g. distances 1,2,2,4 with d=2 insert at index 3.
			if ((!inserted) && ( (i == symbols.length)  ||   // add at end, or...
					       ((i < symbols.length) && (distances[i] > d)))) {  // before the first larger distance
				newsymbols[i] = symb;
				newdist[i] = d;
				inserted = true;
				insertedAt = i;
			} else {
				// After insertion the old list is read one step behind.
				if (inserted) {
					j = i - 1;
				} else {
					j = i;
				}
				newsymbols[i] = symbols[j];
				newdist[i] = distances[j];
			}
		}
		symbols = newsymbols;
		distances = newdist;
		
		return insertedAt;

	}
	
	public Object getValueAt (int row, int col) {
		BareFeatureList.BareSymbol symb = symbols[row]; 
		Object value;

		switch(col){
		case 0: 
			value = symb.antecedent;
			break;
		case 1:
			value = "(" + Integer.toString(distances[row]) + ")";
			break;
		case 2: 
			value = symb.label;
			break;
		default:
			// Columns after the first three map to features starting at 0.
			value = symb.getDisplayableFeatureValueWithNull(col - 3);
		}
	return value;
	}

	public BareFeatureList.BareSymbol getReferent () {
		return referent;
	}
	
	public boolean isReferential() {
		return true;
	}
	
	public boolean valueSameAsReferent(int row, int i) {
		return (symbols[row].values[i] == referent.values[i]);
	}
	
	public boolean isReferent(int i) {
		return (symbols[i].label.equals(referent.label) && distances[i] == 0);
	}

	void prepareDistanceShades() {
		// An empty list leaves shadeByDistance null, so getColorFor would then throw.
		if (distances.length > 0) {
		int maxD = distances[0];
		int minD = distances[0];
		for (int i = 0; i < distances.length; i++) {
			if (distances[i] > maxD) {
				maxD = distances[i];
			}
			if (distances[i] < minD) {
				minD = distances[i];
			}
		}
		shadeByDistance = new java.awt.Color[maxD-minD+1];
		if (maxD == minD) {
			shadeByDistance[0] = java.awt.Color.white;
		} else {
			for (int i = minD; i <= maxD; i++) {
				float relD = ((float)(i-minD))/(maxD-minD);
				// Grey runs from white at the nearest distance down to 0.6 at the farthest, e.g.
				// min 2, max 6, distance 4 gives 0.8.
				relD *= 0.4f;
				shadeByDistance[i-minD] =
					new java.awt.Color(1.0f-relD,1.0f-relD,1.0f-relD);
			}
		}
		minDist =  minD;
		}
	}



	public java.awt.Color getColorFor (int i)  {
		// Indexed by offset from the least distance; valid only for distances present when the
		// shades were prepared.
		return shadeByDistance[distances[i]-minDist];
	}

}
