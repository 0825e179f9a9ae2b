package gui;

import communication.ResourceProvider;

import elterex.BareFeatureList;
import elterex.BareQueryResult;
import elterex.IPASkeleton;
import elterex.Misc;
import elterex.SubSkeleton;

import inputoutput.StringTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class IPAChart extends AbstractTableModel {

	// A skeleton without symbols:
	IPASkeleton skeleton;
	// The symbol-backup:
	BareFeatureList features;
	// Selections:
	// This is the skeleton with selections:
	boolean[][] selected;

	// The size.
	int rowCount, colCount;

	// to fire updates on demand, we remember the query-result and the
	// transform:
	BareQueryResult selections;
	BareFeatureList transformed;

	public IPAChart(IPASkeleton skel, BareFeatureList fs) {
		// just save the skeleton:
		skeleton = skel;
		features = fs;
		// for the moment, the selections should correspond:
		selections = BareQueryResult.fullFrom(fs);
		// now add the IPA-symbols to the charts:
		compile();
		// start with no selections:
		emptySelected();
	}

	// unselect everything
	public void emptySelected() {
		// Sized from rowCount and colCount, which mergeCharts sets, so compile() must run before
		// this in the constructor.
		selected = new boolean[rowCount][];
		for (int i = 0; i < rowCount; i++) {
			selected[i] = new boolean[colCount];
			for (int j = 0; j < colCount; j++)
				selected[i][j] = false;
		}
	}

	public void addSelection(int i, int j) {
		// Indices are not range-checked here; out-of-range values throw.
		selected[i][j] = true;
		// notify listeners:
		fireTableCellUpdated(i, j);
	}

	public void selectOnly(int i, int j) {
		boolean newSel;
		for (int x = 0; x < rowCount; x++)
			for (int y = 0; y < colCount; y++) {
				newSel = (x == i) && (y == j);
				// Only cells whose state changes fire an update, which avoids repainting the whole
				// chart.
				boolean updated = (selected[x][y] != newSel);
				selected[x][y] = newSel;
				// notify listeners of changed cells:
				if (updated)
					fireTableCellUpdated(x, y);
			}
	}

	// returns the symbol indices of the selected cells that hold a symbol:
	public int[] getSelectedIndices() {
		// First pass counts, so the array is exact; cells without a symbol (-1) are skipped even
		// if selected.
		int n = 0;
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < colCount; j++)
				if (selected[i][j] && (skeletonOfSymbols[i][j] > -1))
					n++;
		// The result is in row-major order of the cells. Its length is zero when nothing with a
		// symbol is selected.
		int[] sels = new int[n];
		int index = 0;
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < colCount; j++)
				if (selected[i][j] && (skeletonOfSymbols[i][j] > -1)) {
					sels[index] = skeletonOfSymbols[i][j];
					index++;
				}
		return sels;
	}

	public String selectedToString() {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < colCount; j++)
				if (selected[i][j])
					out.append(" (" + Integer.toString(i) + ","
							+ Integer.toString(j) + ")");
		return out.toString();
	}

	// maps the symbols onto the sub-skeletons and merges them into one chart:
	private void compile() {
		// the array of features catching the appropriate features:
		SubSkeleton.ChartedFeatures[] symbolCatchers = new SubSkeleton.ChartedFeatures[skeleton.subSkeletons.length];
		for (int i = 0; i < skeleton.subSkeletons.length; i++)
			symbolCatchers[i] = skeleton.subSkeletons[i]
					.mapFeaturesToSkeleton(features);
		// Only reports symbols that no sub-chart placed, on stderr; the chart is built anyway
		// without them.
		checkCoverage(symbolCatchers);
		// merge the chart (assuming that all rows follow one after the other):
		skeletonOfSymbols = mergeCharts(symbolCatchers);
	}

	int[][] skeletonOfSymbols; // the skeleton has indices to the features

	public int[][] mergeCharts(SubSkeleton.ChartedFeatures[] charts) {
		// get the number of rows
		rowCount = 0;
		for (int i = 0; i < charts.length; i++)
			rowCount += charts[i].rowCount;

		// get the number of columns
		colCount = 0;
		for (int i = 0; i < charts.length; i++)
			if (charts[i].colCount > colCount)
				colCount = charts[i].colCount;

		int[][] chart = new int[rowCount][];
		int currentChart = 0;
		int rowInCurrentChart = 0;
		for (int row = 0; row < rowCount; row++) {
			chart[row] = new int[colCount];
			// if previous chart finished, proceed to next:
			while (rowInCurrentChart >= charts[currentChart].rowCount) {
				currentChart++;
				rowInCurrentChart = 0;
			}
			// now copy the current row into the chart, padding with -1:
			for (int col = 0; col < colCount; col++)
				if (col >= (charts[currentChart].colCount))
					chart[row][col] = -1;
				else
					chart[row][col] = charts[currentChart].chart[rowInCurrentChart][col];
			rowInCurrentChart++;
		}
		return chart;
	}

	public void checkCoverage(SubSkeleton.ChartedFeatures[] charts) {
		boolean[] covered = new boolean[features.symbols.length];
		for (int i = 0; i < features.symbols.length; i++)
			covered[i] = false;
		for (int i = 0; i < charts.length; i++)
			covered = Misc.orList(covered, charts[i].coverage);
		for (int i = 0; i < covered.length; i++)
			if (!covered[i])
				System.err
						.println("Error: I have not been able to put BareSymbol ["
								+ features.symbols[i].getLabel()
								+ "] in any of the IPA-subcharts.");
	}

	// here we implement the AbstractTableModel:
	public int getColumnCount() {
		return colCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public String getColumnName(int col) {
		return "";
	}

	public Class getColumnClass(int col) {
		return String.class;
	}

	// reset requires an update to all Cells (simple staff):
	public void fireLabelUpdated(int index) {
		// The index is ignored; the whole table is refreshed.
		fireTableDataChanged();
	}

	// remembers the query result and the transformed symbols for getValueAt:
	public void setSelections(BareQueryResult q, BareFeatureList transf) {
		// This fires no update; callers must fire one themselves for the table to redraw.
		selections = q;
		transformed = transf;
	}

	/**
	 * Returns null for cells without a symbol, so the renderer must check for null before using
	 * the value.
	 */
	public BareFeatureList.BareSymbol getValueAt(int row, int col) {
		int sel = skeletonOfSymbols[row][col];
		if (sel > -1) {
			// mapsTo sends a base symbol index to an index in transformed; -1 means no mapping,
			// and the untransformed symbol is shown instead.
			int target = selections.mapsTo[sel];
			if (target > -1)
				return transformed.symbols[target];
			// if appropriate, transformed must be set to a transformation
			else
				// careful here, that valueAt should be a transformation of
				// data[sel]
				return features.symbols[sel];
		} else
			// slot without symbol
			return null;
	}

	public class ChartCellRenderer extends DefaultTableCellRenderer implements
			TableCellRenderer {
		// we also need to know which symbols here are contradictory:
		BareFeatureList.CompiledContradictions contradictions;
		// and which are present:
		IPAChart chart;

		public ChartCellRenderer(BareFeatureList.CompiledContradictions c,
				IPAChart ipac, ResourceProvider r) {
			contradictions = c;
			chart = ipac;
			setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			fullLabel = r.getIPAFont(FULL_LABEL_FONT_SIZE);
			smallLabel = r.getIPAFont(SMALL_LABEL_FONT_SIZE);
		}

		int FULL_LABEL_FONT_SIZE = 32;
		int SMALL_LABEL_FONT_SIZE = 22;

		Font fullLabel;
		Font smallLabel;

		public Component getTableCellRendererComponent(JTable table,
				Object value, // this is a BareSymbol
				boolean isSelected, boolean hasFocus, int row, int column) {
			BareFeatureList.BareSymbol symbol = (BareFeatureList.BareSymbol) value;
			// The cast above accepts null, so this check comes before any use of symbol. Empty
			// slots draw nothing.
			if (value == null)
				return renderNothing;
			JPanel cell = new JPanel();
			cell.setOpaque(true);
			Color textColor = Color.black;
			// row and column are taken as model indices, so columns must not be reordered or
			// sorted.
			int thisSymbol = chart.skeletonOfSymbols[row][column];
			// choose the background (and text colour) from the selection
			// and query state:
			if (selected[row][column])
				cell.setBackground(ColorCentral.isSelected);
			else if (thisSymbol > -1) {
				// thisSymbol indexes the base feature list, so included is taken to be indexed the
				// same way as mapsTo.
				if (selections.included[thisSymbol])
					cell.setBackground(ColorCentral.selectedByQueryBG);
				else {
					cell
							.setBackground(ColorCentral.notSelectedByQueryBG);
					textColor = ColorCentral.notSelectedByQueryFG;
				}
			} else
				cell.setBackground(Color.white);
			if (symbol.isTransformed()) {
				// add the antecedent:
				JLabel l = new JLabel(symbol.getAntecedent());
				cell.add(l);
				l.setFont(smallLabel);
				l.setForeground(textColor);
				// add the arrow:
				l = new JLabel("→");
				cell.add(l);
				l.setFont(smallLabel);
				l.setForeground(textColor);
			}
			JLabel l = new JLabel(symbol.getLabel());
			l.setFont(fullLabel);
			l.setForeground(textColor);
			// override these colours if we have
			// contradictions:
			if (contradictions.findContradictions(symbol).length > 0) {
				l.setBackground(ColorCentral.contradiction);
				l.setText(" " + symbol.getLabel() + " ");
				l.setOpaque(true);
			} else if (symbol.isUnknown()) {
				l.setBackground(ColorCentral.unknown);
				l.setOpaque(true);
				l.setText(" " + symbol.getLabel() + " ");
			} else
				l.setOpaque(false);
			cell.add(l);
			cell.setFont(fullLabel);
			return cell;
		}

		// this just produces a JComponent that does nothing on the graphics:

		Component renderNothing = new NothingComponent();

		/**
		 * Empty paint leaves empty slots blank; one shared instance serves every empty cell.
		 */
		class NothingComponent extends JComponent {
			public void paint(Graphics g) {};
		}
	}

	// prints the chart skeleton with the symbol labels:
	public String skeletonToString(BareFeatureList features) {
		StringTable tab = new StringTable();
		tab.data = new String[rowCount][];
		for (int i = 0; i < rowCount; i++) {
			tab.data[i] = new String[colCount];
			for (int j = 0; j < colCount; j++) {
				StringBuffer buf = new StringBuffer("{");
				// Empty slots print as "{}".
				if (skeletonOfSymbols[i][j] > -1)
					buf.append(features.symbols[skeletonOfSymbols[i][j]]
							.getLabel());
				buf.append("}");
				tab.data[i][j] = buf.toString();
			}
		}
		return tab.toString();
	}

};
