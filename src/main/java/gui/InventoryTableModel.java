/*
 * Swing table model that lays an inventory of complex symbols out on the grid of the first
 * skeleton chart and tracks which symbols are included. The flat symbols array holds every symbol;
 * chartToSymbols maps each cell to an index in it or -1, and symbolToChart is its inverse, rebuilt
 * by computeFromSymbolsToChart whenever the grid changes. The constructor first loads each
 * skeleton symbol as excluded, then ensureIncluded marks or places each inventory symbol,
 * inserting diacritic rows under skeleton rows when needed. The inner renderer reads the same
 * arrays to colour cells and to preview diacritic drops.
 */
package gui;

import communication.ResourceProvider;

import elterex.BaseSymbolList;
import elterex.ComplexSymbol;
import elterex.Coordinate;
import elterex.Diacritic;
import elterex.DiacriticSignature;
import elterex.Diacritics;
import elterex.IPASkeleton;
import elterex.Inventory;
import elterex.SubSkeleton;
import elterex.Symbol;

import inputoutput.StringTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class InventoryTableModel extends AbstractTableModel {
	/**
	 * Only add appends here, so indices stored in chartToSymbols stay valid until
	 * fromChartToSymbols resets the array.
	 */
	SymbolAndIncluded[] symbols;
	Diacritics diacritics;

	// in order to store data from and make display of a chart with diacritics, we have to store a table that groups symbols by their row
	// then a second table that groups symbols by their diacritic signature


	int[][] chartToSymbols;
	/**
	 * Indexed like symbols; an entry stays null for a symbol with no cell and goes stale after a
	 * row insertion until computeFromSymbolsToChart runs again.
	 */
	Coordinate[] symbolToChart;

	/**
	 * A row with an empty signature counts as a skeleton row, and the rows beneath it up to the
	 * next such row form its group of diacritic rows.
	 */
	DiacriticSignature[] rowDiacritics;

	int colCount;
	int rowCount;
	/**
	 * Taken by reference from the skeleton's label table; rows added by insertRow hold only nulls.
	 */
	String[][] labels;

	static final int ROW_HEIGHT = 50;
	static final int COLUMN_WIDTH = 55;
	static final int LABEL_COLUMN_WIDTH = 100;
	static final int LABEL_TEXT_SIZE = 12;

	public InventoryTableModel(Inventory inv, IPASkeleton skeleton, Diacritics diacs) {
		diacritics = diacs;
		fromChartToSymbols(skeleton.subSkeletons[0]);
		ComplexSymbol[] symbs = inv.getSymbols();
		for (int i = 0; i < symbs.length; i++) {
			ensureIncluded(symbs[i]);
		}
	}

	public void fromChartToSymbols(SubSkeleton skeleton) {
		rowCount = skeleton.rowCount;
		colCount = skeleton.colCount;
		// Starting from an empty array discards any indices from an earlier chart.
		symbols = new SymbolAndIncluded[0];
		chartToSymbols = new int[rowCount][];
		rowDiacritics = new DiacriticSignature[rowCount];
		for (int i = 0; i < rowCount; i++) {
			rowDiacritics[i] = new DiacriticSignature();
			chartToSymbols[i] = new int[colCount];
			for (int j = 0; j < colCount; j++) {
				if (skeleton.isSymbol[i][j]) {
					ComplexSymbol symb = skeleton.symbols[i][j];
					// Skeleton symbols enter excluded; ensureIncluded later flips the ones present
					// in the inventory.
					int index = add(symb, false);
					chartToSymbols[i][j] = index;
				} else {
					chartToSymbols[i][j] = -1;
				}
			}
		}
		labels = skeleton.labels.data;
		computeFromSymbolsToChart();
	}

	/**
	 * Scans every cell and writes its coordinate into the slot of the symbol it holds; if two
	 * cells held one index, the later cell in row-major order would win.
	 */
	private void computeFromSymbolsToChart() {
		symbolToChart = new Coordinate[symbols.length];
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				int index = chartToSymbols[i][j];
				if (index > -1) {
					symbolToChart[index] = new Coordinate(i, j);
				}
			}
		}
	}

	/**
	 * Copies rows before r, puts an empty row at r (all cells -1) and shifts the rest down, so for
	 * rowCount 3 and r 1 the order becomes old 0, new, old 1, old 2. It fires no table events and
	 * leaves symbolToChart stale, so the caller must handle both.
	 */
	public void insertRow(int r, DiacriticSignature diacs) {
		String[][] newLabels = new String[rowCount + 1][];
		int[][] newChart = new int[rowCount + 1][];
		DiacriticSignature[] newDiacs = new DiacriticSignature[rowCount + 1];

		for (int i = 0; i < rowCount + 1; i++) {
			if (i < r) {
				newLabels[i] = labels[i];
				newChart[i] = chartToSymbols[i];
				newDiacs[i] = rowDiacritics[i];
			} else if (i == r) {
				newLabels[i] = new String[colCount];
				newChart[i] = new int[colCount];
				for (int j = 0; j < colCount; j++) {
					newChart[i][j] = -1;
				}
				newDiacs[i] = diacs;
			} else {
				newLabels[i] = labels[i - 1];
				newChart[i] = chartToSymbols[i - 1];
				newDiacs[i] = rowDiacritics[i - 1];
			}
		}

		labels = newLabels;
		chartToSymbols = newChart;
		rowDiacritics = newDiacs;
		rowCount++;
	}

	public String getColumnName(int column) {
		return "";
	}

	public int getColumnCount() {
		return colCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Yields the SymbolAndIncluded wrapper for a symbol cell, the text for a non-empty label, or
	 * null for a blank cell; the renderer tells these three apart.
	 */
	public Object getValueAt(int i, int j) {
		int index = chartToSymbols[i][j];
		if (index > -1) {
			return symbols[index];
		} else {
			if ((labels[i][j] != null) && (labels[i][j].length() > 0)) {
				return labels[i][j];
			} else {
				return null;
			}
		}
	}

	/**
	 * Indexes the flat symbols array, not a chart cell.
	 */
	public ComplexSymbol getSymbol(int i) {
		return symbols[i].symbol;
	}

	public int getSize() {
		return symbols.length;
	}

	public void setAllIncluded(boolean included) {
		for (int i = 0; i < symbols.length; i++) {
			symbols[i].included = included;
		}
		fireTableDataChanged();
	}

	/**
	 * Symbol i must have a chart position in symbolToChart; only that one cell is repainted.
	 */
	public void toggleIncluded(int i) {
		symbols[i].included = !symbols[i].included;
		Coordinate c = symbolToChart[i];
		fireTableCellUpdated(c.i, c.j);
	}

	/**
	 * Compiles the symbol, then copies the array into one a slot longer and appends it, returning
	 * its index (with 5 symbols already stored, 5). The chart is not touched.
	 */
	public int add(ComplexSymbol c, boolean incl) {

		c.compile();

		int n = symbols.length;
		SymbolAndIncluded[] newSymbols = new SymbolAndIncluded[n + 1];

		for (int i = 0; i < n; i++) {
			newSymbols[i] = symbols[i];
		}
		newSymbols[n] = new SymbolAndIncluded(c, incl);
		symbols = newSymbols;

		return n;
	}

	public void includedChanged(int i) {
		Coordinate c = symbolToChart[i];
		fireTableCellUpdated(c.i, c.j);
	}

	/**
	 * Builds a fresh Inventory with the model's diacritics and adds the included symbols in index
	 * order.
	 */
	public Inventory getIncludedInventory() {
		Inventory inv = new Inventory(diacritics);
		for (int i = 0; i < symbols.length; i++) {
			if (symbols[i].included) {
				inv.add(symbols[i].symbol);
			}
		}
		return inv;
	}

	public String dumpForFile() {
		return getIncludedInventory().dumpForFile();
	}

	/**
	 * Each non-empty row supplies the label in its first cell and the remaining cells from column
	 * 1; the diacritics parameter, not the field, is passed on.
	 */
	public void includeFromTable(StringTable tab, BaseSymbolList bases, Diacritics diacritics) {
		for (int i = 0; i < tab.rowCount(); i++) {
			String[] row = tab.getRow(i);
			if (row.length > 0) {
				ComplexSymbol symbol = ComplexSymbol.fromInventoryRow(row[0], tab.takeRowFrom(i, 1), bases, diacritics);

				ensureIncluded(symbol);
			}
		}
	}

	/**
	 * Leaves symbolToChart and table events to the caller, as ensureIncluded handles them.
	 */
	public void putSymbol(int row, int col, ComplexSymbol symb) {
		int index = add(symb, true);
		chartToSymbols[row][col] = index;
	}

	/**
	 * Returns true only when the symbol was not included before. An equal symbol is simply marked
	 * included. Otherwise the new symbol is placed in the column of the best match, where a later
	 * tie wins because the test is >=. It goes into an existing diacritic row with the same
	 * signature below that match's skeleton row, where that cell is free, or else into a new row
	 * inserted directly under the match.
	 */
	boolean ensureIncluded(ComplexSymbol symbol) {
		int maxMatchSize = -1;
		int maxMatchIndex = -1;
		for (int i = 0; i < symbols.length; i++) {
			SymbolAndIncluded c = symbols[i];
			// The first equal symbol ends the search, so a repeat only sets its flag and repaints
			// its cell.
			if (c.symbol.equals(symbol)) {
				boolean oldIncl = c.included;
				c.included = true;
				includedChanged(i);
				return !oldIncl;
			} else {
				// Starting from -1, any score of at least -1 replaces the running best.
				int m = SubSkeleton.quantifyMatch(symbol, c.symbol);
				if (m >= maxMatchSize) {
					maxMatchIndex = i;
					maxMatchSize = m;
				}
			}
		}
		if (maxMatchIndex == -1) { // this should never happen, but just in case it does, I don't want to try to index an empty array
			System.err
					.println("Error! Nothing matches '"+symbol.getLabel()+"' in my chart! I have no idea where to put this symbol you just created.");
			return false;
		}
		Coordinate maxMatch = symbolToChart[maxMatchIndex];
		int skelRow = skeletonRowAbove(maxMatch.i);
		int row = findMatchingDiacriticRowBelow(symbol, skelRow);
		// For a best match at row 4, a new row goes in at 5 and old rows 5 onward move down.
		if (row == -1 || chartToSymbols[row][maxMatch.j] > -1) {
			insertRow(maxMatch.i + 1, new DiacriticSignature(symbol.diacritics));
			putSymbol(maxMatch.i + 1, maxMatch.j, symbol);
			fireTableRowsInserted(maxMatch.i + 1, maxMatch.i + 1);
		} else {
			putSymbol(row, maxMatch.j, symbol);
			fireTableCellUpdated(row, maxMatch.j);
		}
		// Rows may have shifted and the new symbol needs a coordinate, so the inverse map is
		// rebuilt from scratch.
		computeFromSymbolsToChart();
		return true;
	}

	/**
	 * Comma-separated labels with excluded ones in parentheses, e.g. p, (b), t.
	 */
	public String toStringIncluded() {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < symbols.length; i++) {
			if (i > 0) {
				out.append(", ");
			}
			if (!symbols[i].included) {
				out.append("(");
			}
			out.append(symbols[i].symbol.getLabel());
			if (!symbols[i].included) {
				out.append(")");
			}
		}
		return out.toString();
	}

	public String diacriticSignaturesToString() {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < rowCount; i++) {
			out.append(Integer.toString(i) + ": " + rowDiacritics[i].toString() + "\n");
		}
		return out.toString();
	}

	/**
	 * Walks upward from row i inclusive; with no skeleton row the loop runs out and -1 is
	 * returned, so the following search starts at row 0.
	 */
	public int skeletonRowAbove(int i) {
		int row = i;
		for (row = i; row >= 0; row--) {
			if (isSkeletonRow(row)) {
				return row;
			}
		}
		return row;
	}

	public boolean isSkeletonRow(int i) {
		return rowDiacritics[i].isEmpty();
	}

	/**
	 * Stops at the next skeleton row, so a symbol never lands in another skeleton row's group.
	 */
	public int findMatchingDiacriticRowBelow(ComplexSymbol s, int row) {
		for (row++; row < rowCount; row++) {
			if (isSkeletonRow(row)) {
				return -1;
			}
			if (rowDiacritics[row].isSameAs(s.diacritics)) {
				return row;
			}
		}
		return -1;
	}

	public String toString() {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < symbols.length; i++) {
			if (symbols[i].included) {
				out.append("INCLUDED==> ");
			}
			out.append(symbols[i].symbol.toString() + "\n");
		}
		return out.toString();
	}

	/**
	 * getValueAt hands out this same object, so the renderer sees flag changes directly.
	 */
	class SymbolAndIncluded {
		ComplexSymbol symbol;
		boolean included;

		SymbolAndIncluded(ComplexSymbol c, boolean i) {
			symbol = c;
			included = i;
		}
	}

	/**
	 * Inner class so it can read the enclosing model's symbols and chartToSymbols when checking
	 * drops.
	 */
	public class IPATableRenderer extends DefaultTableCellRenderer {

		Font font;
		Font labelFont;
		Diacritic droppingDiacritic;

		public IPATableRenderer(boolean centered, int size, ResourceProvider r) {
			if (centered) {
				setHorizontalAlignment(CENTER);
			}
			font = r.getIPAFont(size);
			labelFont = r.getIPAFont(LABEL_TEXT_SIZE);
			droppingDiacritic = null;
		}

		/**
		 * Null means no diacritic is being dragged, which disables the drop highlighting.
		 */
		public void setTransferringDiacritic(Diacritic d) {
			droppingDiacritic = d;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (value == null) {
				// Blank cells share one component that paints nothing.
				return niente;
			}
			String text = "";
			SymbolAndIncluded symb = null;
			if (value instanceof SymbolAndIncluded) {
				symb = (SymbolAndIncluded) value;
				text = symb.symbol.getLabel();
			}
			if (value instanceof String) {
				String[] texts = new String[]{(String) value}; // normally just one label
				// Other columns stack each space-separated word on its own line, so a two-word
				// label shows as two lines.
				if (column > 0) {
					texts = ((String) value).split(" ");
				}
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
				panel.setOpaque(false);
				for (int i = 0; i < texts.length; i++) {
					JLabel lab = new JLabel(texts[i]);
					lab.setForeground(Color.black);
					lab.setOpaque(false);
					lab.setFont(labelFont);
					panel.add(lab);
				}
				return panel;
			}
			JLabel renderer = (JLabel) super. getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
			// Opaque so the inclusion colours below fill the cell.
			renderer.setOpaque(true); 
			// setting of colors
			if (value instanceof SymbolAndIncluded) {
				if (!symb.included) {
					renderer.setForeground(ColorCentral.shaded);
					renderer.setBackground(ColorCentral.notIncluded);
				} else {
					renderer.setForeground(ColorCentral.black);
					if (hasFocus) {
						renderer.setBackground(ColorCentral.includedAndFocus);
					} else {
						renderer.setBackground(ColorCentral.included);
					}
				}
			}
			JTable.DropLocation dropLocation = null;
			// A failure is only logged, leaving dropLocation null and skipping the highlight.
			try {
				dropLocation = table.getDropLocation();
			} catch (Exception e) {
				System.err.println("When opening table drop location: "+e.getMessage());
			}
			if ((dropLocation != null) && (dropLocation.getRow() == row) && (dropLocation.getColumn() == column) && (droppingDiacritic != null)) {
				// Null and label values returned earlier, so this cell holds a symbol and its
				// chart index is valid.
				Symbol featVals = symbols[chartToSymbols[row][column]].symbol.featureValues;
				boolean candrop = droppingDiacritic.canApplyTo(featVals);
				if (candrop) {
					renderer.setBackground(ColorCentral.acceptDrop);
				} else {
					renderer.setBackground(ColorCentral.rejectDrop);
				}
			}
			renderer.setFont(font);
			return renderer;
		}

		// method for deleting display of marks in blank cells

		Component niente;

		{ niente = new RendererVanNiets(); }

		class RendererVanNiets extends JComponent {
			// this returns an empty component which is completely transparent, allowing the background to show through
			public void paint(Graphics g) {
				return;
			}
		}
	}
}
