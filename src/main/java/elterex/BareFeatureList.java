/*
 * Holds a table of phonological symbols: a list of feature names and a list of symbols, each with
 * one value character per feature, where '0' means the feature is unspecified. PartialSymbol is a
 * pattern of (feature index, value) pairs. BareSymbol.matchByFeatures tests a symbol against such
 * a pattern and records variable bindings in a MatchReport, which apply() then reads to write a
 * transform onto a copy. searchAndTransform chains these steps over every symbol into a new list
 * and maps old indexes to new ones. The inner classes are non-static and read the enclosing list's
 * features array, so that array must be set before symbols or patterns are built. The class also
 * serves as a Swing table model with three leading columns followed by one column per feature.
 */
package elterex;

import communication.ResourceProvider;

import gui.FeatureTableRenderer;
import gui.FrameFeatureList;
import gui.MainScreen;

import inputoutput.StringTable;

import java.awt.Color;
import java.io.InputStream;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Every BareSymbol's values array is indexed in step with features, so position i of a symbol's
 * values is the value of features[i]; restrictFeatures keeps this alignment by replacing both
 * arrays together.
 */
public class BareFeatureList extends AbstractTableModel {
    /**
     * Contradictions turned into PartialSymbol patterns whose feature indexes refer to the
     * features of the list passed to the constructor.
     */
    public class CompiledContradictions {
        Contradictions     contradictions;
        PartialSymbol[] matches;

        public CompiledContradictions(BareFeatureList encaps, Contradictions contras) {    
            this.contradictions = contras;

            // if BareFeatureList is void, 'matches' is left unset
            if (!encaps.isVoid()) {
                // encaps.new ties each PartialSymbol to encaps, so feature names are looked up in
                // encaps.features rather than in the outer instance's features.
                this.matches = new PartialSymbol[contras.matches.length];
                for (int i = 0; i < contras.matches.length; i++) {
                    this.matches[i] = encaps.new PartialSymbol(contras.matches[i]);
                }
            }
        }

        /**
         * matches is only set when the list given to the constructor was non-void, so this must
         * only be called on an instance built from a non-void list.
         */
        public int[] findContradictions(BareSymbol symbol) {
            // reports which contradictions are violated by symbol 'symbol'
            // by giving an array of indexes into this.matches

            int n;
            boolean[] violations = new boolean[matches.length];
            int nViolations = 0;
            for (int i = 0; i < matches.length; i++) {
                MatchReport test = symbol.matchByFeatures(matches[i]);
                // A pattern counts as violated only when it matches and the report says every
                // feature could be checked; a match on part of the pattern is not enough.
                if (test.isMatch() && test.hasAllFeatures()) {
                    violations[i] = true;
                    nViolations++;
                }
            }            
            
            // turn bools into indexes
            n = 0;
            // The first pass only counts violations so the result can be sized exactly; for
            // example, with three patterns where 0 and 2 are violated, nViolations is 2 and the
            // result is {0, 2}.
            int[] contradictions = new int[nViolations];
            for (int i = 0; i < matches.length; i++) {
                if (violations[i]) {
                    contradictions[n++] = i;
                }
            }

            return contradictions;
        }
    }
    
    /**
     * from[i] and to[i] are parallel: a symbol matching from[i] gets to[i] written onto it.
     */
    public class CompiledDependencies {
        Dependencies  dependencies;
        PartialSymbol from[], to[];

        public CompiledDependencies(BareFeatureList encaps, Dependencies deps) {
            this.dependencies = deps;

            // if BareFeatureList is void, 'from' and 'to' are left unset
            if (!encaps.isVoid()) {
                this.from = new PartialSymbol[deps.from.length];
                // Both arrays are sized from deps.from.length, so deps.to must have at least as
                // many entries as deps.from.
                this.to   = new PartialSymbol[deps.from.length];
                for (int i = 0; i < deps.from.length; i++) {
                    from[i] = encaps.new PartialSymbol(deps.from[i]);
                    to[i]   = encaps.new PartialSymbol(deps.to[i]);
                }
            }
        }
        /**
         * Each apply() returns a new symbol labelled "?", and the loop feeds it to the next
         * dependency, so dependency i sees every change made by dependencies before it. Variables
         * in to[i] are filled from the report of the matching from[i].
         */
        public BareSymbol applyTo(BareFeatureList encaps, BareSymbol input, BareSymbol antecedent) {
            // first pass: only apply dependencies that `antecedent' did not already match,
            // so that we don't undo distance features such as voicing assimilation
            for (int i = 0; i < from.length; i++) {
                MatchReport report = input.matchByFeatures(from[i]);
                // Checking the same pattern against the untransformed antecedent lets a dependency
                // that already held before the transform be left alone in this pass.
                MatchReport original = antecedent.matchByFeatures(from[i]);
                if (report.hasAllFeatures() && report.isMatch() && !original.isMatch()) {
                    input = input.apply(encaps, to[i], report);
                }
            }
            // when all is done, we go a second time over all dependencies,
            // because a later change may introduce different features
            for (int i = 0; i < from.length; i++) {
                // This pass has no antecedent check, so dependencies skipped above are applied
                // here if they now match.
                MatchReport report = input.matchByFeatures(from[i]);
                if (report.hasAllFeatures() && report.isMatch()) {
                    input = input.apply(encaps, to[i], report);
                }
            }

            return input;
        }

