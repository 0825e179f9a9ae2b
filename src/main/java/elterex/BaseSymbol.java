package elterex;

/**
 * <p>Represents a symbol plus the values for its features.
 * Every symbol has its own number of features: this number is elasticized
 * in the constructor.
 */

public class BaseSymbol {
    /** array of feature names*/
    public String[] features;
    /** array of values for the corresponding features*/
    public char[] values;
    /** standard symbol*/
    public String symbol;
    /** sound file's location*/
    public String soundFile;
    /** antecendent for use in substitutions*/
    public String antecedent;

    /** label of an unknown symbol.*/
    public static final String unknown = "?";


    /**
     * The value alphabet is '+', '-', '0', the variables 'a' and 'b', and their negations 'A' and
     * 'B'.
     */
    public final static char plus = '+';
    public final static char min = '-';
    public final static char nul = '0';

    public final static char alpha = 'a';
    public final static char nonalpha = 'A';

    public final static char beta = 'b';
    public final static char nonbeta = 'B';

    /**
     * These are parallel arrays: index k names the same variable in Variables, nonVariables and
     * displayVariables.
     */
    public final static char[] Variables = { alpha, beta } ;
    public final static char[] nonVariables = { nonalpha, nonbeta } ;
    public final static char[] displayVariables = { '\u03B1', '\u03B2' } ;

    /** display forms for "-", negated variables and "0". */
    public final static char displayMin = '\u2212';
    /**
     * A negated variable displays as an ASCII '-' before the Greek letter, so 'A' shows as "-α".
     * This differs from displayMin, which is U+2212.
     */
    public final static char displayNon = '-';
    public final static char displayNul = ' ';

    /**
     * rawdata[0] is the symbol and rawdata[1] is the sound file. From rawdata[2] on come the
     * values in the order of fs, and only the first char of each is kept.
     */
    BaseSymbol( String[] rawdata, String[] fs ) {
        features = fs;

        symbol = rawdata[0];
        soundFile = rawdata[1];

        values = new char[features.length];

        for (int i = 0; i < features.length; i++)
            values[i] = rawdata[i+2].charAt(0);
    }

    /**
     * antecedent stays null.
     */
    public BaseSymbol() {
        symbol = "";
        soundFile = "";
        features = new String[0];
        values = new char[0];
    }

    public boolean isUnknown() {
        return symbol.equals(BaseSymbol.unknown);
    }

    /**
     * Also true when feat is absent. If feat occurs more than once, every occurrence must match.
     */
    public boolean featureMatchValue( String feat, char val) {
        boolean mismatch = false;

        for (int i = 0; i < features.length; i++)
            if (features[i].equals(feat) && values[i] != val) {
                mismatch = true;
        }

        return !mismatch;
    }

    // return number of value differences
    public int getDistanceTo( BaseSymbol referent ) {
        int distance = 0;

        // Features are compared by position over referent's length, so both symbols need the same
        // order, and this one needs at least as many values.
        for (int i = 0; i < referent.features.length; i++) {
            //check if the features of the current symbol are as in the referent
            if (referent.values[i] != values[i])
                distance++;
        }

        return distance;
    }

    public BaseSymbol getCopy() {
        BaseSymbol symb = headerCopy();
        symb.copyFeatureValuesFrom(this);
        return symb;
    }

    public BaseSymbol headerCopy() {
        // The copy starts with no features.
        BaseSymbol symb = new BaseSymbol();
        symb.symbol = this.symbol;
        symb.soundFile = this.soundFile;
        symb.antecedent = this.antecedent;
        return symb;
    }

    public void copyFeatureValuesFrom(BaseSymbol symb) {
        int len = symb.features.length;
        features = new String[ len ];
        values = new char[ len ];

        for (int i = 0; i < len; i++) {
            // The feature names are copied into new String objects.
            features[i] = new String( symb.features[i] );
            values[i] = symb.values[i];
        }
    }

    public String getLabel() {
        return symbol;
    }

    public void setLabel( String l) {
        symbol = l;
    }

    public String getAntecedent() {
        return antecedent;
    }

    public void setAntecedent( String antec ) {
        antecedent = antec;
    }


    public String getSoundFile() {
        return soundFile;
    }


