/*
 * Parses a semicolon-separated pattern into one Symbol per element and tests whether a window of
 * symbols matches it position by position. The query is parsed once in the constructor. check
 * validates every element against a feature list, and confront compares the i-th window symbol
 * with the i-th query symbol by features.
 */
package statistics;

import communication.Reporter;

import elterex.FeatureList;
import elterex.Symbol;

/**
 * Takes a query such as
 * +high ; +tense ; *
 */
public class NGram {
  Symbol[] query;

  public NGram(String query) {
    this.query = parseQuery(query);
  }

    public boolean check(FeatureList features, Reporter rep) {
        boolean error = false;
        for (int i=0; i<query.length; i++) {
            // The loop does not stop at the first failure, so every unknown feature in every
            // element gets reported through rep.
            if (!query[i].checkAgainst(features,rep)) {
                error=true;
            }
        }
        return !error;
    }
  
  public static Symbol[] parseQuery(String query) {
     String[] elements = query.split(";");
     Symbol[] ngram = new Symbol[elements.length];
     for (int j = 0; j < elements.length; j++) {
       Symbol symb = Symbol.parseFrom(elements[j]);
       ngram[j] = symb;
     }
    return ngram;
  }

  public boolean confront(Symbol[] symbols) {
    for (int i = 0; i < this.query.length; i++) {
      // The window must hold at least getLength() symbols; the first position that fails decides
      // the result.
      if (!symbols[i].matchByFeatures(this.query[i]).isMatch()) {
        return false;
      }
    }
    return true;
  }

  public int getLength() {
    return query.length;
  }

    @Override
    public String toString() {
        StringBuffer report = new StringBuffer();
        for (int i=0; i<query.length; i++) {
            report.append(Integer.toString(i)+": "+query[i].toStringBare()+"\n");
        }
        return report.toString();
    }
}
