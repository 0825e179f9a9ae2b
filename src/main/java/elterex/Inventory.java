/*
 * Holds an ordered array of ComplexSymbol objects that share one Diacritics. The array starts
 * empty, holds one entry per base symbol, or is filled row by row from a StringTable through
 * fromTable. Each insertion copies into a new array one slot longer, so an add costs time linear
 * in the size. The symbols can be compiled into feature lists or written out as text for display
 * and file output.
 */
package elterex;

import inputoutput.StringTable;

public class Inventory {

	ComplexSymbol[] symbols;
	Diacritics diacritics;

	public Inventory(Diacritics diacs) {
		 symbols = new ComplexSymbol[0];
		 diacritics = diacs;
	}

	public Inventory(BaseSymbolList bases, Diacritics diacs) {

		diacritics = diacs;
		symbols = new ComplexSymbol[bases.getLength()];
		for (int i = 0; i < bases.getLength(); i++) {
			symbols[i] = new ComplexSymbol(bases.getSymbol(i), diacritics);
		}

	}

	public static Inventory fromTable(StringTable tab, BaseSymbolList bases, Diacritics diacritics) {
		Inventory inventory = new Inventory(diacritics);

		// Each non-empty row gives the label in column 0 and the cells from column 1 onward as the
		// description, and symbols are appended in row order.
		for (int i = 0; i < tab.rowCount(); i++) {
			String[] row = tab.getRow(i);
			if (row.length > 0) {
				// ignore empty rows
				ComplexSymbol symbol = ComplexSymbol.fromInventoryRow(row[0], tab.takeRowFrom(i, 1),bases ,diacritics);
				inventory.add(symbol);
			}
		}
		
		return inventory;
	}

	public FeatureList toFeatureList(BaseSymbolList bases, Diacritics diacritics) {
		FeatureList feats = new FeatureList();
		// Feature names come from bases, and each entry is the Symbol that compileDiacritics
		// produces, kept in inventory order.
		feats.features = bases.getFeatures();
		for (int i = 0; i < symbols.length; i++) {
			Symbol s = symbols[i].compileDiacritics();
			feats.addSymbol(s);
		}
		return feats;
	}
	
	public BareFeatureList toBareFeatureList(BaseSymbolList bases, Diacritics diacritics) {
		BareFeatureList feats = new BareFeatureList();
		feats.features = bases.getFeatures();
		BareFeatureList.BareSymbol symb;
		for (int i = 0; i < symbols.length; i++) {
			// BareSymbol is an inner class, so it must be created through feats, and origin keeps
			// a link back to the source complex symbol.
			symb = feats.new BareSymbol(symbols[i].compileDiacritics());
			symb.origin = symbols[i];
			feats.addSymbol(symb);
		}
		return feats;
	}

	public int getLength() {
		return symbols.length;
	}

	public String getLabelAt(int i) {
		return symbols[i].getLabel();
	}

	public ComplexSymbol getSymbol(int i) {
		return symbols[i];
	}

	/**
	 * Earlier elements keep their place, c goes at index and later ones shift up one: length 3
	 * with index 1 gives [s0, c, s1, s2]. An index outside 0 to length makes the copy loop read
	 * past the array and throw.
	 */
	public void add(int index, ComplexSymbol c) {
		ComplexSymbol[] newSymbols = new ComplexSymbol[symbols.length + 1];
		for (int i = 0; i < symbols.length + 1; i++) {
			if (i < index) {
				newSymbols[i] = symbols[i];
			} else if (i == index) {
				newSymbols[i] = c;
			} else {
				newSymbols[i] = symbols[i - 1];
			}
		}
		symbols = newSymbols;

	}

	public void add(ComplexSymbol c) {
		add(symbols.length, c);
	}

	/**
	 * Returns the live array, not a copy, though a later add replaces it with a new one.
	 */
	public ComplexSymbol[] getSymbols() {
		return symbols;
	}

	public void add(int index, BaseSymbol c) {
		this.add(index, new ComplexSymbol(c, diacritics));
	}

	public String toString() {
	    StringBuffer buff = new StringBuffer("[");
	    for (int i = 0; i < symbols.length; i++) buff.append("\n" + symbols[i].toString());
	    buff.append("\n]");
	    return buff.toString();

	  }

	public String labels() {
		    StringBuffer buff = new StringBuffer("{ ");
		    for (int i = 0; i < symbols.length; i++) 
		    	buff.append(symbols[i].getLabel() + " ");
		    buff.append("}");
		    return buff.toString();

		  }

	/**
	 * Entries are separated by newlines with none after the last, so an empty inventory gives an
	 * empty string.
	 */
	public String dumpForFile() {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < symbols.length; i++) {
			if (i>0){
				out.append("\n");
			}
			out.append(symbols[i].dumpForFile());
		}
		return out.toString();
	}
	
}
