package communication;

import java.awt.Font;
import java.io.InputStream;

import javax.swing.ImageIcon;

/*
 * Provides facilities for finding the Inventory data file.
 *
 * Currently all implementations use Pheatures.class.getResourceAsStream(...),
 * which can't be accomplished via interface, so it is encapsulated in this interface.
 */

public interface ResourceProvider {
    /**
     * The shown implementations return null for an unknown name.
     */
    public InputStream getResource(String filename);
    /**
     * The shown implementations return null when the font fails to load.
     */
    public Font getIPAFont(int size);
    public ImageIcon createImageIcon(String path);

}
