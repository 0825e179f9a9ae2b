/*
 * Renders feature table cells in the IPA font, colouring them from the feature list and
 * contradiction checker. Unselected rows get a default background and the referent row a marker
 * colour, column 2 is tinted for unknown symbols in transformed mode and for contradictions, and
 * columns from 3 on show feature values.
 */
package gui;

import communication.ResourceProvider;

import elterex.Contradictions;
import elterex.FeatureList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JTableFeatures extends DefaultTableCellRenderer {
	Font font;
	FeatureList featureList;
	Contradictions contradictions;

	static final Color shaded = new Color(0.7f, 0.7f, 0.7f);
	static final Color black = new Color(0, 0, 0);
	static final Color referentMarker = new Color(0.55f, 0.55f, 0.7f);
	static final Color defaultBackground = new Color(0.98f, 0.98f, 0.98f);

	public JTableFeatures(boolean centered, int size, FeatureList fl, Contradictions c, ResourceProvider r) {
		featureList = fl;
		contradictions = c;
		if (centered) {
			setHorizontalAlignment(CENTER);
		}
		font = r.getIPAFont(size);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		cell.setFont(font);
		if (!isSelected) {
			// Reference comparison, so only the referent object itself is marked.
			if (featureList.symbols[row] == featureList.getReferent()) {
				cell.setBackground(referentMarker);
			} else {
				cell.setBackground(defaultBackground);
			}
		}
		if (featureList.getReferential()) {
			if (column > 2) {
				// Column c shows feature c-3, so column 5 compares values[2]; values equal to the
				// referent's are greyed.
				if (featureList.symbols[row].values[column - 3] == featureList.getReferent().values[column - 3]) {
					cell.setForeground(shaded);
				} else {
					cell.setForeground(black);
				}
			}
		}
		if (featureList.getTransformed()) {
			if (column == 2) {
				if (featureList.symbols[row].isUnknown()) {
					cell.setBackground(ColorCentral.unknown);
				}
			}
		}
		// Applied last, so the contradiction colour overrides the unknown tint and the selection
		// background.
		if (column == 2) {
			if (contradictions.findContradictions(featureList.symbols[row]).length > 0) {
				cell.setBackground(ColorCentral.contradiction);
			}
		}
		return cell;
	}

}
