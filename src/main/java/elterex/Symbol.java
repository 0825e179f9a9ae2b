package elterex;

import communication.Reporter;

/**
 * This is the class used for Symbols. A Symbol is filled using the methods <CODE> fromInput</CODE> (where the input is in the *.spec -format) and <CODE>addFeatureValue</CODE>. 
 * 
 * <P>This class should be accessed only using the above and the following methods. Those methods might change, while the basic structure of the Symbols will not.
 * 
 * <P>This class contains methods for comparing Symbols and determining their relations (e.g. <CODE>agreesOn</CODE>, <CODE>getDifferences</CODE>) and for transforming and applying sound change and Matches to them (<CODE>applyTransformation</CODE>).
 */
public class Symbol {

    /**
     * The order of the features
     */
    public String[] features;

    /**
     * The values corresponding to the features
     */
    public char[] values;

    /**
     * The symbol
     */
    public String symbol;

    /**
     * The antecedent for a baseForm
     */
    public String antecedent;

    /**
     * The value used for an unfilled feature value
     */
    public static final String unknown = "?";
    /**
     * This has the same value as unknown, so labels from either compare equal.
     */
    public static final String notFoundLabel = "?";

    public static final char plus = '+';
    public static final char min = '-';
    public static final char nul = '0';
    public static final char alpha = 'a';
    public static final char nonalpha = 'A';
    public static final char beta = 'b';
    public static final char nonbeta = 'B';
    /**
     * Variables, nonVariables and displayVariables are parallel arrays, and their shared index is
     * also the MatchReport slot.
     */
    public static final char[] Variables = {alpha, beta};
    public static final char[] nonVariables = {nonalpha, nonbeta};
    public static final char[] displayVariables = {'\u03b1', '\u03b2'};
    public static final char displayMin = '\u2212';
    public static final char displayNon = '-';
    public static final char displayNul = ' ';

    /**
     * Constructor: no other structure is initialized, use <CODE>fromInput</CODE> or <CODE>addFeatureValue</CODE> to fill in the intended data fields.
     */
    public Symbol() {
        features = new String[0];
        values = new char[0];
        symbol = "";
        antecedent = "";
    }

    /**
     * Imports a Symbol out of a PartialSymbol (see BareFeatureList for that class).
     */
    public Symbol(BareFeatureList.PartialSymbol symb, BareFeatureList base) {
        features = new String[symb.value.length];
        values = new char[symb.value.length];
        for (int i=0; i < symb.value.length; i++) {
            // symb.feature holds indices into base.features, and each one must be in range.
            features[i] = base.features[symb.feature[i]];
            values[i] = symb.value[i];
        }
        symbol = "";
        antecedent = "";
    }


    // Set up

    /**
     * This is the main constructor for Symbols. It parses the input from the *.spec files.
     */
    void fromInput(String[] inputLine, String[] fs) {
        // The array is stored, not copied, so checkAgainst rewrites names in every Symbol sharing
        // it.
        features = fs;
        // Symbols
        symbol = inputLine[0].trim();
        antecedent = "";
        //Feature Values
        values = new char[features.length];
        for (int i=0; i < features.length; i++) {
            // inputLine needs at least features.length + 2 fields, and each value field must be
            // non-empty after trimming, or charAt(0) throws. Only the first character is kept, and
            // field 1 is not read.
            values[i] = inputLine[i+2].trim().charAt(0);   // the +2 is to ajust for the first two fields are the label and the antecedent.
        }
    }


    /**
     * Checks whether this Symbols features are the same as the ones in the given feature graph, <code> chart</code>. Reports on the differences using <code>rep</code>.
     * Rectifies certain cases, by filling in the intended feature from the admissible one. E.g., [ -voice ] -> [ -Voiced ] .
     */
    public boolean checkAgainst(FeatureList chart, Reporter rep) {
        for (int i=0; i < features.length; i++) {
            if (Misc.indexOf(features[i],chart.features) == -1) {
                // not found
                int unique = -1;
                for (int j=0; j < chart.features.length; j++) {
                    // The match is a case-insensitive prefix match. A name that prefixes exactly
                    // one chart feature is rewritten to it, e.g. "voice" becomes "Voiced". unique
                    // ends as -1 for no match and -2 for more than one, and both are rejected.
                    if (chart.features[j].trim().toLowerCase().startsWith(features[i].trim().toLowerCase())) {
                        if (unique == -1) {
                            unique = j;
                        } else {
                            unique = -2;
                        }
                    }
                }
                if (unique <= -1) {
                    rep.report("I don't know the feature '"+features[i]+"'");
                    // The method returns at the first unknown feature, so any features before it
                    // have already been rewritten in place.
                    return false;
                } else {
                    features[i] = chart.features[unique];
                }
            }
        }
        return true;
    }


