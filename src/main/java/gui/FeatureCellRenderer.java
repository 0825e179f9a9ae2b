/*
 * Paints each list row in the colour stored for its index and in one fixed font: a separate
 * default renderer builds the label, and this class then makes it opaque and sets its background
 * and font.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** Renders row i of a list on the background colorPerItem[i], in the given font. */
class FeatureCellRenderer extends DefaultListCellRenderer {

    Color[] colors;
    Font font;

    public FeatureCellRenderer(Color[] colorPerItem, Font f) {
        colors = colorPerItem;
        font = f;
    }

    protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        renderer.setOpaque(true);
        // The colour array must have an entry for every row index the list can hand in.
        renderer.setBackground(colors[index]);
        renderer.setFont(font);
        return renderer;
    }
}
