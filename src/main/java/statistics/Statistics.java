/*
 * Counts how often a semicolon-separated n-gram of feature specifications occurs in a corpus of
 * space-separated segment labels and reports the statistics. run sets the running flag and calls
 * query. query loads the feature chart and the conversion table, reads the corpus into one string,
 * and slides a window of n symbols along it, registering each symbol and recording each matching
 * window. readUpToNextSymbol advances the shared character offset teller and shifts the literals
 * window in step with the symbol buffer, so a match's text lines up with its symbols. markStopped,
 * called from another thread, ends the scan early.
 */
package statistics;

import communication.Reporter;

import elterex.FeatureList;
import elterex.Misc;
import elterex.Symbol;

import inputoutput.FileReading;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Runs query for an ngram
 */
public class Statistics implements Runnable {

  FeatureList features;
  String[] convertTo;
  String[] convertFrom;
  String search;
  String corpusFilename;
  String contents;
  int teller;
  boolean showAllExamples;
  volatile boolean stillRunning;
  String[] literals;
  Reporter reporter;

  public Statistics(String q, String f, boolean e) {
    this.search = q;
    this.corpusFilename = f;
    this.showAllExamples = e;
  }

  public void query() {
    clearReport();
    report("======= Pheature Statistics =======");
    if (corpusFilename.trim().length() == 0) {
      report("Please select a corpus file.");
      return;
    }
    if (search.trim().length() == 0) {
      this.report("Please enter a query string, \n"
              + " with each element of the n-gram \n"
              + " separated by semicolon (;), \n"
              + " e.g. +low ; +consonantal,-syllabic ; +low");
      return;
    }
    // A query without a semicolon has only one element, so it is rejected with the same usage hint
    // as an empty one.
    if (search.indexOf(";") == -1) {
      this.report("Please enter a query string, \n"
              + " with each element of the n-gram \n"
              + " separated by semicolon (;), \n"
              + " e.g. +low ; +consonantal,-syllabic ; +low");
      return;
    }
    // The feature chart is read from a fixed relative path on every query.
    features = FileReading.readFeatureList("japanesefeatures.csv");
    readConversions();
    this.report("Reading file: " + corpusFilename);
    contents = FileReading.readAsString(corpusFilename, " # ", "") + " # ";
    NGram nGram = new NGram(search);
    // Unknown features are caught here, before any scanning, and check reports each one through
    // reporter.
    if (!nGram.check(features,reporter)) {
        report("Invalid nGram specification: one of the features is unknown.");
        return;
    }
    this.report("Searching for n-gram:\n" + nGram.toString());

    MatchesNGram matchesNGram = new MatchesNGram(nGram);

    Symbol[] buffer = new Symbol[nGram.getLength()]; // sliding window over the last segments
    literals = new String[nGram.getLength()];
    this.teller = 0;
    Symbol next;

    // The first n segments fill the window directly. If the corpus runs out first, no match is
    // possible and the query stops.
    for (int i = 0; i < nGram.getLength(); i++) {
      next = readUpToNextSymbol();
      if (next == null) {
        this.report("Not enough segments in the corpus to even have a single match!");
        return;
      }
      buffer[i] = next;
      matchesNGram.register(next);
    }
    // The filled window is tested once here, because the loop below only tests after each push.
    checkMatch(buffer, matchesNGram, teller);
    // stillRunning is set only by run, so the scan continues only when query was started through
    // run. The flag is volatile, so a markStopped call from another thread takes effect at the
    // next segment.
    while ((next = readUpToNextSymbol()) != null && stillRunning) {
      matchesNGram.register(next);
      buffer = appendAndPushBack(buffer, next);
      checkMatch(buffer, matchesNGram, teller);
      // Progress is the character offset as a percentage of the corpus length. It is sent only
      // when teller lands exactly on a multiple of 300; for example, teller 600 in a
      // 2000-character corpus gives 30.
      if (teller % 300 == 0) {
        System.out.print(".");
        reporter.putProgress((int) (100.0 * teller) / contents.length());
      }
    }
    this.report(matchesNGram.report(showAllExamples));
  }

  public void setReporter(Reporter rep) {
    this.reporter = rep;
  }

