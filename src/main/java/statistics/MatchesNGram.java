package statistics;

import elterex.Misc;
import elterex.Symbol;

import org.apache.commons.math.distribution.BinomialDistribution;
import org.apache.commons.math.distribution.BinomialDistributionImpl;

/**
 * object that records the amount of times a certain pattern occured. It can
 * then be interrogated about the significance of what it has seen
 */
public class MatchesNGram {
  /**
   * total counts every segment registered; count counts windows that matched the whole n-gram.
   */
  int total = 0;
  int count = 0;
  // Literal strings of all matched segment sequences
  String[] matches;
  public NGram nGram;
  public int[] countByItem;

  /**
   * Initializes on the basis of a query exemplar
   * @param ng 
   */
  public MatchesNGram(NGram ng) {
    matches = new String[0];
    nGram = ng;
    countByItem = new int[nGram.getLength()];
    for (int i = 0; i < countByItem.length; i++) {
      countByItem[i] = 0;
    }
  }

  public boolean confront(Symbol[] buffer) {
    return nGram.confront(buffer);
  }

  /**
   * Tallies, per query position, how many segments satisfy that position alone; expected() builds
   * on these marginals.
   */
  public void register(Symbol symb) {
    total++;
    for (int i = 0; i < nGram.query.length; i++) {
      if (symb.matchByFeatures(nGram.query[i]).isMatch()) {
        countByItem[i]++;
      }
    }


  }

  public void add(String match) {
    matches = Misc.suffixStringList(matches, match);
    count++;

  }

  public double observedOverExpected() {
    // Observed match rate divided by the chance rate under independence; a total of 0 gives NaN.
    return ((double) count / (double) total) / expected();
  }

  /**
   * Product of per-position match rates, assuming independence. Example: rates 0.2 and 0.5 give
   * 0.1.
   */
  public double expected() {
    double expect = 1;
    double p;
    for (int i = 0; i < countByItem.length; i++) {
      p = (double) countByItem[i] / (double) total;
      expect = expect * p;
    }

    return expect;
  }

  /**
   * z-score of the observed count in a normal approximation
   * @return 
   */
  public double zScore() {
    int observed = count;
    // Number of windows of length k in total segments: total - k + 1.
    int n = 1 + total - countByItem.length;
    double p = expected();
    double mu = n * p;
    double sd = Math.sqrt(n * p * (1 - p));
    System.out.println("Finding approximation at mu=" + Double.toString(mu) + ", sd=" + Double.toString(sd));
    return (observed - mu) / sd;
  }
  
  /**
   * Number of n-gram windows, i.e. draws for the binomial.
   */
  public int trekkingen() {
    return 1 + total - countByItem.length;
  }

  /**
   * Approximates a binomial distribution
   * @return 
   */
  public double pValue() {
    int observed = count;
    int trekkingen = trekkingen();
    double p = expected();
    // x is the expected count.
    int x = Math.round((float) p * total);
    double pvalue = binomCdf(trekkingen, p, observed);
    // For a count below the expected one the lower tail is returned, otherwise the upper tail.
    if (count < x) {
      return pvalue;
    } else {
      return (1 - pvalue);
    }

  }

  public static double binomCdf(int trekkingen, double p, int observed) {
    BinomialDistribution binom = new BinomialDistributionImpl(trekkingen, p);
    double pvalue = 0;
    try {
      pvalue = binom.cumulativeProbability(observed);
    } catch (Exception e) {
      System.out.println("Error: " + e.getMessage());
    }
    return pvalue;
  }

  /**
   * Criterium about when a binomial distribution can be approached by a
   * normal one.
   */
  boolean canNormalApprox() {
    int n = total;
    double p = expected();
    // Uses all segments as n, not the window number used by zScore.
    return ((n * p) > 10.0f) & (n * (1.0 - p)) > 10;
  }

  public String report(boolean giveAllExamples) {
    StringBuffer rep = new StringBuffer();
    rep.append("Inspected a total of " + Integer.toString(total) + " segments.\n");
    rep.append("Observed " + Integer.toString(count) + " match(es).\n");
    rep.append("Expected " + Double.toString(expected() * total) + ".\n");
    rep.append("Observed/expected=" + Double.toString(this.observedOverExpected()) + "\n");
    rep.append("\n");
    rep.append("This can be approximated by a binomial distr with\n");
    rep.append("   n=" + Integer.toString(trekkingen()) + ", p=" + Double.toString(this.expected()) + "\n");
    rep.append("   ===> P(observed)=" + Double.toString(pValue()) + "\n");
    if (canNormalApprox()) {
      rep.append("Or, in a normal approximation to that distribution,\n");
      rep.append("   z-score=" + Double.toString(zScore()) + "\n");
    }
    for (int i = 0; i < nGram.getLength(); i++) {
      rep.append(Integer.toString(countByItem[i]) + "x\t" + nGram.query[i].toStringBare()+"\n");
    }

    if (giveAllExamples) {
      rep.append("\n==================\nThe following segment sequences satisfied the nGram:\n");
      rep.append(Misc.implode(matches, "\n"));
      rep.append("\n==================\n");
    } else {
      // Chosen from matches, so examples may repeat.
      int samples = Math.min(5, count);
      rep.append("Some examples (possibly duplicate): " + Misc.implode(Misc.chooseFromStrings(matches, samples), ", ") + "\n");
    }

    return rep.toString();
  }
}