        /**
         * Reads from.length, so it needs from to be set, which only happens for a non-void list.
         */
        public String toString() {
            StringBuffer out = new StringBuffer();
            out.append("(Dependencies:\n");
            for (int i = 0; i < from.length; i++) {
                out.append("\t" + from[i].toString() + " ==> " + to[i].toString() + "\n");
            }
            out.append(")\n");
            return out.toString();
        }
    }

    /**
     * feature and value are parallel arrays of equal length, kept equal by every method here; the
     * same feature index may occur more than once, as getMaximalSymbol shows.
     */
    public class PartialSymbol {
        public int[]  feature;
        public char[] value;
        public PartialSymbol() {
            this.feature = new int[0];
            this.value   = new char[0];
        }
        public PartialSymbol(Symbol original) {
            // construct a symbol from a normal symbol

            // reset features to correct value
            this.feature = new int[original.features.length];
            this.value   = new char[original.features.length];
            int feat;
            for (int i = 0; i < original.features.length; i++) {
                feat = -1;
                // No break, so with duplicate feature names the last matching index is kept.
                for (int j = 0; j < features.length; j++) {
                    if (original.features[i].equals(features[j])) {
                        feat = j;
                    }
                }
                // An unknown feature only produces a warning; that slot keeps the array defaults,
                // index 0 and the char with code 0.
                if (feat == -1) {
                    System.err.println("Warning: cannot find feature '" + original.features[i] + "' of symbol " + original.toString() + " in our feature table.");
                } else {
                    this.feature[i] = feat;
                    this.value[i]   = original.values[i];
                }
            }
        }
        /**
         * Values of '0' are skipped, so only specified features are copied. For example, values
         * {'+', '0', '-'} give feature {0, 2} and value {'+', '-'}.
         */
        public PartialSymbol(BareSymbol original) {
            // construct a PartialSymbol out of a BareSymbol,
            // this method ignores the labels of a BareSymbol;
            // only the symbol's featural content is copied

            // first, we construct array of sufficient length
            int n = 0;
            // First pass counts the specified values so the arrays can be sized exactly before the
            // second pass fills them.
            for (int i = 0; i < original.values.length; i++) {
                if (original.values[i] != '0') {
                    n++;
                }
            }

            this.feature = new int[n];
            this.value   = new char[n];
            int feat = 0;
            for (int i = 0; i < original.values.length; i++) {
                if (original.values[i] != '0') {
                    this.feature[feat] = i;
                    this.value[feat]   = original.values[i];
                    feat++;
                }
            }
        }
        public int getLength() {
            return feature.length;
        }
        /**
         * Prints the raw (index, value) pairs first, then each entry as its value character
         * prefixed to the feature name, as in "+" followed by the name.
         */
        public String toString() {
            int i;
            StringBuffer buff = new StringBuffer();
            for (i = 0; i < feature.length; i++) {
                buff.append("("+Integer.toString(feature[i]) + "," + value[i] + ") ");
            }
            buff.append("; or, human-readable, [");
            for (i = 0; i < feature.length; i++) {
                if (i > 0) buff.append(", ");
                buff.append(value[i] + features[feature[i]]);
            }
            buff.append("]");
            return buff.toString();
        }
        public String toStringNamed() {
            int i;
            StringBuffer buff = new StringBuffer();
            buff.append("[");
            for (i = 0; i < feature.length; i++) {
                if (i > 0) buff.append(", ");
                buff.append(value[i] + features[feature[i]]);
            }
            buff.append("]");            
            return buff.toString();
        }
        /**
         * A newline follows the comma before each entry whose position is a multiple of rowSize;
         * with rowSize 2 and five entries, rows hold entries 0-1, 2-3 and 4.
         */
        public String toStringNamedRowed(int rowSize) {
            int i;
            StringBuffer buff = new StringBuffer();
            buff.append("[");
            for (i = 0; i < feature.length; i++) {
                if (i > 0) {
                    buff.append(", ");
                    if (i % rowSize == 0) buff.append("\n");
                }
                buff.append(value[i] + features[feature[i]]);
            }
            buff.append("]");            
            return buff.toString();
        }
        /**
         * Copies both arrays element by element, so changes to the copy do not reach this symbol;
         * encaps determines which feature list the copy is bound to.
         */
        public PartialSymbol getCopy(BareFeatureList encaps) {
            PartialSymbol ret;
            int i;

            ret = encaps.new PartialSymbol();
            ret.feature = new int[feature.length];
            ret.value   = new char[feature.length];
            for (i = 0; i < ret.feature.length; i++) {
                ret.feature[i] = feature[i];
                ret.value[i] = value[i];
            }

            return ret;
        }
        /**
         * Grows both arrays by one and appends at the end; there is no check for an existing entry
         * with the same feature.
         */
        public void addFeatureValue(int f, char v) {
            int newF[]; 
            char newV[];
            int i;

            newF = new int[feature.length + 1];
            newV = new char[feature.length + 1];
            for (i = 0; i < feature.length; i++) {
                newF[i] = feature[i];
                newV[i] = value[i];
            }
            newF[feature.length] = f;
            newV[feature.length] = v;
            feature = newF;
            value = newV;
        }
        /**
         * Index is a position in the arrays, not a feature number, and this symbol is left
         * unchanged. For index 1 of three entries, i=0 reads j=0 and i=1 reads j=2, so entry 1 is
         * dropped.
         */
        public PartialSymbol eliminateFeature(int index) {
            int i, j;
            PartialSymbol symb = new PartialSymbol();
            symb.feature = new int[value.length - 1];
            symb.value = new char[value.length - 1];

            for (i = 0; i < value.length - 1; i++) {
                if (i < index) {
                    j = i;
                } else {
                    j = i + 1;
                }

                symb.feature[i] = feature[j];
                symb.value[i]   = value[j];
            }

            return symb;
        }
        /**
         * Counts entries for feature f, which removeFeature uses to size its arrays.
         */
        public int getFeatureOccurrences(int f) {
            int n = 0;
            int i;
            
            for (i = 0; i < feature.length; i++) {
                if (feature[i] == f) n++;
            }
            
            return n;
        }
        /**
         * Removes every entry for feature f, whatever its value, and replaces both arrays in
         * place.
         */
        public void removeFeature(int f) {
            int i, j;
            int n = getFeatureOccurrences(f);

            int newF[] = new int[feature.length - n];
            char newV[] = new char[feature.length - n];
            j = 0;
            for (i = 0; i < feature.length; i++) {
                if (feature[i] != f) {
                    newF[j] = feature[i];
                    newV[j] = value[i];
                    j++;
                }
            }

            feature = newF;
            value = newV;
        }
        /**
         * The new arrays are always one shorter, so the pair (f, v) must be present at least once.
         */
        public void removeFeatureValue(int f, char v) {
            int i, j;
            boolean isDone = false;
            int newF[] = new int[feature.length - 1];
            char newV[] = new char[feature.length - 1];
            j = 0;
            for (i = 0; i < feature.length; i++) {
                if (isDone || (feature[i] != f || value[i] != v)) {     // only the first occurrence of 'f' with value 'v' is eliminated
                    newF[j] = feature[i];
                    newV[j] = value[i];
                    j++;
                } else {
                    isDone = true;
                }
            }

            feature = newF;
            value = newV;

        }
    }

