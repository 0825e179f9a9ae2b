package gui;

import communication.ResourceProvider;

import elterex.Diacritic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** A class used to render elements of a JList. */

class PhoneticListRenderer extends DefaultListCellRenderer {
    
    Font font;
    /**
     * Light gray shade.
     */
    static final Color shaded = new Color(0.7f,0.7f,0.7f); // should never be displayed
    static final Color black = new Color(0,0,0); 
    static final Color included = new Color(0.75f,0.75f,0.9f);
    static final Color notIncluded = new Color(0.98f,0.98f,0.98f);
    static final Color acceptDrop = new Color(0.7f,1.f,0.7f);
    static final Color rejectDrop = new Color(1f,0.7f,0.7f);
    static final Color white = new Color(0.98f,0.98f,0.98f)   ; // currently unused
    Diacritic droppingDiacritic;
    
    /** Create the renderer with a font of the specified size and whether the item should be centered. */
    public PhoneticListRenderer( boolean centered, int size, ResourceProvider r ) {
        if ( centered )
            setHorizontalAlignment(  CENTER );
        font = r.getIPAFont(size);
        droppingDiacritic = null;
    }
    
    /** Stores the diacritic that is currently being transferred. */
    public void setTransferringDiacritic ( Diacritic d ) {
        droppingDiacritic = d;
    }  
    
    protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
    
    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
        // in order to inherit the properties of a label, I get a component from the DefaultListCellRenderer
        JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The result of this call is discarded; the label returned is the one from
        // defaultRenderer.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String text = null;
        if ( !isSelected ) {
            renderer.setForeground( black );
            renderer.setBackground( included );
        }
        // Values that are not a Diacritic render with null text, i.e. an empty cell.
        if ( value instanceof Diacritic )
            text = ( (Diacritic) value).getPrintableLabel();
        renderer.setText(text);
        renderer.setFont(font);
        return renderer;
    }
}
