/*
 * Program entry point that wires the feature data objects together and shows the main screen, and
 * also serves as the ResourceProvider those objects use to read data files, the IPA font and
 * icons. Every data object receives the same provider instance.
 */
import communication.ResourceProvider;

import elterex.BaseSymbolList;
import elterex.Contradictions;
import elterex.Dependencies;
import elterex.Diacritics;
import elterex.IPASkeleton;

import gui.MainScreen;

import java.awt.Font;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Permits to operate the MainScreen properly
 */

class Pheatures implements ResourceProvider {
    public static void main(String[] args) {
        MainScreen.prepareCreation();

        Pheatures ph = new Pheatures();

        Dependencies dep = new Dependencies( ph );
        Contradictions contras = new Contradictions( ph );
        Diacritics diacritics = new Diacritics( ph );
        BaseSymbolList symbols = new BaseSymbolList( ph );
        // The skeleton is built from the symbol list and diacritics, which is why those two are
        // created first; its data is read before MainScreen receives it.
        IPASkeleton skeleton = new IPASkeleton( ph, symbols, diacritics );
        skeleton.readFromFileSeparate();

        MainScreen mainScreen = new MainScreen( symbols, diacritics,
            dep, contras, skeleton, ph );

        mainScreen.setVisible( true );
    }

    public InputStream getResource(String filename) {
        // Resolves relative to this class, so all resource names are relative to its location on
        // the classpath.
        return Pheatures.class.getResourceAsStream( filename );
    }

    public Font getIPAFont(int fontSize) {
        return getFontFromTTFFile("fonts/DoulosSILR.ttf", fontSize);
    }

    public ImageIcon createImageIcon(String path) {
            // Uses the system class loader, so the path is taken from the classpath root instead
            // of relative to this class.
            URL imgURL = ClassLoader.getSystemResource( path );

            return new ImageIcon(imgURL);
    }

    Font getFontFromTTFFile(String filename, int size) {
        Font ttfBase = null;
        Font ttfReal = null;
        // The stream is closed by try-with-resources on both success and failure.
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
