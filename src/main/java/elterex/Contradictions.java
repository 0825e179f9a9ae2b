package elterex;

import communication.ResourceProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The list of contradictions: combinations of feature-values that cannot occur in the same symbol.
 *
 * The list of contradictions can be edited in the file
 * "data/contradictions.rules".
 */
public class Contradictions {

    Symbol[] matches;
    static final String filename = "data/contradictions.rules";
    ResourceProvider res;

    public Contradictions(ResourceProvider r) {
        res = r;
        matches = new Symbol[0];
        readFromFile();
    }

    void readFromFile() {
        try (InputStream is = res.getResource(filename)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;

            while ((line = br.readLine()) != null) {
                // Blank lines are skipped. If the read fails, the rules loaded up to that point
                // are kept.
                if (line.trim().length() > 0) {
                    Symbol newContradiction = Symbol.parseFrom(line);
                    add(newContradiction);
                }
            }
        } catch (Exception e) {
            System.err.println(filename + " read Error: " + e.getMessage());
        }
    }

    void add(Symbol symb) {
        Symbol[] newmatches = new Symbol[matches.length + 1];
        for (int i = 0; i < matches.length; i++) {
            newmatches[i] = matches[i];
        }

        newmatches[matches.length] = symb;
        matches = newmatches;
    }

    /**
     * Find contradictions in the feature-values of a symbol.
     * 
     * @param symbol the symbol with the feature-values to test for contradictions.
     * @return the indexes of the contradictions that the symbol features.
     */
    public int[] findContradictions(Symbol symbol) {
        return Misc.concatIntLists(
                findOvertContradictions(symbol),
                findImplicitContradictions(symbol));
    }

    /**
     * Returns the single marker -1 rather than a rule index, so callers must not use it as an
     * index into matches.
     */
    public static int[] findOvertContradictions(Symbol symbol) {
        if (symbol.hasOvertContradictions()) {
            int[] n = {-1};
            return n;
        }
        int[] n = {};
        return n;
    }

    /**
     * Find the implicit contradictions in the feature-values of a symbol.
     * Overt contradictions are returned by {@link
     * #findOvertContradictions(elterex.Symbol)}.
     * @param symbol the set of feature-values to test for implicit contradictions.
     * @return the indexes of the implicit contradictions featured by the symbol.
     */
    public int[] findImplicitContradictions(Symbol symbol) {
        boolean[] violations = new boolean[matches.length];
        int nViolations = 0;

        // A rule counts only if the symbol has every feature that the rule names and matches them
        // all.
        for (int i = 0; i < matches.length; i++) {
            MatchReport test = symbol.matchByFeatures(matches[i]);
            if (test.isMatch() && test.hasAllFeatures()) {
                violations[i] = true;
                nViolations++;
            }
        }

        // The second pass packs the flagged indexes in ascending order into an array of exactly
        // nViolations.
        int j = 0;
        int[] contradictions = new int[nViolations];

        for (int i = 0; i < matches.length; i++) {
            if (violations[i]) {
                contradictions[j] = i;
                j++;
            }
        }

        return contradictions;
    }
    
    /**
     * Describe both types of contradictions of a symbol.
     * @param symbol the phoneme for which the reports are desired.
     * @return the concatenation of the "overt" report and the "implicit" report, which shows
     * feature-values whose co-occurrence violates the rules in the contradictions file.
     */
    public String getReport(Symbol symbol) {
        return getOvertReport(symbol) + getImplicitReport(symbol);
    }

    /**
     * Returns only the first (overt) type of contradiction report
     * @param symbol the phoneme we're investigating
     * @return overt contradiction report string
     */
    public String getOvertReport(Symbol symbol) {
        String[] overtContr = symbol.overtContradictionReport();

        if (overtContr.length > 0) {
            StringBuffer out = new StringBuffer();
            String c = "contradiction";
            String d = "combination";
            String v = "is";

            // Makes the wording agree with the count, e.g. 1 gives "contradiction ... is" and 2
            // gives "contradictions ... are".
            if (overtContr.length > 1) {
                c = c + "s";
                d = d + "s";
                v = "are";
            }

            out.append("This symbol contains " + Integer.toString(overtContr.length) + " 'explicit' " + c
                    + ".\nIt contains the following feature " + d
                    + ", which " + v + " contradictory:\n");
            for (int i = 0; i < overtContr.length; i++) {
                out.append(overtContr[i] + "\n");
            }
            out.append("\n\n");
            return out.toString();
        }

        return "";
    }

    /**
     * Returns only the second (implicit) type of contradiction report
     * @param symbol the phoneme we're investigating
     * @return implicit contradiction report string
     */
    public String getImplicitReport(Symbol symbol) {
        int[] violations = findImplicitContradictions(symbol);

        if (violations.length == 0) {
            return "";
        }

        StringBuffer toreturn = new StringBuffer();
        String c = "contradiction";

        if (violations.length > 1) {
            c = c + "s";
        }

        toreturn.append("This symbol contains " + Integer.toString(violations.length) + " 'implicit' " + c + ".\n");

        for (int i = 0; i < violations.length; i++) {
            toreturn.append("The following features cannot occur together: "
                    + matches[violations[i]].toStringBareFancy() + "\n");
        }

        return toreturn.toString();
    }
}
