package elterex;

import communication.ResourceProvider;

import gui.JTableFeatures;
import gui.MainScreen;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

//This class contains two types of tables: static, unmodifiable tables and transformed tables. 
public class FeatureList extends AbstractTableModel {
	/**
	 * FeatureList contains a set of symbols. 
	 */
	public String[] features;
	public Symbol[] symbols;
	public boolean transformed;

	public FeatureList() {
		features = new String[0];
		symbols = new Symbol[0];
		transformed = false;
		updateTableProperties();
	}

	/**
	 * 
	 * @param is InputStream containing the CSV Data
	 * @throws IOException
	 */
	// This does not warn about invalid number of cells, or double
	// feature labels.
	public void readFromCSV(InputStream is) throws IOException {
		InputStreamReader isr = new InputStreamReader(is, "UTF8");
		CSVReader reader = new CSVReader(isr);
		String[] nextLine;
		String[] firstLine; // contains the feature names

		// read first line from file and set feature-names
		firstLine = reader.readNext();
		featuresFromLine(firstLine);

		// read rest of file
		while ((nextLine = reader.readNext()) != null) {
			Symbol symb = new Symbol();
			symb.fromInput(nextLine, features);
			addSymbol(symb);
		}
		updateTableProperties();
	}

	/**
	 * sets the feature (names) from CSV-data
	 * 
	 * @param line
	 */
	void featuresFromLine(String[] line) {
		// The first two CSV columns are not features; a header with fewer than two cells throws
		// NegativeArraySizeException.
		features = new String[line.length - 2];
		for (int i = 0; i < line.length - 2; i++) {
			features[i] = line[i + 2].trim();
		}
	}

	/**
	 * Appends a symbol to the features.
	 * 
	 * @param symbol
	 *            The Symbol to append.
	 */
	void addSymbol(Symbol symbol) {
		Symbol[] newsymbols = new Symbol[symbols.length + 1];
		for (int i = 0; i < symbols.length; i++) {
			newsymbols[i] = symbols[i];
		}
		newsymbols[symbols.length] = symbol;
		symbols = newsymbols;
	}

	/**
	 * Returns a symbol given its symbol label.
	 * 
	 * @param label
	 *            A string containing the symbol's recognition label.
	 * @return Symbol The requested symbol.
	 */
	public Symbol symbolByLabel(String label) {
		// Keeps scanning, so with duplicate labels the last matching symbol is returned.
		Symbol s = null;
		for (int i = 0; i < symbols.length; i++) {
			if (symbols[i].getLabel().equals(label)) {
				s = symbols[i];
			}
		}
		return s;
	}

	public Symbol getSymbol(int i) {
		return symbols[i];
	}

	/**
	 * Takes the feature names of the first symbol, not the features field, and is empty when there
	 * are no symbols.
	 */
	public String[] getFeatures() {
		if (symbols.length == 0) {
			return new String[0];
		} else {
			return symbols[0].features;
		}
	}