    public char getFeatureValue( int f ) {
        return values[f];
    }

    /**
     * '0' displays as a blank and '-' as U+2212. Every other value is shown unchanged.
     */
    public char getDisplayableFeatureValue( int f) {
        char val = getFeatureValue(f);
        if ( val == BaseSymbol.nul)
            return BaseSymbol.displayNul;
        if ( val == BaseSymbol.min)
            return BaseSymbol.displayMin;
        return val;
    }

    /**
     * Unlike the method above, this keeps '0' visible.
     */
    public char getDisplayableFeatureValueWithNull( int f) {
        char val = getFeatureValue(f);
        if ( val == BaseSymbol.min)
            return BaseSymbol.displayMin;
        return val;
    }

    int getFeatureIndex(String featureName) {
        for(int i=0; i<features.length; i++)
            if(features[i].equals(featureName)) return i;
        return -1;
    }

    boolean hasFeature(String featureName) {
        return getFeatureIndex( featureName ) > -1;
    }

    char getValueForFeature( String featureName) {
        // A blank means the feature is absent, and it never equals any value char.
        char val = ' ';

        int i = getFeatureIndex( featureName );
        if( i > -1)
            return( values[i] );
        return val;
    }

    @Override
    public String toString() {
        return symbol + "=" + toStringBare();
    }

    public String toStringBare() {
        StringBuffer out = new StringBuffer();

        out.append("[");
        for(int i=0; i<features.length; i++) {
            if(i>0) out.append(", ");
            out.append(values[i] + features[i]);
        }
        out.append("]");

        return out.toString();
    }

    /**
     * An existing feature is overwritten. A new one is appended, growing both arrays by one.
     */
    void addFeatureValue( String feature, char value ) {
        int index = getFeatureIndex( feature );

        if( index > -1) {
            values[ index ] = value;
        } else {
            String[] newFeatures = new String[ features.length + 1 ];
            char[] newValues = new char[ features.length + 1 ];

            for( int i=0; i<features.length; i++ ) {
                newFeatures[i] = features[i];
                newValues[i] = values[i];
            }
            newFeatures[ features.length ] = feature;
            newValues[ features.length ] = value;

            features = newFeatures;
            values = newValues;
        }
    }

    /**
     * Restricts the number of features for this symbol, according to
     * the given subset of features.
     *
     *@param newFeatures a list of (indices of) the features to keep.
     *@return BaseSymbol symbol with restricted features
     */

    BaseSymbol restrictFeatures(int[] newFeatures) {
        // The kept features follow the order of newFeatures, and every index must be valid.
        BaseSymbol symb = headerCopy();

        symb.features = new String[ newFeatures.length ];
        symb.values = new char[ newFeatures.length ];

        for (int i=0; i< newFeatures.length; i++) {
            symb.features[i] = features[newFeatures[i]];
            symb.values[i] = values[newFeatures[i]];
         }

        return symb;
    }

    /**
     * Eliminates the given feature.
     *
     * Only to be used internally, in closure computations.
     *
     * @param index int index of feature (position) to eliminated.
     */

    public BaseSymbol eliminateFeature(int index) {
        // Works on a copy, so this symbol is not changed.
        BaseSymbol symb = getCopy();
        symb.removeFeature( index );

        return symb;
    }

    /**
     * Removes the given feature from a symbol.
     * Only to be used internally, in closure computations, increases feature closure.
     * The symbol has to be copied before usage.
     *
     * @param index int the given feature to be removed.
     */

    public void removeFeature(int index) {
        // Example: with length 4 and index 1, positions 0, 2 and 3 are kept. If index is at or
        // beyond the last position, the last feature is dropped. A symbol with no features throws
        // here.
        String[] newFeatures = new String[ features.length-1];
        char[] newValues = new char[ features.length-1];

        int t=0;
        for (int i = 0; i < features.length-1; i++) {
            if (i < index)
                t = i;
            else
                t = i+1;

            newFeatures[i] = features[t];
            newValues[i] = values[t];
        }

        // copy the changed vales and features
        features = newFeatures;
        values = newValues;
    }


    /*
     * @param transfSymbol BaseSymbol whose featural structure is applied on this symbol.
     * @param match  output from feature key modality recognition
     * @return result of transformation
     */