    // Modify

    /**
     * Compares two Symbols, and reports whether they differ in the features used in the given one. 
     */
    public boolean agreesOn(Symbol alt) {
        Symbol diffs = getDifferences(alt);
        return diffs.isVoid();
    }


    /**
     * Returns <code>true</code> if this Symbol has no feature values.
     */
    public boolean isVoid() {
        return values.length == 0;
    }

    /**
     * Compares two Symbols, and reports whether they differ in the features used in the alternative one. If the current Symbol does not have one of the features, "?" is recorded for it.
     * If one does, but with a different value, the current value is recorded.
     */
    public Symbol getDifferences(Symbol alt) {
        Symbol diffs = new Symbol();
        for (int i=0; i < alt.features.length; i++) {
            String f = alt.features[i];
            char v = alt.values[i];
            // usual case
            int j = Misc.indexOf(f,this.features);
            // Only alt's features are examined, so extra features on this Symbol never count. An
            // empty alt gives an empty result, which makes agreesOn true.
            if (j<0 || this.values[j] != v) {
                char change = unknown.charAt(0);
                if (j < 0) {
                    change = unknown.charAt(0);
                } else {
                    change = this.values[j];
                }
                diffs.addFeatureValue(f,change);
            }
        }
        return diffs;
    }


    /**
     * Merges the features of the feature structure of another symbol with the features present here.
     */
    public void mergeWith(Symbol alt) {
        // Nothing is deduplicated. A feature present in both with different values produces an
        // overt contradiction.
        String[] newFeatures = new String[this.features.length + alt.features.length];
        char[] newValues = new char[this.features.length + alt.features.length];
        for (int i=0;i<this.features.length;i++) {
            newFeatures[i] = this.features[i];
            newValues[i] = this.values[i];
        }
        for (int i=0;i<alt.features.length;i++) {
            newFeatures[this.features.length + i] = alt.features[i];
            newValues[this.features.length + i] = alt.values[i];
        }
        this.features = newFeatures;
        this.values = newValues;
    }

    /**
     * Compares two Symbols. Different features on the matched Symbol are tolerated, missing ones from the matching Symbol are not.
     */
    public MatchReport matchByFeatures(Symbol Alternative) {
        MatchReport match = new MatchReport();

        for (int i=0; i < Alternative.features.length; i++) {
            String feature = Alternative.features[i];
            char val = Alternative.values[i];
            // An absent feature is only declared, not treated as a mismatch. A fixed value still
            // passes below because featureMatchValue is true for absent features, while a variable
            // value fails.
            if (!this.hasFeature(feature)) {
                match.declareDoesntHaveFeature();
            }
            if (isVariable(val)) {
                // A feature set to '0' cannot bind a variable, so it counts as a mismatch, just as
                // an absent feature does.
                if (this.hasFeature(feature) && !(this.featureMatchValue(feature, nul))) {
                    int varval = getVariableIndex(val);
                    if (varval > -1) {
                        // variableSettings has one slot per variable, with 'a' and 'A' sharing
                        // slot 0 and 'b' and 'B' sharing slot 1. A slot still equal to '0' is
                        // unbound, and the first feature seen binds it.
                        if (match.variableSettings[varval] == nul) {
                            match.variableSettings[varval] = this.getValueForFeature(feature);
                        } else if (!(this.featureMatchValue(feature, match.variableSettings[varval]))) {
                            match.declareMisMatch();
                        }
                    }
                    varval = getNonVariableIndex(val);
                    if (varval > -1) {
                        if (match.variableSettings[varval] == nul) {
                            // A non-variable stores the opposite of the value it met, so the slot
                            // always holds the value of the plain variable. For example, [A round]
                            // against +round binds slot 0 to '-'.
                            match.variableSettings[varval] = opposite(this.getValueForFeature(feature));
                        } else if (!(this.featureMatchValue(feature, opposite(match.variableSettings[varval])))) {
                            match.declareMisMatch();
                        }
                    }
                } else {
                    match.declareMisMatch();
                }
            } else if (!(this.featureMatchValue(feature, val))) {
                match.declareMisMatch();
            }
        }
        return match;
    }



    // Status reports

    /**
     * Returns <CODE>true</CODE> if the symbol is unclassified
     */
    public boolean isUnknown() {
        // Only a label exactly equal to "?" counts as unknown.
        return (symbol.equals(unknown));
    }