  /**
   * setReporter must have been called before this; every message is also echoed to standard
   * output.
   */
  public void report(String message) {
    reporter.report(message);
    System.out.println(message);
  }

  public void clearReport() {
    reporter.clearReport();
  }

  void checkMatch(Symbol[] buffer, MatchesNGram matchesNGram, int teller) {
    if (matchesNGram.confront(buffer)) {
      // literals holds the raw tokens of the current window, so the recorded match is their
      // concatenation; for example, k, a, i gives kai.
      matchesNGram.add(flatten(literals));
    }
  }

  String sliceString(String[] slices, int from, int to) {
    StringBuffer toReturn = new StringBuffer();
    for (int i = from; i < to; i++) {
      toReturn.append(slices[i]);
    }
    return toReturn.toString();
  }

  /**
   * Returns null only when the end of contents is reached with no token left. Tokens are
   * lowercased, and teller ends on the space that closed the token.
   */
  Symbol readUpToNextSymbol() {
    String buff = "";
    int next = 0;
    while (buff.length() == 0 && next < contents.length()) {

      // Searching from teller + 1 skips the space teller sits on. Consecutive spaces yield empty
      // tokens, which the loop passes over.
      next = contents.indexOf(" ", teller + 1);
      if (next == -1) {
        next = contents.length();
      }
      buff = contents.substring(teller, next).trim().toLowerCase();
      teller = next;
    }
    if ((teller >= contents.length()) && buff.length() == 0) {
      return null;
    } else {
      String subject;
      // The raw token is replaced by its conversion when it appears in convertFrom; otherwise it
      // is looked up as it is.
      int fromIndex = Misc.indexOf(buff, convertFrom);
      if (fromIndex > -1) {
        subject = convertTo[fromIndex];
      } else {
        subject = buff;
      }
      // An unknown label is reported and skipped, so the next segment is returned instead.
      Symbol symb = this.getSymbol(subject);
      if (symb == null) {
        this.report("ERROR: I could not find '"+subject+"' in my feature charts (converted from '"+buff+"')!");
        return readUpToNextSymbol();
      }
      // literals shifts only for found symbols, keeping it aligned with buffer. During the initial
      // fill, n shifts leave it holding the first n tokens in order. It stores the unconverted
      // token.
      literals = appendAndPushBack(literals, buff);
      return symb;
    }
  }

  Symbol getSymbol(String label) {
    return features.symbolByLabel(label);
  }

  boolean symbolExists(String label) {
    return symbolExists(label, features);
  }

    /**
     * Check whether a symbol exists in a given feature list
     * @param label
     * @param feats
     * @return
     */
    boolean symbolExists(String label, FeatureList feats) {
        if (feats.symbolLabelExists(label)) {
            return true;
        } else {
            this.report("Could not find '" + label + "' in my feature list.");
            return false;
        }
    }

  /**
   * Trims, lowercases and converts each slice, dropping any that end up empty, so the result can
   * be shorter than the input.
   */
  String[] preprocess(String[] slices) {
    String[] newSlices = new String[0];
    String subject;
    for (int i = 0; i < slices.length; i++) {
      subject = slices[i].trim().toLowerCase();
      int fromIndex = Misc.indexOf(subject, convertFrom);
      if (fromIndex > -1) {
        subject = convertTo[fromIndex];
      }
      if (subject.length() > 0) {
        newSlices = Misc.suffixStringList(newSlices, subject);
      }
    }
    return newSlices;

  }

  /**
   * Counts each distinct string, keeping tokens and counts as parallel arrays in first-seen order;
   * for example, a, b, a gives tokens a, b with counts 2, 1.
   */
  class FrequencyCounts {

    String[] tokens;
    int[] counts;

    FrequencyCounts(String[] elements) {
      tokens = new String[0];
      counts = new int[0];
      int tokenIndex;
      for (int i = 0; i < elements.length; i++) {
        tokenIndex = getTokenIndex(elements[i]);
        if (tokenIndex > -1) {
          counts[tokenIndex] = counts[tokenIndex] + 1;
        } else {
          add(elements[i], 1);
        }
      }
    }

    /**
     * Find an item in the tokens list
     * @param token
     * @return The index where the token can be found, or -1
     */
    int getTokenIndex(String token) {

      return Misc.indexOf(token, tokens);
    }

