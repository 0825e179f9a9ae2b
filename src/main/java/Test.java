/*
 * Reads the base feature list from a classpath text file, closes it under the diacritics and
 * writes the result to out.txt. A separate method prints one binomial cumulative probability.
 */
import elterex.BareFeatureList;
import elterex.Diacritics;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.apache.commons.math.distribution.BinomialDistribution;
import org.apache.commons.math.distribution.BinomialDistributionImpl;

/**
 * For testing purposes.
 */
class Test {
    public static void main (String[] args) {
        BareFeatureList fl = new BareFeatureList();
        InputStream in = Pheatures.class.getResourceAsStream( "data/hayesfeatures.txt" );
        fl.readBaseFromTXT( in );
        Diacritics dia = new Diacritics( new Pheatures() );
        System.out.println(dia.toString() );
        // Diacritics are printed first so the closure output in out.txt can be checked against
        // them.
        fl.closeUnderDiacritics( dia );
        try {
          Writer output = new BufferedWriter(new FileWriter("out.txt"));
          output.write( fl.toString() );
          output.close();
        }
        catch (IOException e) {
          System.err.println("File output failed.");
        }
    }

    public static void weirdStats() {
        int n = 183399;
        double p = 0.001839;

        // With these parameters the expected count is n·p ≈ 337.3, so 450 lies well above the
        // mean.
        BinomialDistribution binom = new BinomialDistributionImpl( n, p );
        double pvalue = 0;

        try {
            // cumulativeProbability(450) gives P(X ≤ 450); if it throws, pvalue stays 0 and "0.0"
            // is printed.
            pvalue = binom.cumulativeProbability( 450 );
        } catch ( Exception e ) {
            System.out.println( "Error: " + e.getMessage() );
        }
        System.out.println( Double.toString( pvalue ) );
    }

}