    /**
     * A fully specified symbol: one value per feature of the enclosing list, plus a label, the
     * label of the symbol it was derived from (antecedent) and free-text comments.
     */
    public class BareSymbol {
        public ComplexSymbol origin = null;
        // the complex symbol from which this symbol was created

        char values[];
        String label, comments, antecedent;
        /**
         * Row layout: column 0 is the label, column 1 is skipped, and feature values start at
         * column 2, matching the header row that readBaseFromTXT reads from column 2. Only the
         * first character of each cell is kept.
         */
        BareSymbol(String[] rawdata) {
            this.label      = rawdata[0];
            this.antecedent = "";
            this.comments   = "";
            this.values     = new char[features.length];
            for (int i = 0; i < features.length; i++) 
                this.values[i] = rawdata[i+2].charAt(0);
        }
        BareSymbol(BaseSymbol symb) {
            this.label = symb.symbol;
            this.antecedent = "";
            this.comments = "";

            // The array reference is assigned, so this symbol and symb share one values array and
            // later writes to either show in both.
            this.values = symb.values;
        }
        /**
         * All values start as '0', the unspecified value.
         */
        BareSymbol() {
            this.label = "";
            this.antecedent = "";
            this.values = new char[features.length];
            this.comments = "";
            for (int i = 0; i < features.length; i++) 
                this.values[i] = '0';
        }
        /**
         * Values are fetched by feature name, so the order of the Symbol's own features does not
         * matter.
         */
        BareSymbol(Symbol symbol) {
            this.label = symbol.symbol;
            this.antecedent = symbol.antecedent;
            this.comments = "";
            this.values = new char[features.length];
            for (int i = 0; i < features.length; i++) 
                this.values[i] = symbol.getValueForFeature(features[i]);
        }
        /**
         * The returned Symbol shares this list's features array and this symbol's values array.
         */
        public Symbol toSymbol() {
            Symbol symb = new Symbol();

            symb.symbol = this.getLabel();
            symb.features = features;
            symb.values = this.values;

            return symb;
        }
        public String getLabel() {
            return this.label;
        }
        /**
         * "?" is the label that apply() gives to transformed copies.
         */
        public boolean isUnknown() {
            return this.label.equals("?");
        }
        public boolean hasFeature(String f) {
            return (getFeature(f) > -1);
        }
        public int getFeature(String f) {
            //return f index, or return -1 if not found
            for (int i = 0; i < features.length; i++) {
                if (features[i].equals(f)) {
                    return i;
                }
            }
            return -1;
        }
        public boolean featureMatchValue(int f, char val) {
            return this.values[f] == val;
        }
        public char getValue(int f) {
            return this.values[f];
        }
        /**
         * A non-variable value must equal the symbol's value exactly, and the first such failure
         * returns at once. A variable needs the feature to be present and not '0', and then binds
         * in variableSettings, where '0' means still unbound. For example, a pattern with the same
         * variable on features 3 and 5 binds it to the symbol's value at 3, then requires the same
         * value at 5. A failed variable check marks a mismatch but the loop keeps running.
         */
        public MatchReport matchByFeatures(PartialSymbol alternative) {
            // match this symbol against 'alternative';
            // variables in 'alternative' are bound in the returned report
            int f;
            char val;
            int varval;
            MatchReport match = new MatchReport();
            
            for (int i = 0; i < alternative.feature.length; i++) {
                f = alternative.feature[i];
                val = alternative.value[i];

                // keep track what features we cannot check for
                if (f == -1) {
                    // This only flags the report; the value check below still runs.
                    match.declareDoesntHaveFeature();
                }                   

                if (!Symbol.isVariable(val)) {
                    // variables are dealt with later
                    if (!featureMatchValue(f, val)) {
                        match.declareMisMatch();
                        return match;
                    }
                } else {
                    // A variable cannot bind to an unspecified value, so a '0' feature makes the
                    // pattern fail.
                    if (f == -1 || this.featureMatchValue(f, '0')) {
                        match.declareMisMatch();
                        return match;                       
                    }

                    // it's a variable. check first whether there is a V in the search string
                    varval = Symbol.getVariableIndex(val);
                    if (varval > -1) {
                        // if V is yet to match:
                        if (match.variableSettings[varval] == '0') {
                            // set V to the value we now find for this feature:
                            match.variableSettings[varval] = this.getValue(f);
                        } else {
                            // there is a prematch for V, so we check:
                            if (!this.featureMatchValue(f, match.variableSettings[varval])) {
                                match.declareMisMatch();
                            }
                        }
                    }
                    // Now do it for the non-variable:
                    varval = Symbol.getNonVariableIndex(val);
                    // The second kind of variable binds to the opposite of the found value, and
                    // later occurrences must hold that opposite.
                    if (varval > -1) {
                        // if V is yet to match:
                        if (match.variableSettings[varval] == '0') {
                            // set V to the opposite of the value we now find for this feature:
                            match.variableSettings[varval] = Symbol.opposite(this.getValue(f));
                        } else {
                            // there is a prematch for V, so we check:
                            if (!this.featureMatchValue(f, Symbol.opposite(match.variableSettings[varval]))) {
                                match.declareMisMatch();
                            }
                        }
                    }
                }
            }

            return match;
        }
        /**
         * Copies this symbol with label "?", keeping its antecedent, and writes the transform on top;
         * values from later entries overwrite earlier ones for the same feature.
         */
        public BareSymbol apply(BareFeatureList encloser, PartialSymbol transform, MatchReport match) {
            // we return the result of applying transform to this

            BareSymbol symb = encloser.new BareSymbol();
            symb.label = "?";
            symb.antecedent = this.antecedent;
            symb.values  = new char[this.values.length];
            for (int i = 0; i < features.length; i++) {
                symb.values[i] = this.values[i];
            }

            // The array is replaced on every call, so a caller that needs it must read it before
            // the same report is passed to apply() again.
            match.transformFeaturesUsed = new boolean[transform.feature.length];
            for (int i = 0; i < transform.feature.length; i++) {
                char val = transform.value[i];
                if (Symbol.isVariable(val)) {
                    // if we're having a variable in the transform for feature 'val', we use the saved value from the match
                    val = match.getVariableValue(val);
                }
                // The comparison is against the current copy, which already holds earlier writes
                // from this transform, so a write that repeats an earlier one counts as unused.
                match.transformFeaturesUsed[i] = symb.values[transform.feature[i]] != val;
                symb.values[transform.feature[i]] = val;
            }
            
            return symb;
        }
        // accessing and equality testing
        public boolean equals(BareSymbol alt) {
            if (alt.values.length != this.values.length) {
                System.err.println("Error in BareSymbol.equals(): value arrays should be of same length.");
                return false;
            }
            for (int i = 0; i < values.length; i++) {
                if (this.values[i] != alt.values[i]) {
                    return false;
                }
            }

            return true;
        }
        /**
         * Same rule as the overload above, against a BaseSymbol's values.
         */
        public boolean equals(BaseSymbol alt) {
            if (alt.values.length != this.values.length) {
                System.err.println("Error in BareSymbol.equals(): value arrays should be of same length.");
                return false;
            }
            for (int i = 0; i < values.length; i++) {
                if (this.values[i] != alt.values[i]) {
                    return false;
                }
            }

            return true;
        }
        public char getDisplayableFeatureValue(int f) {
            // return human-readable feature value;
            // in particular, this returns a minus sign if negative feature, a space if 0
            char val = values[f];
            if (val == '0') {
                return ' ';
            } else if (val == '-') {
                return '\u2212';
            } else {
                return val;
            }
        }
        public char getDisplayableFeatureValueWithNull(int f) {
            // return human-readable feature value;
            // in particular, this returns a minus sign if negative feature, 0 stays as is
            char val = values[f];
            if (val == '-') {
                return '\u2212';
            } else {
                return val;
            }
        }
        /**
         * Exact comparison with no variable handling, and no early exit. An empty pattern always
         * matches.
         */
        public boolean matches(PartialSymbol symb) {
            // determine whether current symbol contains all features in symb
            boolean match = true;
            for (int i = 0; i < symb.feature.length; i++) {
                if (this.values[symb.feature[i]] != symb.value[i]) {
                    match = false;
                }
            }
            return match;
        }