    /**
     * Checks whether a given feature is set to a given value. Returns <CODE>true</CODE> if this is not contradicted; e.g., if [-round] is checked against -round => true
     * but it it is checked against +round => false (if "round" is in fact the feature).
     *
     * <P>It happens that there are more than one feature which make this true: e.g., round, front are both +, but voiced is -. Returns true nevertheless since that is what we are looking for.
     * However, inconsistent charts (both +round, -round) make this method behave oddly
     */
    public boolean featureMatchValue(String feat, char val) {
        boolean mismatch = false;
        for (int i=0; i < features.length;i++) {
            // Every occurrence of a duplicated feature must equal val. An absent feature never
            // contradicts, so the result is true.
            if ((features[i].equals(feat))&&(values[i] != val)) {
                mismatch = true;
            }
        }
        return (!mismatch);
    }



    /**
     * Returns <CODE>true</CODE> if at least one named feature is set to a value different from <CODE>nul</CODE>.
     */
    public boolean nonVoid() {
        if (this.features.length == 0) {
            return false;
        }
        for (int i=0;i < features.length; i++) {
            // An entry with an empty feature name does not count, even when its value is set.
            if (!((values[i] == nul) || (features[i].equals("")))) {
                return true;
            }
        }
        return false;
    }



    /**
     * The number of features in which we differ from the referent.
     */
    public int getDistanceTo(Symbol referent) {
        int distance = 0;
        for (int i=0; i < referent.features.length; i++) {
            // The comparison is by position only; names are not compared. This Symbol must have at
            // least as many values as the referent, in the same feature order.
            if (referent.values[i] != this.values[i]) {
                distance = distance + 1;
            }
        }
        return distance;
    }

    // Give values away

    /**
     * Returns a copy of the idea. NOt a mirror copy, that is.
     */
    public Symbol getCopy() {
        Symbol symb = headerCopy();
        symb.copyFeatureValuesFrom(this);
        return symb;
    }


    public Symbol headerCopy() {
        Symbol symb = new Symbol();
        symb.symbol = symbol;
        symb.antecedent = antecedent;
        return symb;
    }

    /**
     * Makes this Symbol's feaures a copy of another Symbol's features.
     */
    public void copyFeatureValuesFrom(Symbol symb) {
        int len = symb.features.length;
        this.features = new String[len];
        this.values = new char[len];
        for (int i=0; i < len; i++) {
            // The names are copied into new strings, so later in-place renaming of the source does
            // not reach the copy.
            this.features[i] = new String(symb.features[i]);
            this.values[i] = symb.values[i];
        }
    }



    /**
     * Gives the Symbol asociated with this idea.
     */
    public String getLabel() {
        return symbol;
    }


    public void setLabel(String l) {
        symbol = l;
    }



    /**
     * Gives the antecedent associated with this idea.
     */
    public String getAntecedent() {
        return antecedent;
    }

    public void setAntecedent(String antec) {
        antecedent = antec;
    }


    /**
     * Gets the feature name of a particular index
     */
    public String getFeature(int i) {
        return features[i];
    }



    /* ------- Getting Values ------- */


    /**
     * Gets the value for a feature by its index
     */
    public char getFeatureValue(int f) {
        return values[f];
    }


    /**
     * Gives the length of the structure of the features of this particular symbol
     */
    public int getLength() {
        return values.length;
    }

    public char getDisplayableFeatureValue(int f) {
        char val = getFeatureValue(f);
        // '0' is shown as a blank here, while toStringBareFancy prints '0' as is. Variables are
        // returned raw.
        if (val == nul) {
            return displayNul;
        } else if (val == min) {
            return displayMin;
        } else {
            return val;
        }
    }

    public char getDisplayableFeatureValueWithNull(int f) {
        char val = getFeatureValue(f);
        if (val == min) {
            return displayMin;
        } else {
            return val;
        }
    }

    int getFeatureIndex(String featureName) {
        for (int i=0;i<features.length;i++) {
            if (features[i].equals(featureName)) {
                return i;
            }
        }
        return -1;
    }

    boolean hasFeature(String featureName) {
        return (getFeatureIndex(featureName) > -1);
    }

    char getValueForFeature(String featureName) {
        int i;
        // An absent feature yields a space. In whatDoINotHave this makes every absent feature
        // count as differing.
        char val = ' ';
        i = getFeatureIndex(featureName);
        if (i > -1) {
            return values[i];
        } else {
            return val;
        }
    }


    // Output

