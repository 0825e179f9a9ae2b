package gui;

import communication.ResourceProvider;

import elterex.BareFeatureList;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer that changes the font for a specific IPA font.
 */
public class FeatureTableRenderer extends DefaultTableCellRenderer {
	/** the font to use */
	Font font;
	BareFeatureList featureList;
	BareFeatureList.CompiledContradictions contradictions;
	
	/**
	 * Builds basic renderer.
	 * 
	 * @param centered if true, the contents will be centered, otherwise to the
	 *            left
	 * @param size size of font to use to draw
	 * @param fl source for information about values that differ from referent
	 * @param c CompiledContradictions object ferreting out contradictions
	 * @param r resource provider
	 *
	 */
	public FeatureTableRenderer(boolean centered, int size, BareFeatureList fl, BareFeatureList.CompiledContradictions c, ResourceProvider r) {
		super();
		featureList = fl;
		contradictions = c;
		if (centered)
			setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		font = r.getIPAFont(size);
	}

	/**
	 * Returns the cell component with the IPA font and a background marking
	 * referent, differing, unknown and contradictory values.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		// The super call sets the selection colours. Each rule below then sets the background, and
		// a later rule overrides an earlier one. Contradiction has the highest precedence, then
		// unknown, then the referent comparison.
		Component cell = super.getTableCellRendererComponent(table, value,
			isSelected, hasFocus, row, column);
		cell.setFont(font);
		if (!isSelected) {
			// The background is set on every unselected path because the renderer reuses one
			// component for all cells.
			if (featureList.isReferent(row))
				cell.setBackground(ColorCentral.referentMarker);
			else 
				cell.setBackground(ColorCentral.defaultBackground);

		}
		// This branch runs even for selected rows, so in referential mode the selection colour is
		// replaced.
		if (featureList.isReferential()) {
			// Feature values start at column 3, so column 5 is compared as feature index 2.
			if ((column > 2 && !featureList.valueSameAsReferent(row, column - 3))) 
				cell.setBackground(ColorCentral.differsFromReferent);
			else
				cell.setBackground(featureList.getColorFor(row));
		}
		// Column 2 shows the symbol. It is marked unknown only after a transformation.
		if (featureList.isTransformed() && column == 2 && featureList.isUnknown(row)) 
			cell.setBackground(ColorCentral.unknown);
		// The contradiction check is skipped for restricted lists. Any non-empty result marks the
		// symbol cell.
		if (!featureList.restricted && column == 2 && (contradictions.findContradictions(featureList.getBareSymbol(row))).length > 0)
			cell.setBackground(ColorCentral.contradiction);
		return (cell);
	}
}