        // private methods
        private BareSymbol restrictFeatures(int[] fs) {
            // return a new Symbol restricted to the features in 'fs'
            BareSymbol symb = new BareSymbol();
            symb.label = this.label;
            symb.antecedent = this.antecedent;
            symb.comments = this.comments;
            symb.values = new char[fs.length];
            for (int i = 0; i < fs.length; i++) {
                symb.values[i] = this.values[fs[i]];
            }
            return symb;
        }
        /**
         * Unlike restrictFeatures, entries keep their original feature indexes, so the pattern
         * still refers to the full feature list.
         */
        private PartialSymbol restrictToPartial(int[] fs) {
            // return a new Symbol restricted and transposed to the features in 'fs'
            PartialSymbol symb = new PartialSymbol();
            symb.feature = new int[fs.length];
            symb.value = new char[fs.length];
            for (int i = 0; i < fs.length; i++) {
                symb.feature[i] = fs[i];
                symb.value[i] = this.values[fs[i]];
            }
            return symb;
        }
        /**
         * Keeps label, antecedent and comments; if changes names a feature twice, the later entry
         * wins.
         */
        public BareSymbol applyCopy(PartialSymbol changes) {
            // return a symbol which is the result of making the changes prescribed by
            // the `changes' input symbol
            
            BareSymbol symb = new BareSymbol();
            symb.label = this.label;
            symb.antecedent = this.antecedent;
            symb.comments = this.comments;
            symb.values = new char[this.values.length];
            for (int i = 0; i < features.length; i++) {
                symb.values[i] = this.values[i];
            }

            for (int i = 0; i < changes.feature.length; i++) {
                symb.values[changes.feature[i]] = changes.value[i];
            }

            return symb;
        }
        public void applyDiacriticLabel(String diaLabel) {
            this.label = this.label + diaLabel;
        }
        /**
         * Counts positions with different values, for example 2 for {'+','-','0'} against
         * {'+','+','+'}; the loop runs over alt's length.
         */
        public int getDistanceTo(BareSymbol alt) {
            int d = 0;

            for (int i = 0; i < alt.values.length; i++) {
                if (alt.values[i] != this.values[i]) {
                    d++;
                }
            }

            return d;
        }
        /**
         * One tab-separated line with every field in double quotes, in the column order of
         * toString() below.
         */
        public String toString() {
            StringBuffer ret = new StringBuffer();
            ret.append("\"" + this.label + "\"\t\"" + this.antecedent + "\"\t\"" + this.comments + "\"");
            for (int i = 0; i < features.length; i++) {
                ret.append("\t\""  + this.values[i] + "\"");
            }

            return ret.toString();
        }
        public String toStringReadable() {
            StringBuffer ret = new StringBuffer();

            ret.append("[" + this.label + "] (" + this.antecedent + ") [");

            for (int i = 0; i < features.length; i++) {
                if (i > 0) {
                    ret.append(", ");
                }
                ret.append(this.values[i] + features[i]);
            }

            ret.append("]");
            return ret.toString();
        }
        /**
         * searchAndTransform sets the antecedent on transformed symbols, so a non-empty antecedent
         * marks a symbol produced by a transform.
         */
        public boolean isTransformed() {
            return (this.antecedent.length() > 0);
        }
        public String getAntecedent() {
            return this.antecedent;
        }
    }

