/*
 * JUnit tests drive Statistics end to end, capturing every message it reports as one
 * newline-separated string and checking that text for segment and match counts, error messages and
 * the p-value. Each test builds its own Statistics through run, so no state is shared between
 * tests. The last test calls MatchesNGram.binomCdf directly.
 */
package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import communication.Reporter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StatisticsTest {

    /**
     * Runs one analysis synchronously and returns everything reported, one message per line.
     * Progress and completion callbacks are ignored, so only report text can be asserted on.
     */
    static String run(String query, String corpus) {
        StringBuilder report = new StringBuilder();
        Statistics statistics = new Statistics(query, corpus, false);
        statistics.setReporter(new Reporter() {
            public void report(String message) {
                report.append(message).append("\n");
            }
            public void clearReport() {
                // If Statistics clears its report, earlier messages are lost and the returned text
                // holds only what came after the last clear.
                report.setLength(0);
            }
            public void putProgress(int progress) {
            }
            public void taskIsDone() {
            }
            public void taskInterrupted() {
            }
        });
        statistics.run();
        return report.toString();
    }

    @Test
    public void defaultQueryCountsTheShortWordsOfTheCorpus() {
        String report = run("  +boundary ; +consonantal; +syllabic, -long ; +boundary ", "stat-input/JapaneseWords.txt");
        // 42 words of 180 segments, and a boundary after each; ten words are one consonant and a
        // short vowel (the first word has no boundary before it)
        assertTrue(report, report.contains("Inspected a total of 222 segments."));
        assertTrue(report, report.contains("Observed 10 match(es)."));
        assertTrue(report, report.contains("42x\t[+boundary]"));
        assertTrue(report, report.contains("Some examples (possibly duplicate): #"));
        assertTrue(report, !report.contains("ERROR"));
        // ten matches against about one expected: the upper tail, which is small
        double pValue = Double.parseDouble(report.replaceAll("(?s).*P\\(observed\\)=(\\S+).*", "$1"));
        assertTrue(report, pValue < 1e-6);
    }

    @Test
    public void anUnknownSegmentIsSkippedAndTheCountGoesOn() throws Exception {
        File corpus = File.createTempFile("corpus", ".txt");
        corpus.deleteOnExit();
        // The middle line holds a segment that is not in the inventory. The asserts check that the
        // words around it are still counted.
        Files.write(corpus.toPath(), "k a\nx\nm a\n".getBytes("UTF-8"));
        String report = run("+consonantal ; +syllabic", corpus.getPath());
        assertTrue(report, report.contains("ERROR: I could not find 'x'"));
        assertTrue(report, report.contains("Inspected a total of 7 segments."));
        assertTrue(report, report.contains("Observed 2 match(es)."));
    }

    @Test
    public void faultyInputGetsItsOwnMessage() {
        // A path of one blank space counts as no corpus selected. A query of a single feature set
        // is rejected with its own message.
        assertTrue(run("+boundary ; +syllabic", " ").contains("Please select a corpus file."));
        assertTrue(run("+boundary", "stat-input/JapaneseWords.txt").contains("Please enter a query string"));
        String report = run("+boundary ; +nasality", "stat-input/JapaneseWords.txt");
        assertTrue(report, report.contains("I don't know the feature 'nasality'"));
        assertTrue(report, report.contains("Invalid nGram specification: one of the features is unknown."));
    }

    /**
     * 5/16 is exact in binary, so the tight tolerance allows only rounding error in the summed
     * terms.
     */
    @Test
    public void binomCdfIsEvaluatedAtTheObservedCount() {
        // P(X <= 1) for n = 4, p = 1/2: (1 + 4) / 16
        assertEquals(0.3125, MatchesNGram.binomCdf(4, 0.5, 1), 1e-12);
    }
}
