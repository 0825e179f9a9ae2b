/*
 * Holds a list of diacritics and compares it with another list by their description strings.
 * isSameAs turns both arrays into descriptions with labelsOf and passes them to
 * Misc.equalContents.
 */
package elterex;

public class DiacriticSignature {
	Diacritic[] diacritics;
	
	public DiacriticSignature() {
		diacritics = new Diacritic[0];	
	}
	
	public DiacriticSignature(Diacritic[] diacs) {
		diacritics = diacs;
	}

	public boolean isSameAs(Diacritic[] alt) {
		// The argument's descriptions come first and this signature's second; diacritics whose
		// descriptions match count as the same even if other fields differ.
		return Misc.equalContents(DiacriticSignature.labelsOf(alt), DiacriticSignature.labelsOf(diacritics));
	}

	public boolean isEmpty() {
		return diacritics.length == 0;
	}

	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("[");
		for (int i = 0; i < diacritics.length; i++) {
			if (i > 0) {
				out.append(", ");
			}
			
			out.append(diacritics[i].getDescription());
		}
		out.append("]");
		return out.toString();
	}
	
	/**
	 * Returns each diacritic's description rather than its label, keeping array order.
	 */
	public static String[] labelsOf(Diacritic[] ds) {
		String[] ret = new String[ds.length];
		for (int i = 0; i < ds.length; i++) {
			ret[i] = ds[i].getDescription();
		}
		return ret;
	}
	
}