    public String features[];
    public BareSymbol  symbols[];
    // true once the features have been restricted (see common() and diff())
    public boolean restricted = false;           
 
    public BareFeatureList() {
        this.features = new String[0];
        this.symbols = new BareSymbol[0];
    }
    
    // I/O    
    public void readBaseFromTXT(InputStream is) {
        StringTable buff = new StringTable();
        buff.fromFile(is, "\t");

        System.out.println(buff.toString());

        this.features = buff.takeRowFrom(0, 2);
        String symbolLine[];
        BareSymbol symb;

        // rowCount()-1 iterations starting at row 1 cover every row after the header.
        for (int i = 0; i < buff.rowCount()-1; i++) {
            System.out.println("Taking");
            symbolLine = buff.getRow(i+1);

            symb = new BareSymbol(symbolLine);
            System.out.println(symb.toString());
            this.addSymbol(symb);
        }
    }

    // Algorithms
    public BareQueryResult pureQuery(PartialSymbol query) {
        BareQueryResult results = new BareQueryResult(this);
        int i;

        for (i = 0; i < symbols.length; i++) {
            MatchReport m = symbols[i].matchByFeatures(query);
            if (m.isMatch()) {
                results.add(i);
            }
        }

        return results;
    }

    /**
     * The result list shares this list's features array. results maps each matched index to its
     * position in feats; for example, if symbols 1 and 3 match, feats holds two symbols and 1 maps
     * to 0, 3 maps to 1. Without a transform, matched symbols are added as the same objects,
     * unchanged.
     */
    public QueryAndFeatures searchAndTransform(Symbol querySymbol, Symbol transformSymbol, Symbol dependencySymbol) {
        BareFeatureList feats = new BareFeatureList();
        feats.features = this.features;
        BareQueryResult results = new BareQueryResult(this);
        results.emptyMapsTo();

        // special case: if we're void, we should return void.
        if (this.isVoid())          return new QueryAndFeatures(results, feats, new boolean[0]);      // empty array
        
        PartialSymbol query, transform, dependencies;
        boolean doTransform;
        query = new PartialSymbol(querySymbol);
        transform = new PartialSymbol(transformSymbol);
        dependencies = new PartialSymbol(dependencySymbol);
        doTransform  = transformSymbol.nonVoid();
        boolean[] featuresUsed;
        featuresUsed = QueryAndFeatures.initFeaturesUsed(transform.feature.length);     // keep track of which transform features changed a symbol
        int i, newindex;
        BareSymbol b;

        System.out.println("Executing query " + query.toString());
        if (doTransform) {
            System.out.println("and transform ==> " + transform.toString());
        }

        for (i = 0; i < symbols.length; i++) {
            MatchReport m = symbols[i].matchByFeatures(query);
            if (m.isMatch()) {
                results.add(i);
                b = symbols[i];
                if (doTransform) {
                    b = symbols[i].apply(this, transform, m);

                    // ... and keep track of the features used:
                    featuresUsed = Misc.orList(featuresUsed, m.transformFeaturesUsed);

                    // The dependency pattern is applied as a second transform with the same
                    // bindings from the query match.
                    b = b.apply(this, dependencies, m);

                    b.antecedent = symbols[i].getLabel();
                    // The empty label is left for a later lookup such as findLabel, which finds a
                    // symbol with the same values.
                    b.label = "";      // we don't know the new label yet ...
                }
                newindex = feats.addSymbol(b);
                results.setMapsTo(i, newindex);
            }
        }

        return new QueryAndFeatures(results, feats, featuresUsed);
    }