    public BaseSymbol applyTransformation( BaseSymbol transfSymbol,
            MatchReport match ) {
        // The label "?" equals unknown, so isUnknown() is true for the result.
        BaseSymbol symb = new BaseSymbol();
        symb.symbol = "?";
        symb.features = new String[ features.length ];
        symb.values = new char[ values.length ];

        for (int i=0; i < features.length; i++) {
            // take over feature
            symb.features[i] = features [i];
            // by default, take the existing value (see below)
            char value = values[i];

            // if the transformation symbol has the given feature,
            // then we need to change the value.
            // otherwise, we just copy the value to the new symbol
            if ( transfSymbol.hasFeature( features[i] ) ) {
                // whatever would be set by this is either a '+', '-' or an alpha/beta variable
                char target =  transfSymbol.getValueForFeature( features[i] );

                // variables take their value from the match
                if ( isVariable( target )) {
                    // A variable whose slot is not set in the match falls back to '0'.
                    char toset = BaseSymbol.nul;

                    int varval = getVariableIndex( target );
                    if ( varval > -1 )
                        toset = match.variableSettings[ varval ];

                    // A negated variable takes the opposite of its setting. A '0' setting stays
                    // '0'.
                    varval = getNonVariableIndex( target );
                    if ( varval > -1)
                        toset = opposite( match.variableSettings[ varval ] );
                    value = toset;
                } else {
                    value = target;
                }
            }
            symb.values[i] = value;
        }
        return symb;
    }

    // returns a copy of the symbol that contains the features of other, which differ from this.
    public BaseSymbol whatDoINotHave( BaseSymbol other ) {
        // The copy starts with no features. Features absent here also count as differing, because
        // the lookup then returns a blank.
        BaseSymbol symb = headerCopy();

        for( int i=0; i<other.features.length; i++ ) {
            String feat = other.features[i];
            char val = other.values[i];

            if( getValueForFeature( feat ) != val )
                symb.addFeatureValue( feat, val);
        }

        return symb;
    }

    // return 'index' if found; otherwise '-1'
    static final int getIndexIn( char[] arr, char value ) {
        // Returns the first matching index.
        for ( int i=0; i < arr.length; i++)
            if ( arr[i] == value )
                return i;
        return -1;
    }

    static final int getVariableIndex( char value ) {
        return getIndexIn( Variables, value);
    }

    static final int getNonVariableIndex( char value ) {
        return getIndexIn( nonVariables, value);
    }

    public static final boolean isVariable( char value) {
        return getVariableIndex( value) > -1
            || getNonVariableIndex( value) > -1;
    }

    public static final String getDisplayVariable( char value ) {
        int var = getVariableIndex( value );
        if (var > -1)
            return Character.toString( displayVariables[var] );
        var = getNonVariableIndex( value );
        if (var > -1)
            return Character.toString( displayNon ) + Character.toString( displayVariables[var] );
        return "";
    }

    public static final boolean isDisplayVariable( String val ) {
        // Accepts "α" or "-α" with an ASCII hyphen. A leading U+2212 is not recognized.
        return ( val.length() > 0 && getDisplayVariableIndex( val.charAt(0) ) > -1)
        || ( val.length() > 1
            && val.charAt(0) == BaseSymbol.min // negative
            && getDisplayVariableIndex( val.charAt(1) ) > -1);
    }


    public static final int getDisplayVariableIndex( char val ) {
        return getIndexIn( displayVariables, val );
    }

    public static final char getVariableFromDisplay( String value ) {
        // value must be non-empty. A single character that is not a display variable throws at
        // charAt(1).
        int var = getDisplayVariableIndex( value.charAt(0) );
        if ( var > -1 )
            return Variables[ var];
        var = getDisplayVariableIndex( value.charAt(1) );
        if ( value.charAt(0) == BaseSymbol.min && var > -1)
            return nonVariables[ var ];

        // Returns '0' when the string is not a variable.
        return BaseSymbol.nul;
    }


    /**
     * Only '+' and '-' are swapped; '0' and variables are returned unchanged.
     */
    static final char opposite(char value) {
        if (value == BaseSymbol.plus)
            return BaseSymbol.min;
        if (value == BaseSymbol.min)
            return BaseSymbol.plus;
        return value;
    }

}