	public boolean symbolLabelExists(String label) {
		boolean exists = false;
		for (int i = 0; i < symbols.length; i++) {
			if (symbols[i].getLabel().equals(label)) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * True when input is a prefix of any label; an empty input matches whenever a symbol exists.
	 */
	boolean prefixToSymbolLabel(String input) {
		boolean exists = false;
		for (int i = 0; i < symbols.length; i++) {
			String lab = symbols[i].getLabel();
			if (lab.length() >= input.length()) {
				if (lab.substring(0, input.length()).equals(input)) {
					exists = true;
				}
			}
		}
		return exists;
	}


	/**
	 * Creates a printable String showing all symbols contained.
	 * 
	 * @return String A printable String
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("=Features=\n");
		for (int i = 0; i < symbols.length; i++) {
			out.append(symbols[i].toString() + "\n");
		}
		out.append("==========\n");
		return out.toString();
	}
	
	/**
	 * This function tests whether the set of feature values of a definiens
	 * identify a natural class that matches the list of symbols.
	 * @param target The symbols to match
	 * @param commons The classes' feature values
	 * @param report A description of what we are doing
	 * @return true if and only if the class defined by commons matches target
	 */
	boolean isSpecification(FeatureList target, Symbol commons, StringBuffer report) {
	// Recursion removes one feature per level and tries every position, so the work grows
	// factorially with the number of common features.
	boolean defines = false;
	System.out.println("== Checking the following feature-values: " + commons.toString() + " ==");
	
	FeatureList classByCommons = query(commons);
	if (classByCommons.matchSymbols(target)) {
		defines = true;
		System.out.println("This featureset defines the class.");
		
		// see if commons is minimal: do it again, but now leave one out iteratively.
		boolean minimal = true;
		for (int i = 0; i < commons.features.length; i++) {
			// Any subset that still defines the class marks this set as not minimal; only minimal
			// sets are appended to the report.
			boolean rec = isSpecification(target, commons.eliminateFeature(i), report);
			if (rec) {
				minimal = false;
			}
		}

		// A subset reached by several removal orders is reported once.
		String specification = "A minimal specification: " + commons.toString() + "\n";
		if (minimal && report.indexOf(specification) < 0) {
			System.out.println("This featureset MINIMALLY defines the class.");
			report.append(specification);
		}
		
	} else {
		System.out.println("This featureset does not define the class.");
	}
		return defines;
	}
	
	
	
	/** 
	 * Parses the given symbols, determines their common features and passes
	 * control on to the recursive isSpecification() function.
	 * Returns a textual report.
	 */
	String getNaturalClass(String ss) {
		StringBuffer report = new StringBuffer("");
		
		// parse the input symbols and put them in a new FeatureList: target
		FeatureList target = parseSymbols(ss);
		report.append("Looking at " + target.toString() + "\n\n");
		
		if (target.symbols.length == 0) {
			report.append("No known symbols to look at.\n");
			return report.toString();
		}
		Symbol commons = target.getCommonFeaturesAsSymbol();
	
		System.out.println("");
		System.out.println("");
		System.out.println("NATURAL CLASS DETECTION");
		System.out.println("=======================");
		System.out.println("OK, I got these symbols:");
		System.out.println(target.toString());
		
		report.append("Common features " + commons.toString() + "\n\n");

		if (!isSpecification(target, commons, report)) {
			report.append("Not definable in features, because the set of sounds defined by their common features is:\n\n");			
			report.append(query(commons).toString() + "\n\n\n");
		}
		
		return report.toString();
	}
	
	/**
	 * True when every symbol of feats matches some symbol here; an empty feats always gives true.
	 */
	boolean containsSymbols(FeatureList feats) {
		for (int i = 0; i < feats.symbols.length; i++) {
			Symbol target = feats.getSymbol(i);
			boolean gotit = false;
			for (int j = 0; j < symbols.length; j++) {
				if (symbols[j].matchByFeatures(target).isMatch()) {
					gotit = true;
				}
			}
			if (!gotit) {
				return false;
			}
		}
		return true;
	}
	
	boolean matchSymbols(FeatureList feats) {
		// Containment both ways, so both lists cover the same symbols regardless of order or
		// duplicates.
		return (containsSymbols(feats) && feats.containsSymbols(this));
	}
	
	/**
	 * Returns a list of the given symbols with only the features
	 * that are different.
	 * @param symbols The symbols to compare.
	 */
	public FeatureList diff(Symbol[] symbols) {
		FeatureList fl = new FeatureList();
		// The new list shares this list's feature array and the given symbol array;
		// restrictFeatures then replaces both references.
		fl.features = features;
		fl.symbols = symbols;
		fl.restrictFeatures(fl.getDiffFeatures());
		return fl;
	}
	
	/**
	 * Returns a list of the given symbols with only the features
	 * that are common.
	 * @param symbols The symbols to compare.
	 */
	
	public FeatureList common(Symbol[] symbols) {
		FeatureList fl = new FeatureList();
		fl.features = features;
		fl.symbols = symbols;
		fl.restrictFeatures(fl.getCommonFeatures());
		return fl;
	}
	
	public QueryResult executeQuery(Symbol querySymbol) {
		QueryResult results = new QueryResult(this);
		for(int i = 0; i < symbols.length; i++) {
			if (symbols[i].matchByFeatures(querySymbol).isMatch()) {
				results.add(i);
			}
		}
		return results;
	}
	
	FeatureList query(Symbol querySymbol) {
		return executeQuery(querySymbol).asFeatureList();
	}
	
	/**
	 * This takes a search symbol and a transformation symbol.
	 * Then, for every symbol in the query's symbols, alike symbols are searched for.
	 * In case they match, they are transformed and put into a newly generated 
	 * FeatureList, which is then returned: It should contain all the transformed results.
	 * @param querySymbol The search query
	 * @param transformSymbol The transformation
	 */
	public FeatureList searchAndTransform(Symbol querySymbol, Symbol transformSymbol, Dependencies dependencies) {
		FeatureList newFeatures = new FeatureList();
		newFeatures.features = features;
		
		for (int i = 0; i < symbols.length; i++) {
			MatchReport m =  symbols[i].matchByFeatures(querySymbol);
			if(m.isMatch()) {
				// Dependencies are applied after the transformation, using the untransformed
				// symbol as reference.
				Symbol symb = symbols[i].applyTransformation(transformSymbol, m);
				symb = dependencies.applyTo(symb, symbols[i]);
				symb.setAntecedent(symbols[i].getLabel());
				// The label is looked up among the symbols of this list; no match gives "?".
				symb.setLabel(findLabel(symb));
				newFeatures.addSymbol(symb);
			}
		}
		newFeatures.setTransformed(true);
		return newFeatures;
	}

	public boolean isMinimal(QueryResult result, Symbol symbol) {
		for (int i = 0; i < symbol.values.length; i++) {
			// Variable values are skipped, since removing them cannot widen the query.
			if (!Symbol.isVariable(symbol.values[i])) {
				// leave out one specified feature and see whether the result is still covered
				Symbol restricted = symbol.eliminateFeature(i);
				QueryResult restrictResult = executeQuery(restricted);
				// A broader query whose result is still covered means this specified feature was
				// not needed.
				if (result.contains(restrictResult)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * This function builds a FeatureList with matching Symbols and returns it as a FeatureList.
	 * @param query
	 * @return
	 */
	FeatureList featuresFrom(String query) {
		FeatureList newFeatures = new FeatureList();
		newFeatures.features = features;
		// An empty or blank query returns an empty list that keeps the feature names.
		if (query.trim().length() > 0) {
			Symbol querySymbol = Symbol.parseFrom(query);
			newFeatures = query(querySymbol);
		}
		return newFeatures;
	}

	/**
	 * This function parses a string of symbol labels into a FeatureList.
	 * We iterate over the characters in the input and collect the longest
	 * prefixes that lead to known symbol labels.
	 * @param input
	 * 		A String containing the symbols to parse
	 * @return
	 * 		A FeatureList containing the matched symbols in sequence
	 */
	public FeatureList parseSymbols(String input) {
		FeatureList filtered = new FeatureList();
		
		String buff = "";
		String newBuff = "";
		// Greedy longest match: grows buff while it is still a prefix of some label, then emits
		// buff if it is a complete label; at the end of the input buff is emitted the same way.
		while (input.length() > 0 || buff.length() > 0) {
			newBuff = buff + input.substring(0, Math.min(1, input.length()));
			if (input.length() > 0 && prefixToSymbolLabel(newBuff)) {
				buff = newBuff;
				input = input.substring(1, input.length());
			} else {
				// our newBuff does not lead to the symbol.
				// check if buff is a legit symbol.
				if (symbolLabelExists(buff)) {
					filtered.addSymbol(symbolByLabel(buff));
					buff = "";
				} else if (buff.length() > 0) {
					// buff only begins a label: emit its longest leading label and read the rest
					// of buff again; without such a label its first character is dropped.
					int cut = buff.length() - 1;
					while (cut > 0 && !symbolLabelExists(buff.substring(0, cut))) {
						cut--;
					}
					if (cut > 0) {
						filtered.addSymbol(symbolByLabel(buff.substring(0, cut)));
					}
					input = buff.substring(Math.max(cut, 1)) + input;
					buff = "";
				} else {
					// A character that begins no label is dropped.
					input = input.substring(1, input.length());
				}
			}
		}
		filtered.features = features;
		return filtered;
	}
	
	/**
	 * Restricts feature-set to selected features
	 * @param newFeatures
	 */
	void restrictFeatures(int[] newFeatures) {
		// Column indices refer to the current features array, so names are picked before features
		// is replaced.
		Symbol[] newSymbols = new Symbol[symbols.length];
		String[] newFeats = new String[newFeatures.length];
		for(int i = 0; i < symbols.length; i++) {
			newSymbols[i] = symbols[i].restrictFeatures(newFeatures);
		} 
		for (int i = 0; i < newFeatures.length; i++) {
			newFeats[i] = features[newFeatures[i]];
		}
		symbols = newSymbols;
		features = newFeats;
	}
	
	/**
	 * Looks for the feature-values common to all symbols and
	 * returns the first symbol restricted to these.
	 */
	Symbol getCommonFeaturesAsSymbol() {
		int[] common = getCommonFeatures();
		Symbol symb = symbols[0];
		return symb.restrictFeatures(common);
	}

	int[] getCommonFeatures() {
		int[] commonFeatures = new int[0];
		for(int i = 0; i < features.length; i++) {
			if (commonFeature(i)) {
				commonFeatures = Misc.appendIntList(commonFeatures, i);
			}
		}
		return commonFeatures;
	}

	int[] getDiffFeatures() {
		int[] feats = new int[0];
		for(int i = 0; i < features.length; i++) {
			if (!commonFeature(i)) {
				feats = Misc.appendIntList(feats, i);
			}
		}
		return feats;
	}

	boolean commonFeature(int f) {
		boolean common = true;
		// With no symbols every feature counts as common.
		if(symbols.length > 0) {
			char val = symbols[0].values[f];
			for (int i = 0; i < symbols.length; i++) {
				if (symbols[i].values[f] != val) {
					common = false;
				}
			}
		}
		return common;
		
	}
	
	/**
	 * Searches symbols[] for the first symbol matching the given features.
	 * @param feats The target symbol
	 * @return The matching symbol, or null
	 */
	Symbol findSymbol(Symbol feats) {
		for (int i = 0; i < symbols.length; i++) {
			if (symbols[i].matchByFeatures(feats).isMatch()) {
				return symbols[i];
			}
		}
		return null;
	}
	
	/**
	 * Uses the first symbol whose features match, so the result depends on symbol order.
	 */
	String findLabel(Symbol symb) {
		String label = "?";
		Symbol correspondent = findSymbol(symb);
		if (correspondent != null) {
			return correspondent.getLabel();
		} else {
			return label;
		}
	}

	int[] computeDistances(Symbol symb) {
		int[] dists = new int[symbols.length];
		for (int i = 0; i < symbols.length; i++) {
			dists[i] = symbols[i].getDistanceTo(symb);	
		}
		return dists;
	}

	public boolean getTransformed() {
		return transformed;
	}

	public void setTransformed(boolean val) {
		transformed = val;
	}

	public boolean getReferential() {
		return false;
	}

	public void updateTableProperties() {
		return;	
	}


	// These are Table Model functions. They allow to use this Class to represent a FeatureList as Table.
	
	public int getColumnCount() {
		// Three leading columns: antecedent, an arrow for transformed lists, and the label.
		return features.length + 3;
	}

	public int getRowCount() {
		return symbols.length;
	}
	
	/**
	 * The leading three columns have empty names; feature columns are offset by 3.
	 */
	public String getColumnName(int col) {
		String name = "";
		if (col > 2) {
			name = features[col - 3];
		}
		return name;
	}

	public Class getColumnClass(int col) {
		if (col > 2) {
			return Character.class;
		} else {
			return String.class;
		}
	}
	

	public Object getValueAt(int row, int col) {
		Symbol symb = symbols[row];
		Object value;
		switch (col) {
		case 0: 
			value = symb.getAntecedent();
			break;
		case 1: 
			if (getTransformed()) {
				value = "\u2192";
			} else value = "";
			break;
		case 2: 
			value = symb.getLabel();
			break;
		default:
			value = symb.getDisplayableFeatureValue(col - 3);
			break;
		}
	return value;
	}
	
	/**
	 * Creates a *new* JTableFeatures renderer on each call.
	 * @return
	 */
	public DefaultTableCellRenderer getRenderer(boolean centered, int size, Contradictions c, ResourceProvider res) {
		return new JTableFeatures(centered, size, this, c, res);
	}
	
	public Symbol getReferent() {
		return null;
	}

	public void showAsFrame(MainScreen parentForm, ResourceProvider res) {
		showAsFrame(parentForm, res, null);
	} 

	public void showAsFrame(MainScreen parentForm, ResourceProvider r, String message) {
		return;
	}
}