    /**
     * Returns "?" when no symbol in this list has exactly the same values; otherwise the label of
     * the first one found.
     */
    public String findLabel(BareSymbol symb) {
        BareSymbol correspondent = findSymbol(symb);

        if (correspondent == null) {
            return "?";
        } else {
            return correspondent.getLabel();
        }
    }

    BareSymbol findSymbol(BareSymbol feats) {
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i].equals(feats))  return symbols[i];
        }

        return null;
    }

    /**
     * Each removal drops one position and runs a new pureQuery over this whole list, so cost grows
     * with query length times list size.
     */
    public boolean isMinimal(BareQueryResult result, Symbol query) {
        // returns true if 'query' selects a set of symbols minimal for 'result':
        // for each non-variable feature f of 'query', the query without f
        // must not give a result contained in 'result'
        int i;
        PartialSymbol symbol;
        PartialSymbol restricted;
        BareQueryResult restrictResult;

        symbol = new PartialSymbol(query);
        for (i = 0; i < symbol.value.length; i++) {
            // variables are never eliminated
            if (!Symbol.isVariable(symbol.value[i])) {
                restricted = symbol.eliminateFeature(i);
                restrictResult = this.pureQuery(restricted);
                if (result.contains(restrictResult))  return false;
            }
        }

        return true;
    }

    /**
     * restrictFeatures replaces fl's arrays with new ones, so neither this.features nor the passed
     * array is changed. For example, symbols {'+','-','0'} and {'+','+','0'} keep features 0 and
     * 2.
     */
    public BareFeatureList common(BareSymbol[] symbols) {
        // return a new BareFeatureList with symbols 'symbols' (we require:  BareSymbol[i].values.length == BareFeatureList.features.length)
        // restricted to features with identical values
        BareFeatureList fl = new BareFeatureList();
        fl.features = this.features;
        fl.symbols  = symbols;
        fl.restrictFeatures(fl.getCommonFeatures());

        return fl;
    }
    /**
     * Keeps exactly the features that common() drops, so both calls on the same symbols split the
     * feature list in two.
     */
    public BareFeatureList diff(BareSymbol[] symbols) {
        // return a new BareFeatureList with symbols 'symbols' (we require:  BareSymbol[i].values.length == BareFeatureList.features.length)
        // restricted to features with non-identical values
        BareFeatureList fl = new BareFeatureList();
        fl.features = this.features;
        fl.symbols  = symbols;
        fl.restrictFeatures(fl.getDiffFeatures());

        return fl;
    }
    /**
     * Features where the symbols differ, in ascending index order.
     */
    int[] getDiffFeatures() {
        int feats[] = new int[0];
        for (int i = 0; i < features.length; i++) {
            if (!commonFeature(i)) {
                feats = Misc.appendIntList(feats, i);
            }
        }

        return feats;
    }
    /**
     * Features where every symbol has the same value, in ascending index order.
     */
    int[] getCommonFeatures() {
        int[] commonFeatures = new int[0];
        for (int i = 0; i < features.length; i++) {
            if (commonFeature(i)) {
                commonFeatures = Misc.appendIntList(commonFeatures, i);
            }
        }

        return commonFeatures;
    }
    /**
     * Because these features share one value across all symbols, symbols[0] supplies it; the list
     * needs at least one symbol.
     */
    public PartialSymbol commonFeaturesAsSymbol() {
        int[] common = getCommonFeatures();
        BareSymbol  symb;
        symb = symbols[0];
        return symb.restrictToPartial(common);
    }
    /**
     * After this, each symbol's values has newFeatures.length entries in the order of newFeatures,
     * and the features array is rebuilt in the same order.
     */
    void restrictFeatures(int[] newFeatures) {
        int i;
        BareSymbol newSymbols[] = new BareSymbol[symbols.length];
        String  newFeats[] = new String[newFeatures.length];
        for (i = 0; i < symbols.length; i++) {
            newSymbols[i] = symbols[i].restrictFeatures(newFeatures);
        }
        for (i = 0; i < newFeatures.length; i++) {
            newFeats[i] = features[newFeatures[i]];
        }
        symbols = newSymbols;
        features = newFeats;

        restricted = true;
    }
    /**
     * Compares each symbol with symbols[0]; a list with no symbols counts every feature as common.
     */
    boolean commonFeature(int f) {
        if (symbols.length > 0) {
            char val;
            val = symbols[0].values[f];
            for (int i = 0; i < symbols.length; i++) {
                if (symbols[i].values[f] != val) {
                    return false;
                }
            }
        }

        return true;
    }    

    /**
     * Diacritics are applied in order, and each one also sees symbols added by earlier ones, so
     * variants can carry several diacritics. A symbol gets a variant only when it meets the
     * conditions and does not already hold all the changes.
     */
    public void closeUnderDiacritics(Diacritics dia) {
        int i, j, len;
        PartialSymbol conditions, changes;
        BareSymbol adapted;
	
        for (i = 0; i < dia.getSize(); i++) {
            System.out.println("Applying diacritic: " + dia.getLabel(i));
            conditions = new PartialSymbol(dia.getFrom(i));
            changes    = new PartialSymbol(dia.getTo(i));
            System.out.println("\t(Conditions: " + conditions.toString());
            System.out.println("\t Changes:    " + changes.toString() + ")");

            len = symbols.length;       // only the symbols present before this diacritic are considered, otherwise we'd loop over the newly added ones too
            for (j = 0; j < len; j++) {
                if (symbols[j].matches(conditions) && !symbols[j].matches(changes)) {
                    System.out.print("M");
                    adapted = symbols[j].applyCopy(changes);
                    adapted.applyDiacriticLabel(dia.getLabel(i));
                    String description = dia.getDescription(i);
                    // Only the first four characters of the description are appended, or the whole
                    // description if shorter; for example, "abcdef" adds " abcd".
                    adapted.comments += " " + description.substring(0, Math.min(4, description.length()));     // shorten...
                    this.addSymbol(adapted);
                } else {
                    System.out.print(".");
                }
            }
            System.out.println("done.");
	    System.out.println("     (I now have " + Integer.toString(symbols.length) + " symbols.");
        }        
    }

    /**
     * Copies the array into one a slot longer and returns the new symbol's index, which
     * searchAndTransform stores in its index map.
     */
    int addSymbol(BareSymbol symb) {
        int n = symbols.length;
        BareSymbol newSymb[] = new BareSymbol[n+1];
        int i;

        for (i = 0; i < n; i++) {
            newSymb[i] = symbols[i];
        }
        newSymb[n] = symb;
        symbols = newSymb;

        return n;
    }
    /**
     * Converts by feature name through BareSymbol(Symbol) before appending.
     */
    void addSymbol(Symbol symb) {
        addSymbol(new BareSymbol(symb));
    }


    // I/O
    public String toString() {
        StringBuffer buff = new StringBuffer();
        int i;

        buff.append("Symbol\tFile\tComments\t");
        for (i = 0; i < features.length; i++) {
            buff.append("\t" + features[i]);
        }
        buff.append("\n");

        for (i = 0; i < symbols.length; i++) {
            buff.append(symbols[i].toString() + "\n");
        }

        return buff.toString();    
    }

    // GUI stuff
    public void showAsFrame(MainScreen parentForm, ResourceProvider res) {
        this.showAsFrame(parentForm, res, null);
    }

    /**
     * message may be null, as the two-argument form passes.
     */
    public void showAsFrame(MainScreen parentForm, ResourceProvider r, String message) {
        FrameFeatureList listFrame = new FrameFeatureList(this, parentForm, message, r);
        listFrame.setVisible(true);
    }

    /**
     * Returns the internal array itself, so changes made by the caller show in this list.
     */
    public String[] getFeatures() {
        return this.features;
    }

    public BareSymbol getBareSymbol(int i) {
        return this.symbols[i];
    }
    /**
     * Entries come in pairs: feature i sits at positions 2i and 2i+1, so the result has twice as
     * many entries as there are features.
     */
    public PartialSymbol getMaximalSymbol() {
        // returns a PartialSymbol with for every feature
        // a + and a - value
        // e.g., with features #vowel, #fGal, #fHigh:  +#vowel -#vowel +#fGal -#fGal +#fHigh -#fHigh
        PartialSymbol symb;
        int i, n;
        symb = new PartialSymbol();
        n = features.length * 2;
        symb.feature = new int[n];
        symb.value   = new char[n];
        for (i = 0; i < features.length; i++) {
            symb.feature[2*i]   = i;
            symb.value[2*i]     = '+';
            symb.feature[2*i+1] = i;
            symb.value[2*i+1]   = '-';
        }

        return symb;
    }
    // BareFeatureList implements AbstractTableModel:
    public void updateTableProperties() {
    }
