package elterex;

import gui.MainScreen;

/**
 * Assigns a spelling to every symbol of the list, updating the screen after each one.
 */
public class FindLabels implements Runnable {
	BareFeatureList list;
	BaseSymbolList bases;
	CompiledDiacritics diacritics;
	MainScreen mainScreen;
	
	public FindLabels(MainScreen m, BareFeatureList s, BaseSymbolList b, CompiledDiacritics d) {
		list = s;
		bases = b;
		diacritics = d;
		mainScreen = m;
	}
	

	/**
	 * Unmatched symbols get "?"; the pause after each update lets the screen keep up.
	 */
	private void initiate() {
		for (int i = 0; i < list.symbols.length; i++) {
			BareFeatureList.BareSymbol symb = list.getBareSymbol(i);
			String spelling = findLabelFor(symb);
			if (spelling == null) {
				symb.label = "?";
			} else {
				symb.label = spelling;
			}
			signalFound(i);
			waitLittle();
		}
	}
	
	private String findLabelFor(BareFeatureList.BareSymbol target) {
		// to be efficient, we first check whether the symbol can be found plainly.
		for (int j = 0; j < bases.symbols.length; j++) {
			BareFeatureList.BareSymbol candidate = list.new BareSymbol(bases.symbols[j]);
			if (target.equals(candidate)) {
				return bases.symbols[j].symbol;
			} 
		}
		// no plain match; try base symbols combined with diacritics.
		for (int j = 0; j < bases.symbols.length; j++) {
			boolean[] spel = findLabelWith(target, list.new BareSymbol(bases.symbols[j]), diacritics.allAvailable());
			if (spel != null) {
				return buildSymbolFrom(bases.symbols[j].symbol, spel, diacritics);
			}
		}
		return null; // won't find.
	}

	/**
	 * Finds the set of diacritics that turns base into target.
	 * 
	 * We iterate over all unused diacritics whose "from" matches the base
	 * and whose "to" matches the target. The diacritic is applied to a copy
	 * of the base and marked as used; if the result is not yet the target,
	 * we recurse with the new base.
	 * 
	 * @param target
	 * @param base
	 * @param usedDiacritics
	 * @return the used diacritics, or null if none lead to the target
	 */
	
	public boolean[] findLabelWith(BareFeatureList.BareSymbol target, BareFeatureList.BareSymbol base,
			boolean[] usedDiacritics) {
		
		// Depth-first: the first diacritic order that reaches the target wins, not the one with
		// fewest diacritics.
		for (int i = 0; i < diacritics.from.length; i++) {
			if ((base.matches(diacritics.from[i])
					&& (target.matches(diacritics.to[i]) && !(usedDiacritics[i])))) {
				// we now have a new base.
				BareFeatureList.BareSymbol newBase = base.applyCopy(diacritics.to[i]);
				// markUsed is given the current array each time, so each branch has its own used
				// set.
				boolean[] newUsed = diacritics.markUsed(i, usedDiacritics);
				if (target.equals(newBase)) {
					return newUsed;
				} else {
					// recurse
					boolean[] spel = findLabelWith(target, newBase, newUsed);
					if (spel != null) {
						return spel;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * This function builds a symbol's unicode glyph from a base symbol
	 * and the labels of the selected diacritics.
	 * 
	 * @param base
	 *            : The base symbol's glyph
	 * @param hasDiacritic
	 *            : The boolean matrix containing the negative or positive
	 *            indicators
	 * @param diacritics
	 *            : The source diacritics
	 * @return A string containing the symbol's displayable glyph.
	 */
	public static String buildSymbolFrom(String base, boolean[] hasDiacritic,
			CompiledDiacritics diacritics) {
		String symbol = base;
		// Labels are appended in diacritic-file order, not in the order they were found.
		for (int i = 0; i < diacritics.diacritics.items.length; i++) {
			if (hasDiacritic[i] == true) {
				symbol = symbol + diacritics.diacritics.items[i].label;
			}
		}
		return symbol;
	}

	public void waitLittle() {
		try {
			Thread.sleep(20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void signalFound(int i) {
		mainScreen.fireLabelUpdated(i);
	}


	public void run() {
		initiate();
	}

}