    /**
     * A toString for a symbol.
     */
    public String toString() {
        return symbol + "=" + toStringBare();
    }


    /**
     * A toString for a symbol, returning just the features in brackets.
     */
    public String toStringBare() {
        StringBuffer out = new StringBuffer();
        out.append("[");
        for (int i=0; i<features.length;i++) {
            if (i>0) {
                out.append(", ");
            }
            // Because features[i] is a String, the char is concatenated rather than added
            // numerically, giving e.g. "+voice".
            out.append(values[i]+features[i]);
        }
        out.append("]");
        return out.toString();
    }



    /**
     * A toString for a symbol, returning  just the features in brackets, but in a "fancier" output, using "−" for minus instead of "-" and Greek letters for variables.
     */
    public String toStringBareFancy() {
        StringBuffer out = new StringBuffer();
        out.append("[");
        for (int i=0; i<features.length;i++) {
            if (i>0) {
                out.append(", ");
            }
            if (values[i] == min) {
                out.append(displayMin);
            } else {
                if (isVariable(values[i])) {
                    out.append(getDisplayVariable(values[i]));
                } else {
                    out.append(values[i]);
                }
            }
            out.append(features[i]);
        }
        out.append("]");
        return out.toString();
    }




    // Basic filling-in

    /**
     * Sets one feature with its value. If the feature is already present, its value is overwritten; otherwise it is appended.
     */
    void addFeatureValue(String feature, char value) {
        int index = getFeatureIndex(feature);
        if (index > -1) {
            // Only the first occurrence of a duplicated feature is overwritten.
            values[index] = value;
        } else {
            String[] newFeatures = new String[features.length+1];
            char[] newValues = new char[features.length+1];
            for (int i=0;i<features.length;i++) {
                newFeatures[i] = features[i];
                newValues[i] = values[i];
            }
            newFeatures[features.length] = feature;
            newValues[features.length] = value;
            features = newFeatures;
            values = newValues;
        }
    }

    // Roles

    Symbol restrictFeatures(int[] newFeatures) {
        Symbol symb = headerCopy();
        symb.features = new String[newFeatures.length];
        symb.values = new char[newFeatures.length];
        for (int i=0; i < newFeatures.length; i++) {
            // The indices refer to this Symbol, and the result follows their order, so repeated
            // indices repeat entries.
            symb.features[i] = features[newFeatures[i]];
            symb.values[i] = values[newFeatures[i]];
        }
        return symb;
    }


    public Symbol eliminateFeature(int index) {
        Symbol symb = getCopy();
        symb.removeFeature(index);
        return symb;
    }


    public void removeFeature(int index) {
        // index must lie in 0..length-1, and an empty Symbol throws here. For example, removing
        // index 1 from four entries keeps old entries 0, 2 and 3.
        String[] newFeatures = new String[features.length-1];
        char[] newValues = new char[features.length-1];
        int t=0;
        for (int i=0; i<features.length-1;i++) {
            if (i<index) {
                t=i;
            } else {
                t=i+1;
            }
            newFeatures[i] = features[t];
            newValues[i] = values[t];
        }
        features = newFeatures;
        values = newValues;
    }


    // Tranformation rules

    public Symbol applyTransformation(Symbol transfSymbol, MatchReport match) {
        // Only features this Symbol already has are kept, in their order; features only in
        // transfSymbol are not added. The antecedent is not carried over and stays "".
        Symbol symb = new Symbol();
        symb.symbol = symbol;
        symb.features = new String[features.length];
        symb.values = new char[values.length];
        for (int i=0; i < features.length; i++) {
            symb.features[i] = features[i];
            char value = values[i];
            if (transfSymbol.hasFeature(features[i])) {
                char target = transfSymbol.getValueForFeature(features[i]);
                if (isVariable(target)) {
                    // A variable whose slot was never bound yields '0', and opposite leaves '0'
                    // unchanged.
                    char toset = nul;
                    int varval = getVariableIndex(target);
                    if (varval > -1) {
                        toset = match.variableSettings[varval];
                    }
                    varval = getNonVariableIndex(target);
                    if (varval > -1) {
                        toset = opposite(match.variableSettings[varval]);
                    }
                    value = toset;
                } else {
                    value = target;
                }
            }
            symb.values[i] = value;
        }
        return symb;
    }


    public Symbol whatDoINotHave(Symbol other) {
        Symbol symb = headerCopy();
        for (int i=0; i < other.features.length; i++) {
            String feat = other.features[i];
            char val = other.values[i];
            if (getValueForFeature(feat) != val) {
                symb.addFeatureValue(feat, val);
            }
        }
        return symb;
    }


