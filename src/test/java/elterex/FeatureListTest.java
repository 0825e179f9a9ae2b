/*
 * Reads a three-symbol CSV list with one feature, then checks how parseSymbols splits a string
 * into known labels and how getNaturalClass reports input containing no known symbol.
 */
package elterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;

public class FeatureListTest {

    FeatureList list;

    /** A list whose label "abc" begins with the label "a" and the mere prefix "ab". */
    @Before
    public void readList() throws Exception {
        list = new FeatureList();
        list.readFromCSV(new ByteArrayInputStream("segment,comment,voice\na,,+\nabc,,-\nb,,+\n".getBytes("UTF-8")));
    }

    @Test
    public void aPrefixOfALongerLabelFallsBackOnTheLabelsInIt() {
        // Neither "abd" nor "ab" is a label, so each falls back on "a" and "b" inside it, and the
        // "d" matches nothing.
        FeatureList parsed = list.parseSymbols("abd ab");
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < parsed.getRowCount(); i++) {
            labels.append(parsed.getSymbol(i).getLabel()).append(" ");
        }
        assertEquals("a b a b ", labels.toString());
    }

    @Test
    public void noKnownSymbolIsReportedAsSuch() {
        String report = list.getNaturalClass("xyz");
        assertTrue(report, report.contains("No known symbols to look at."));
    }
}
