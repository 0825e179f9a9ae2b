package elterex;

import communication.ResourceProvider;

import inputoutput.StringTable;

import java.io.InputStream;

/**
 * The list of base symbols (symbols without diacritics) of an inventory.
 */
public class BaseSymbolList {

    /**
     * The list of feature names to be found in the inventory. The order is fixed -- it is the order in the input file.
     */
    public String[] features;

    /**
     * The list of symbols themselves.
     */
    public BaseSymbol[] symbols;

    ResourceProvider res;
    String filename = "data/basefeatures.txt";

    /**
     * Read in the inventory. Inventories are defined in tab-separated tables:
     * the first row holds the feature names from the third column on, and each
     * further row corresponds to one symbol.
     * @param r      the provider of the resources.
     */
    public BaseSymbolList(ResourceProvider r) {
        symbols = new BaseSymbol[0];
        res = r;
        readFromFile();
    }

    /**
     * Read in an inventory file. See {@link #BaseSymbolList(communication.ResourceProvider)} for the layout of the table.
     */
    public void readFromFile() {
        StringTable buff = new StringTable();

        try {
            InputStream is = res.getResource(filename);
            buff.fromFile(is, "\t");
        } catch (Exception e) {
            System.err.println(filename + " read Error: " + e.getMessage());
        }
        // Row 0 is the header; its first two columns are skipped, so feature names start at the
        // third column. If the read failed, the table is presumably empty and no symbols are
        // added.
        features = buff.takeRowFrom(0, 2);
        // Starts at row 1 to skip the header: rowCount() - 1 iterations cover rows 1 to rowCount()
        // - 1.
        for (int i = 0; i < buff.rowCount() - 1; i++) {
            String[] line = buff.getRow(i + 1);
            // Each symbol is built against the shared feature array, so its values follow the
            // header's column order.
            BaseSymbol symb = new BaseSymbol(line, features);
            addSymbol(symb);
        }
    }

    void featuresFromLine(String[] line) {
        // Skips the two leading columns, e.g. a line of 12 cells gives 10 feature names. A line
        // shorter than 2 cells gives a negative array size and throws.
        features = new String[line.length - 2];
        for (int i = 0; i < line.length - 2; i++) {
            features[i] = line[i + 2].trim();
        }
    }

    /**
     * Grows the array by one on every call, so loading n symbols copies O(n^2) references.
     * Duplicates are not checked; the first one wins in symbolByLabel.
     */
    void addSymbol(BaseSymbol symbol) {
        BaseSymbol[] newsymbols = new BaseSymbol[symbols.length + 1];
        for (int i = 0; i < symbols.length; i++) {
            newsymbols[i] = symbols[i];
        }
        newsymbols[symbols.length] = symbol;
        symbols = newsymbols;
    }

    /**
     * Look up a symbol in the ordered list by its label.
     *
     * @param label the IPA symbol to look up.
     * @return the rank of the symbol, or -1 if the symbol is not found.
     */
    public int symbolByLabel(String label) {
        // Linear scan in file order; returns the first matching index.
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i].getLabel().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get a base symbol at a given rank in the ordered list.
     * @param i the rank of the base symbol to get.
     * @return the base symbol with index i.
     */
    public BaseSymbol getSymbol(int i) {
        return symbols[i];
    }

    /**
     * Test whether an IPA string corresponds to a symbol in the inventory.
     * @param label The IPA label to test.
     * @return true iff there is a symbol in this inventory with this label.
     */
    public boolean symbolLabelExists(String label) {
        boolean exists = false;
        // Keeps scanning after a match; the result equals symbolByLabel(label) != -1.
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i].getLabel().equals(label)) {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * True if any label starts with input, e.g. "t" matches "ts". The length guard keeps substring
     * from throwing on shorter labels. An empty input matches any label as long as the inventory
     * is not empty.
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

    @Override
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
     * Get the names of the features in this inventory. The feature names
     * are in the order of definition in the input file.
     *
     * @return the array of feature names.
     */
    public String[] getFeatures() {
        return features;
    }

    /**
     * The number of base symbols in this inventory.
     * @return the number of base symbols.
     */
    public int getLength() {
        return symbols.length;
    }

    /**
     * Get the IPA label for a base (diacritic-free) symbol at a given rank in the ordered list.
     * @param i the rank.
     * @return the symbol label.
     */
    public String getLabelAt(int i) {
        return symbols[i].getLabel();
    }
}
