/*
 * Loads the shipped resources as the program does and checks that no reader writes to stderr, that
 * each data set has a sensible size, and that the default inventory holds no contradictory or
 * duplicate sounds; a second test feeds diacritic lines to the parser.
 */
package elterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import communication.ResourceProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ShippedDataTest {

    /**
     * Every reader reports an unreadable file, an unknown feature, diacritic or symbol, and a base
     * symbol missing from the chart on stderr; the shipped data gives none of these.
     */
    @Test
    public void shippedDataLoadsWithoutComplaint() throws Exception {
        ResourceProvider res = ShippedResources.provider();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldErr = System.err;
        // stderr is captured in a buffer and restored in finally, so a failing load cannot leave
        // System.err redirected for other tests.
        System.setErr(new PrintStream(err, true, "UTF-8"));
        BaseSymbolList bases;
        Contradictions contradictions;
        Dependencies dependencies;
        Diacritics diacritics;
        BareFeatureList features;
        BareFeatureList.CompiledContradictions compiled;
        try {
            dependencies = new Dependencies(res);
            contradictions = new Contradictions(res);
            diacritics = new Diacritics(res);
            bases = new BaseSymbolList(res);
            // Both chart readers run only so that any complaint they print shows up in the
            // captured stderr.
            new IPASkeleton(res, bases, diacritics).readFromFileSeparate();
            new IPASkeleton(res, bases, diacritics).readFromFileUnified();
            features = new Inventory(bases, diacritics).toBareFeatureList(bases, diacritics);
            compiled = features.new CompiledContradictions(features, contradictions);
            features.new CompiledDependencies(features, dependencies);
            new CompiledDiacritics(features, diacritics);
            assertNotNull(res.getIPAFont(12));
            for (String name : new String[] { "Martin", "Lena", "Tomas" }) {
                assertTrue(res.createImageIcon("images/" + name + ".png").getIconWidth() > 0);
            }
        } finally {
            System.setErr(oldErr);
        }
        // An empty capture means none of the loads above reported a problem.
        assertEquals("", err.toString("UTF-8"));

        assertTrue(bases.getLength() > 80);
        assertTrue(diacritics.getSize() >= 8);
        assertTrue(contradictions.matches.length > 0);
        assertTrue(dependencies.from.length > 0);
        for (int i = 0; i < features.symbols.length; i++) {
            assertEquals(features.symbols[i].getLabel(), 0, compiled.findContradictions(features.symbols[i]).length);
            // Comparing only with earlier sounds checks each pair once.
            for (int j = 0; j < i; j++) {
                assertFalse(features.symbols[i].getLabel() + " = " + features.symbols[j].getLabel(),
                        features.symbols[i].equals(features.symbols[j]));
            }
        }
    }

    @Test
    public void aDiacriticRuleWithoutArrowIsSkipped() throws Exception {
        Diacritics diacritics = new Diacritics(ShippedResources.provider());
        int size = diacritics.getSize();
        diacritics.parseFromLine("creaky;816;+voice, -constricted glottis");
        diacritics.parseFromLine("creaky;816;+voice > +constricted glottis");
        // The line without ">" adds nothing and the one with it adds one diacritic, so the size
        // grows by exactly one.
        assertEquals(size + 1, diacritics.getSize());
    }
}
