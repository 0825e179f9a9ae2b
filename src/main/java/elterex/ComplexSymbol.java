package elterex;

import java.util.Objects;

/**
 * A symbol made of a base symbol and some diacritics that have been added to it.
 * Not necessarily found in the inventory.
 *
 * The featureValues variable stores a Symbol, which is the compiled representation of the sum of these two.
 */
public class ComplexSymbol {

    /**
     * The base symbol to which the diacritics are attached.
     */
    public BaseSymbol base;

    /**
     * The diacritics that have been added to this symbol.
     */
    public Diacritic[] diacritics;
    public Symbol featureValues;

    private Diacritics allDiacritics;

    /**
     * Make a symbol by combining base with diacritics, here still independently. Note however that this is not guaranteed to represent a legal symbol -- it could still have internal contradictions.
     * @param b the base symbol to which the diacritics are attached.
     * @param alD the list of all diacritics available, used to label this symbol.
     */
    public ComplexSymbol(BaseSymbol b, Diacritics alD) {
        base = b;
        diacritics = new Diacritic[0];
        allDiacritics = alD;
    }

    /**
     * Make a symbol by combining base with diacritics, here still independently. Same as {@See #ComplexSymbol(BaseSymbol, Diacritics)}.
     * @param b the base symbol to which the diacritics are attached.
     * @param ds the array of all diacritics to use. Not checked.
     * @param alD the list of all diacritics available.
     */
    public ComplexSymbol(BaseSymbol b, Diacritic[] ds, Diacritics alD) {
        base = b;
        diacritics = ds;
        allDiacritics = alD;
    }

    /**
     * Get the compiled combination of features and values of base plus applied diacritics.
     * @return the Symbol representing all the feature-values of this phoneme.
     */
    public Symbol compileDiacritics() {

        Symbol symb = new Symbol();
        // Shares the base's arrays rather than copying them; this relies on applyTransformation
        // not altering them in place.
        symb.features = base.features;
        symb.values = base.values;
        symb.symbol = getLabel();

        MatchReport m = new MatchReport();

        // Diacritics are applied in the order they were added, so a later one can overwrite a
        // feature set by an earlier one.
        for (int i = 0; i < diacritics.length; i++) {
            symb = symb.applyTransformation(diacritics[i].getTo(), m);
        }

        return symb;
    }

    /**
     * Calculate the resulting features and values from base and diacritics so that they are available for query elsewhere.
     * After this, {@See #featureValues} represents the total symbol.
     */
    public void compile() {
        featureValues = compileDiacritics();
    }

    public void addDiacritic(Diacritic d) {
        Diacritic[] ds = new Diacritic[diacritics.length + 1];
        for (int i = 0; i < diacritics.length; i++) {
            ds[i] = diacritics[i];
        }

        ds[diacritics.length] = d;

        diacritics = ds;
    }

    /**
     * Like {@link #addDiacritic(Diacritic)}, but leaves this symbol unchanged and returns a new symbol instead.
     * @param d the diacritic to add.
     * @return a new symbol with the same base and the diacritics of this one plus d.
     */
    public ComplexSymbol copyAndDiacriticize(Diacritic d) {

        ComplexSymbol c = new ComplexSymbol(base, allDiacritics);
        Diacritic[] ds = new Diacritic[diacritics.length + 1];
        for (int i = 0; i < diacritics.length; i++) {
            ds[i] = diacritics[i];
        }

        ds[diacritics.length] = d;

        c.diacritics = ds;
        return c;
    }

    public String getLabel() {
        StringBuffer buff = new StringBuffer(base.getLabel());
        // The outer loop walks allDiacritics, so marks come out in inventory order whatever order
        // they were added in. A diacritic whose description is not in allDiacritics is left out of
        // the label.
        for (int i = 0; i < allDiacritics.getSize(); i++) {
            for (int j = 0; j < diacritics.length; j++) {
                if (diacritics[j].description.equals(allDiacritics.items[i].description)) {
                    buff.append(diacritics[j].getLabel());
                }
            }
        }
        return buff.toString();
    }

    public String[] getDiacriticLabels() {
        String[] out = new String[diacritics.length];
        for (int i = 0; i < diacritics.length; i++) {
            out[i] = diacritics[i].getLabel();
        }
        return out;
    }

    public BaseSymbol getBase() {
        return base;
    }

    public String getBaseLabel() {
        return base.getLabel();
    }

    /**
     * Is this ComplexSymbol unadorned with any diacritics?
     * @return true iff no diacritics have been added.
     */
    public boolean isBare() {
        return diacritics.length == 0;
    }

    public int diacriticsLength() {
        return diacritics.length;
    }

    /**
     * Get a diacritic from the set currently applied to this symbol.
     * @param i the index of the diacritic to retrieve. There is no particular order in the set, but the {@see #getLabel()} function does output a diacritic list in a fixed order.
     * @return the diacritic at index i.
     */
    public Diacritic getDiacritic(int i) {
        return diacritics[i];
    }

    /**
     * This overloads equals rather than overriding Object.equals, so collections keep using
     * identity. Diacritics are compared as label contents.
     */
    public boolean equals(ComplexSymbol alt) {
        return Objects.equals(getBaseLabel(), alt.getBaseLabel())
                && Misc.equalContents(getDiacriticLabels(), alt.getDiacriticLabels());

    }

    public static ComplexSymbol fromInventoryRow(String label, String[] diacs, BaseSymbolList bases, Diacritics diacritics) {
        // An unknown label makes symbolByLabel return -1, which throws
        // ArrayIndexOutOfBoundsException.
        BaseSymbol b = bases.symbols[bases.symbolByLabel(label)];
        ComplexSymbol symb = new ComplexSymbol(b, diacritics);
        for (int i = 0; i < diacs.length; i++) {
            // The result of getByLabel is added as is, with no check for an unknown label.
            Diacritic d = diacritics.getByLabel(diacs[i]);
            symb.addDiacritic(d);
        }
        return symb;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer(base.toString());
        for (int i = 0; i < diacritics.length; i++) {
            buff.append("\nDiacritic " + Integer.toString(i) + ": " + diacritics[i].toString());
        }
        return buff.toString();
    }

    /**
     * The format is the base label followed by each diacritic label, separated by tabs and in the
     * order they were added.
     */
    public String dumpForFile() {
        StringBuffer ds = new StringBuffer(base.getLabel());
        for (int i = 0; i < diacritics.length; i++) {
            ds.append("\t");
            ds.append(diacritics[i].getLabel());
        }
        return ds.toString();
    }
}
