package elterex;

/**
 * One of the definable diacritics that represent an operation on a base symbol.
 *
 * It keeps the data associated with a diacritic, and has the methods for finding which combinations of symbol and diacritic are valid.
 */
public class Diacritic {

    /**
     * The corresponding IPA graphic, for display. This is only the diacritic
     * mark, not the full symbol.
     */
    String label;
    /**
     * The natural language description, to be shown to the user.
     */
    String description;
    /**
     * The presence of these feature-values in a base symbol means that this
     * diacritic does apply.
     */
    Symbol from;
    /**
     * The feature-values to overwrite or set if this diacritic is applied to an
     * existing symbol.
     */
    Symbol to;

    public Diacritic() {
        label = "";
        description = "";
        from = new Symbol();
        to = new Symbol();
    }

    public Diacritic(String descr, String lb, Symbol in, Symbol out) {
        label = lb;
        description = descr;
        from = in;
        to = out;
    }

    /**
     * Make a printable label for the diacritic alone. The label is prepended with an "x" so that the diacritic mark has a base to attach to.
     * @return the label prefixed with "x".
     */
    public String getPrintableLabel() {
        // An "x" is put in front so that the combining mark has a base to render on.
        return "x" + label;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Get the complete listing as a tab-separated line.
     * @return description, label, from and to, separated by tabs.
     */
    @Override
    public String toString() {
        // The trailing newline makes each diacritic a complete line when written out.
        return description + "\t" + label + "\t" + from.toStringBare() + "\t" + to.toStringBare() + "\n";
    }

    /**
     * Does this diacritic apply to this symbol?
     *
     * @param symbol the symbol to test.
     * @return true iff symbol agrees with this.from.
     */
    public boolean canApplyTo(Symbol symbol) {
        // Applicability is decided by the from pattern alone; to is not consulted.
        return symbol.agreesOn(from);
    }

    public String getDifferences(Symbol symbol) {
        return symbol.getDifferences(from).toString();
    }

    public Symbol getFrom() {
        return from;
    }

    public Symbol getTo() {
        return to;
    }

    public boolean setsFeature(String f) {
        return to.hasFeature(f);
    }

    public String toolTip() {
        return description + " (" + getPrintableLabel() + ")" + "\n\n"
                + " :\n"
                + to.toString();
    }
}
