package elterex;

/**Note: in this context, variable means a value that can be different, yet not
 * clash: it's not the same as a Prolog variable, that may be unset or unbound.
 * Variables here are like subscripts: the value they belong to can vary, but 
 * cannot be different for two different symbols.  Variables in diacritics get
 * resolved relative to the symbols they are attached to, if that symbol is
 * matched.
 * 
 */
public class MatchReport {

	char[] variableSettings;
	boolean misMatch;
	boolean hasAllFeatures;
	boolean[] transformFeaturesUsed;

	public MatchReport() {
		// One setting per entry of Symbol.Variables, same index; every setting starts as '0'.
		variableSettings = new char[Symbol.Variables.length];

		for (int i = 0; i < variableSettings.length; i++) {
			variableSettings[i] = '0';
		}
		misMatch = false;
		// A new report counts as a match with all features until a declare method says otherwise.
		hasAllFeatures = true;
	}

	// returns the part the variable touches in the settings in
	// this MatchReport.      
	public char getVariableValue(char var) {
		int j = Symbol.getVariableIndex(var);
		if (j > -1) {
			// it's a neutral variable 
			return variableSettings[j];
		}
        // Checked only when var is not a plain variable; the value read is the opposite of the
        // linked variable's setting.
        j = Symbol.getNonVariableIndex(var);
        if (j > -1) {
        	// it's a variable behaving like ! to v (negation variable)
        	return Symbol.opposite(variableSettings[j]);
        }
        // looks like it's actually a value.
		return var;
	}

	public boolean isMatch() {
		return !misMatch;
	}

	public void declareMisMatch() {
		misMatch = true;
	}

	public void declareDoesntHaveFeature() {
		hasAllFeatures = false;
	}

	public boolean hasAllFeatures() {
		return hasAllFeatures;
	}

	public String toString() {
		StringBuffer out = new StringBuffer("MatchReport( ");
		if (misMatch) {
			out.append("mismatch");
		} else {
			out.append("match");
		}
		out.append(", ");
		if (hasAllFeatures) {
			out.append("has all features");
		} else {
			out.append("doesn't have all features");
		}
		out.append(", ");
		out.append("Variable settings: {");
		for (int i = 0; i < variableSettings.length; i++) {
			out.append(" " + Symbol.Variables[i] + "=>" + variableSettings[i]);
		}
		out.append("}");
		out.append(")");
		return out.toString();
	}

}