/*
BareFeatureList has 3 leading columns:      antecedent / transform arrow / symbol
    Each feature is a column represented by Character
*/
    public int getColumnCount() {
        // Feature column c maps to features[c - 3].
        return features.length + 3;
    }
    public int getRowCount() {
        return symbols.length;
    }
    /**
     * The first three columns get empty names.
     */
    public String getColumnName(int col) {
        String name = "";
        if (col > 2) {          // feature column
            name = features[col -3];
        }
        return name;
    }
    public Class getColumnClass(int col) {
        if (col > 2) {          // feature column
            return Character.class;
        } else {
            return String.class;
        }
    }
    /**
     * Column 1 depends on the whole list, not on the row's own symbol.
     */
    public Object getValueAt(int row, int col) {
        BareSymbol symb = this.symbols[row];
        switch (col) {
            case 0:     // antecedent
                return symb.getAntecedent();
            case 1:     // transform arrow
                if (this.isTransformed()) {
                    return "\u2192";
                } else {
                    return "";
                }
            case 2:     // symbol (column 2)
                return symb.getLabel();
            default:    // all feature columns
                return symb.getDisplayableFeatureValue(col-3);
        }
    }
    public void fireLabelUpdated(int i) {
        // Column 2 is the label column in getValueAt.
        this.fireTableCellUpdated(i, 2);
    }
    public boolean isUnknown(int row) {
        return symbols[row].label.equals("?");
    }

    // 'transformed' means a nonvoid transform was applied to the data
    public boolean isTransformed() {
        // Decided from the first symbol only; searchAndTransform gives all symbols in its result
        // the same treatment, so the first stands for all of them.
        if (symbols.length == 0) {
            return false;
        } else {
            return this.symbols[0].isTransformed();
        }
    }
    public boolean isReferent(int i) { return false; };
    public boolean isReferential() { return false; }
    public boolean valueSameAsReferent(int row, int i) { return true; };
    public Color getColorFor(int i) {
        return null;
    }
    /**
     * Passes this list and cc to the renderer, which gets them at construction.
     */
    public DefaultTableCellRenderer getRenderer(boolean centered, int size, CompiledContradictions cc, ResourceProvider r) {
        return (new FeatureTableRenderer(centered, size, this, cc, r));   
    }

    /**
     * A list is void when it has no symbols, whatever its features.
     */
    public boolean isVoid() {
        return (this.symbols.length == 0);
    }
}