    /**
     * Both arrays grow by one together, so each new token costs a copy of all existing entries.
     */
    void add(String token, int count) {

      String[] newTokens = new String[tokens.length + 1];
      int[] newCounts = new int[counts.length + 1];
      for (int i = 0; i < tokens.length; i++) {
        newTokens[i] = tokens[i];
        newCounts[i] = counts[i];
      }
      newTokens[tokens.length] = token;
      newCounts[tokens.length] = count;
      this.tokens = newTokens;
      this.counts = newCounts;
    }

    @Override
    public String toString() {
      StringBuffer report = new StringBuffer("Frequency counts:\n\n");
      for (int i = 0; i < tokens.length; i++) {
        report.append("" + tokens[i] + "\t" + counts[i] + "x\n");
      }
      return report.toString();
    }

    /**
     * Only the messages from symbolExists matter here; the returned flags are discarded.
     */
    void check(FeatureList feats) {
      for (int i = 0; i < this.tokens.length; i++) {
        symbolExists(this.tokens[i], feats);
      }

    }
  }

  /**
   * Reads the conversions file into the class variables
   * convertTo and convertFrom
   */
  void readConversions() {
    // The table is reset on each call, so every query reloads it from the fixed relative path.
    this.convertTo = new String[0];
    this.convertFrom = new String[0];
    String filename = "stat-input/conversions.txt.csv";
    InputStreamReader inread;
    try (FileInputStream fstream = new FileInputStream(filename)) {

      inread = new InputStreamReader(fstream, "UTF8");
      BufferedReader in = new BufferedReader(inread);
      String line;
      // Read File Line By Line
      while ((line = in.readLine()) != null) {
        // Each line must look like from;to. A line without a semicolon throws, which stops reading
        // but keeps the conversions already added.
        String[] segments = line.split(";");
        this.addConversion(segments[0].trim(), segments[1].trim());
      }

      // Close the input stream
      in.close();

    } catch (Exception e) {
      System.err.println("Conversions file input error: " + e.toString());
    }

  }

  void addConversion(String from, String to) {
    // Both arrays are rebuilt together, so index i of convertFrom always pairs with index i of
    // convertTo.
    String[] newFrom = new String[this.convertFrom.length + 1];
    String[] newTo = new String[this.convertTo.length + 1];
    for (int i = 0; i < this.convertFrom.length; i++) {
      newFrom[i] = this.convertFrom[i];
      newTo[i] = this.convertTo[i];
    }
    newFrom[this.convertFrom.length] = from;
    newTo[this.convertFrom.length] = to;
    this.convertFrom = newFrom;
    this.convertTo = newTo;
  }

  public void markStopped() {
    this.stillRunning = false;
  }

  @Override
  public void run() {
    // The flag is set before query so the scan can run. Afterwards it tells a normal finish apart
    // from a markStopped call; early returns from query also count as done.
    stillRunning = true;
    this.query();
    if (stillRunning) {
      reporter.taskIsDone();
    } else {
      reporter.taskInterrupted();
    }
  }

  public void putProgress(int p) {
    reporter.putProgress(p);
  }

  // Utilities
  public static final Symbol[] appendAndPushBack(Symbol[] base, Symbol suffix) {
    // Shifts every element left by one, dropping the oldest, and puts suffix last, so the length
    // stays the same; for example, a, b, c with d gives b, c, d. base must not be empty.
    Symbol[] newList = new Symbol[base.length];
    // shift
    for (int i = 0; i < base.length - 1; i++) {
      newList[i] = base[i + 1];
    }
    // append
    newList[base.length - 1] = suffix;
    return newList;
  }

  public static final String[] appendAndPushBack(String[] base, String suffix) {
    // Does the same shift for the literal strings, keeping them aligned with the symbol window.
    String[] newList = new String[base.length];
    // shift
    for (int i = 0; i < base.length - 1; i++) {
      newList[i] = base[i + 1];
    }
    // append
    newList[base.length - 1] = suffix;
    return newList;
  }
  
  public static final String flatten(String[] lijst) {
    StringBuffer toReturn = new StringBuffer();
    for (int i = 0; i < lijst.length; i++) {
      toReturn.append(lijst[i]);
    }
    return toReturn.toString();
  }
}
