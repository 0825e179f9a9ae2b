package elterex;

import communication.ResourceProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The list of dependencies, and the rule executer that applies them to a phoneme in order to alter its feature-values.
 *
 * Dependencies are rules that say that if a phoneme has some matching feature-values, one or more other feature-values
 * will also need to be set. Dependencies can be found in the file data/dependencies.rules
 *
 * The rules are kept in two parallel lists of {@link Symbol}s, one for the input
 * side of the rule, the other for the output: "from"[i] -> "to"[i].
 */
public class Dependencies {

    /**
     * The list of patterns that need to be found in a phoneme to trigger alteration.
     */
    public Symbol[] from;
    /**
     * The list of changes to make, if the other side of the pairing (parallel array) is found.
     */
    public Symbol[] to;

    static final String filename = "data/dependencies.rules";

    ResourceProvider res;

    public Dependencies(ResourceProvider r) {
        res = r;
        from = new Symbol[0];
        to = new Symbol[0];
        readFromFile();
    }

    void readFromFile() {
        try (InputStream is = res.getResource(filename)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;

            // Every line is parsed, so a blank line fails the split check and is only logged.
            while ((line = br.readLine()) != null) {
                parseFromLine(line);
            }
        } catch (Exception e) {
            System.err.println(filename + " read Error: " + e.getMessage());
        }
    }

    /**
     * Parse a rule from a line in the rules file.
     * @param regel the input string with input rule and output rule separated by "&gt;".
     */
    void parseFromLine(String regel) {
        // Exactly one ">" is required; a line with none or with two or more is reported and
        // skipped.
        String[] inAndOut = regel.split(">");
        if (inAndOut.length != 2) {
            System.err.println("dependencies.rule readline error, line " + regel);
        } else {
            add(Symbol.parseFrom(inAndOut[0]), Symbol.parseFrom(inAndOut[1]));
        }
    }

    /**
     * Both the from side and the to side of a rule are added at the same index, keeping the arrays parallel.
     * @param in the input side of the rule.
     * @param out the output side of the rule.
     */
    void add(Symbol in, Symbol out) {
        Symbol[] newFrom = new Symbol[from.length + 1];
        Symbol[] newTo = new Symbol[to.length + 1];
        for (int i = 0; i < from.length; i++) {
            newFrom[i] = from[i];
            newTo[i] = to[i];
        }
        newFrom[from.length] = in;
        newTo[from.length] = out;
        from = newFrom;
        to = newTo;
    }

    /**
     * Apply the rules in this object's rule list to a phoneme. First the rules whose input
     * matches the phoneme but not the antecedent are applied, then all rules that match the result.
     *
     * @param input the symbol to apply the rules to.
     * @param antecedent a secondary phoneme to match rules against; rules it already matches are skipped in the first pass.
     * @return the altered input symbol.
     */
    public Symbol applyTo(Symbol input, Symbol antecedent) {

        // The first pass fires only rules that the antecedent did not already match. Each firing
        // changes input, and later rules see the changed value.
        for (int i = 0; i < from.length; i++) {
            MatchReport report = input.matchByFeatures(from[i]);
            MatchReport original = antecedent.matchByFeatures(from[i]);
            if (report.hasAllFeatures() 
                    && report.isMatch()
                    && (!original.isMatch())
                    ) {
                input = input.applyTransformation(to[i], report);
            }
        }

        // The second pass reapplies every rule that matches the result, including rules the
        // antecedent matched. Each rule gets one more try; the loop does not repeat until nothing
        // changes.
        for (int i = 0; i < from.length; i++) {
            MatchReport report = input.matchByFeatures(from[i]);
            if (report.hasAllFeatures()
                    && report.isMatch()
                    ) {
                input = input.applyTransformation(to[i], report);
            }
        }

        return input;
    }
}