    /**
     * Parse a Symbol specification from an IO prompt string.
     *
     * @param query a string with a symbol specification in features, e.g., "+sibilant, -voice".
     * @return the symbol specified by query
     */
    public static Symbol parseFrom(String query) {
        String[] fs = query.split(",");
        String[] vals = new String[fs.length+2];
        String[] feats = new String[fs.length];
        for (int i=0;i<fs.length;i++) {
            String featureval = fs[i].trim();
            // Each comma-separated term is one value character followed by the feature name. For
            // example, "+sibilant, -voice" gives values "+" and "-" for "sibilant" and "voice". An
            // empty term, including an empty query, throws here.
            vals[i+2] = featureval.substring(0,1);
            feats[i] = featureval.substring(1,featureval.length());
        }
        // The two leading fields fill the label and antecedent slots that fromInput skips, so the
        // label becomes "".
        vals[0] = "";
        vals[1] = "";
        Symbol querySymbol = new Symbol();
        querySymbol.fromInput(vals,feats);
        return querySymbol;
    }



    // variables

    static final int getIndexIn(char[] arr, char value) {
        for (int i=0; i< arr.length; i++) {
            if (arr[i] == value) {
                return i;
            }
        }
        return -1;
    }

    static final int getVariableIndex(char value) {
        return getIndexIn(Variables, value);
    }




    static final int getNonVariableIndex(char value) {
        return getIndexIn(nonVariables, value);
    }


    public static final boolean isVariable(char value) {
        return ((getVariableIndex(value) > -1) || (getNonVariableIndex(value) > -1));
    }




    public static final String getDisplayVariable(char value) {
        int var;
        var = getVariableIndex(value);
        if (var > -1) {
            return Character.toString(displayVariables[var]);
        }
        var = getNonVariableIndex(value);
        if (var > -1) {
            // A non-variable is shown as the plain minus followed by the Greek letter, for example
            // "-α".
            return Character.toString(displayNon) + Character.toString(displayVariables[var]);
        }
        return "";
    }


    public static final boolean isDisplayVariable(String val) {
        // && binds tighter than ||, so this accepts either a Greek letter first or displayNon
        // followed by a Greek letter. Only the first two characters are examined.
        if ((val.length() > 0) && (getDisplayVariableIndex(val.charAt(0)) > -1) || (((val.length() > 1) && (val.charAt(0) == displayNon)) && (getDisplayVariableIndex(val.charAt(1)) > -1))) {
            return true;
        } else {
            return false;
        }
    }

    public static final int getDisplayVariableIndex(char val) {
        return getIndexIn(displayVariables, val);
    }


    public static final char getVariableFromDisplay(String value) {
        int var;
        var = getDisplayVariableIndex(value.charAt(0));
        if (var > -1) {
            return Variables[var];
        }
        // charAt(1) is read before displayNon is checked, so a one-character string without a
        // leading Greek letter throws.
        var = getDisplayVariableIndex(value.charAt(1));
        if ((value.charAt(0) == displayNon) && (var > -1)) {
            return nonVariables[var];
        }
        return nul;
    }


    /**
     * Only '+' and '-' swap; '0', variables and any other value are returned unchanged.
     */
    static final char opposite(char value) {
        if (value == plus) {
            return min;
        } else if (value == min) {
            return plus;
        } else {
            return value;
        }
    }



    // look for contradictions


    /**
     * Checkes whether we have a feature which is multiply defined per contra.
     * Thuis should *not* be needed, but we feed often feature structures which
     * violate this inadvertently.
     */
    public boolean hasOvertContradictions() {
        for (int i=0; i < features.length; i++) {
            // j starts at i, but a feature compared with itself never differs, so each conflicting
            // pair is reported once.
            for (int j=i; j < features.length; j++) {
                if ((features[i].equals(features[j]))&&(values[i] != values[j])) {
                    return true;
                }
            }
        }
        return false;
    }


    public String[] overtContradictionReport() {
        String[] contr = new String[0];
        for (int i=0; i < features.length; i++) {
            for (int j=i; j < features.length; j++) {
                if ((features[i].equals(features[j]))&&(values[i] != values[j])) {
                    contr = Misc.suffixStringList(contr, "[" + fancyValue(values[i]) + features[i] + ", " + fancyValue(values[j]) + features[j] + "]");
                }
            }
        }
        return contr;
    }


    public char fancyValue(char value) {
        if (value == min) {
            return displayMin;
        }
        return value;
    }

}
