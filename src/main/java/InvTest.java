/*
 * Builds the same feature data objects and main screen as the Pheatures launcher, then opens an
 * InventoryEditor window on an empty Inventory for the loaded symbols and diacritics. The
 * ResourceProvider methods load classpath streams, the IPA font and image icons, and match the
 * Pheatures versions line for line.
 */
import communication.ResourceProvider;

import elterex.BaseSymbolList;
import elterex.Contradictions;
import elterex.Dependencies;
import elterex.Diacritics;
import elterex.IPASkeleton;
import elterex.Inventory;

import gui.InventoryEditor;
import gui.MainScreen;

import java.awt.Font;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.WindowConstants;

class InvTest  implements ResourceProvider{
    public static void main(String [] args) {
        MainScreen.prepareCreation();
        
        // The provider handed to every data object is a Pheatures instance, not this class, so
        // resource lookups go through Pheatures' methods.
        Pheatures ph = new Pheatures();
        Dependencies dep = new Dependencies(ph);
        Contradictions contras = new Contradictions(ph);
        BaseSymbolList bases = new BaseSymbolList(ph);
        Diacritics diacritics = new Diacritics(ph);
        // The skeleton takes the symbol list and diacritics, so both must be built before it and
        // before its data is read.
        IPASkeleton ipaskeleton = new IPASkeleton( ph, bases, diacritics );
        ipaskeleton.readFromFileSeparate();        
        MainScreen pheatures = new MainScreen(bases, diacritics,
            dep, contras, ipaskeleton, ph );
        
        InventoryEditor inv = 
            new InventoryEditor( pheatures, new Inventory(diacritics), 
                    bases, diacritics, ph );
        
        inv.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
        inv.setVisible( true );
        System.exit(0);
    }

    public InputStream getResource(String filename) {
        // Resolves the name relative to the Pheatures class, so paths such as
        // "fonts/DoulosSILR.ttf" are relative to that class's package on the classpath.
        return Pheatures.class.getResourceAsStream( filename );
    }

    public Font getIPAFont(int fontSize) {
        return getFontFromTTFFile("fonts/DoulosSILR.ttf", fontSize);
    }

    public ImageIcon createImageIcon(String path) {
            // Uses the system class loader, so unlike getResource the path is taken from the
            // classpath root.
            URL imgURL = ClassLoader.getSystemResource( path );

            return new ImageIcon(imgURL);
    }

    Font getFontFromTTFFile(String filename, int size) {
        Font ttfBase = null;
        Font ttfReal = null;
        // The stream is closed by try-with-resources whether or not font creation succeeds.
        try (InputStream myStream = getResource( filename ))
        {
            ttfBase = Font.createFont( Font.TRUETYPE_FONT, myStream  );
            ttfReal = ttfBase.deriveFont(Font.PLAIN, size);
        }
        catch (Exception ex)
        {
                ex.printStackTrace();
                System.err.println("Font ("+filename+") not loaded.");
        }
        return ttfReal;
    }


}
