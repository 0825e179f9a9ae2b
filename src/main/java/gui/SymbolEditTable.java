/*
 * Lets the user edit a phonological symbol as a two-column table of value and feature, and keeps
 * the rest of the screen told about each change. The table model holds a ProtoSymbol, which stores
 * names and display-form values as parallel string arrays. Every edit, clear or keyboard entry
 * rebuilds or changes it, runs check() to drop unset rows and keep one empty row at the end, then
 * runs the contradiction test and calls MainScreen.symbolChanged(). createPanel must run before
 * setSymbol or checkContradictions, since both use querySP and queryTable, which it creates.
 */
package gui;

import elterex.BaseSymbolList;
import elterex.Contradictions;
import elterex.Misc;
import elterex.Symbol;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SymbolEditTable implements ActionListener, MouseListener {
	SymbolTableModel tableModel;
	BaseSymbolList bases;
	Contradictions contradictions;
	/**
	 * Prefix for the message keys (myName+"minim", myDescription+"contr") so several tables can
	 * post and remove their own messages without clashing.
	 */
	String myName;
	String myDescription;
	Font ipafont;
	MainScreen mainScreen;
	


	/**
	 * 
	 * @param name A short name indicating what kind of table this is (used as a key for marking it).
	 * @param description A description describing the content of this table (a second noun).
	 */
	public SymbolEditTable(String name, String description, MainScreen symbolQuerier, BaseSymbolList baseSymbols, Contradictions contr, Font font) {
		myName = name;
		myDescription = description;
		// The model starts from an empty Symbol; its constructor only runs check(), not the
		// contradiction test, because querySP does not exist yet.
		tableModel = new SymbolTableModel(new Symbol(), symbolQuerier);
		bases = baseSymbols;
		ipafont = font;
		
		mainScreen = symbolQuerier;
		contradictions = contr;
	}
	
	JButton queryClearB = new JButton("clear");
	JButton queryInputB = new JButton("keyboard");
	JTable queryTable;
	JScrollPane querySP;
	
	public JPanel createPanel(String label) {
		JPanel queryP = new JPanel();
		queryP.setLayout(new BoxLayout(queryP, BoxLayout.PAGE_AXIS));

		JPanel topP = new JPanel(new FlowLayout(FlowLayout.LEADING));
		topP.add(new JLabel(label)); topP.add(queryClearB); topP.add(queryInputB);

		// The table and its scroll pane are created here and nowhere else, so every method that
		// recolours the viewport depends on this call having run.
		queryTable = new JTable(tableModel);
		querySP = new JScrollPane(queryTable);
		queryP.add(topP); queryP.add(querySP); 
		querySP.setPreferredSize(new Dimension(300, 200));
		queryTable.addMouseListener(this);
		
		JPanel queryButtonP = new JPanel();
		FlowLayout flowlay =  new FlowLayout();
		flowlay.setAlignment(FlowLayout.TRAILING);
		queryButtonP.setLayout(flowlay);
		
		queryClearB.addActionListener(this); queryInputB.addActionListener(this);
		// Column editors and renderers need queryTable, so this must come after it is built.
		makeQueryEditTable(); 

		return queryP;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == queryClearB) {
			// cleanUp() resets the model, and checkSymbol() is called as well so the contradiction
			// colour and message are cleared for the now empty symbol.
			tableModel.cleanUp(); tableModel.checkSymbol(); mainScreen.symbolChanged();
		}
		if (e.getSource() == queryInputB) {
			String input = (String) JOptionPane.showInputDialog(mainScreen, "Enter the features in one line, e.g.:\n+back, -low, ahigh, Aback  (A indicates -a)", "Query Keyboard input", JOptionPane.PLAIN_MESSAGE, null, null, "");
			// A cancelled dialog returns null and an empty line is ignored, so neither one changes
			// the symbol.
			if (input != null && input.length() > 0) {
				Symbol symb = Symbol.parseFrom(input);
				tableModel.setSymbol(symb);
				mainScreen.symbolChanged();
			}
		}
		
	}
	
	/* called from outside */
	public void setSymbol(Symbol symb) {
		tableModel.setSymbol(symb);
		mainScreen.symbolChanged();
	}
	
	public Symbol getSymbol() {
		return tableModel.getSymbol();
	}

	public void makeQueryEditTable() {
		queryTable.setFont(ipafont); // this should set the default font 
		queryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		TableColumn col;
		String[] feats;
		String[] values;
		
		// Column 1 offers the base feature names, column 0 the values from possibleValues(); each
		// combo box gets the IPA font so the values display correctly.
		feats = Misc.prefixNull(bases.getFeatures());
		values = possibleValues();
		
		col = queryTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(75);
		col.setCellEditor(new MyComboBoxEditor(values, ipafont));
		col.setCellRenderer(new MyComboBoxRenderer(values, ipafont));
		
		col = queryTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(190);
		col.setCellEditor(new MyComboBoxEditor(feats, ipafont));
		col.setCellRenderer(new MyComboBoxRenderer(feats, ipafont));

		queryTable.setRowHeight(32);
		// Removing the header leaves the Value/Feature names in the model unused on screen.
		queryTable.setTableHeader(null); // no header
	}
	
	public void markMinimality (boolean minimal) {
		if (!minimal) {
			querySP.getViewport().setBackground(ColorCentral.nonMinimalColor);
			// Uses its own "minim" key, separate from the "contr" key, so both messages can be
			// shown at once; the viewport colour, however, is shared, and the later call sets it.
			mainScreen.messages.showMessage(myName+"minim", "Your selection is not minimal", ColorCentral.nonMinimalColor, 
			"In the top left of the screen you can select a number of features\n" +
			"that will define a natural class.\n" +
			"However, in your case you have used more features than necessary\n" +
			"to define this set of sounds.\n" +
			"Try taking one or more features out and see if you still get the\n" +
			"same set of sounds. Once you get a minimal specification of the sounds\n" +
			"this message and the colour will disappear.");
		} else {
			mainScreen.messages.removeMessage(myName+"minim");
			querySP.getViewport().setBackground(ColorCentral.minimalColor);
		}
	}
	
	/* Check whether there are contradictions. Called whenever the symbol changes */
	public void checkContradictions() {	
		Symbol transf = getSymbol();
		// Any non-empty result counts as a contradiction; the report text comes from the same
		// Contradictions object.
		if (contradictions.findContradictions(transf).length > 0) {
			querySP.getViewport().setBackground(ColorCentral.contradiction);
			mainScreen.messages.showMessage(myName+"contr", myDescription + " contain a contradiction.", ColorCentral.contradiction,
				"You have selected a number of feature settings that are contradiction\n" +
				"with one another.\n\n" + contradictions.getReport(transf)
			);
		} else {
			querySP.getViewport().setBackground(Color.white);
			mainScreen.messages.removeMessage(myName+"contr");
		}
	}
	
	
	
	/**
	 * A single combo box instance draws every cell of its column; each call moves it to that
	 * cell's value and colours, and returns it.
	 */
	class MyComboBoxRenderer extends JComboBox implements TableCellRenderer { 
		public MyComboBoxRenderer(Object[] items, Font font) {
			super(items);
			this.setFont(font);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			// Select the current value
			setSelectedItem(value);
			
			return this;

		} 
	}	

	class  MyComboBoxEditor extends DefaultCellEditor {
		public MyComboBoxEditor(Object[] items, Font font) {
			super(new JComboBox(items));
			this.getComponent().setFont(font);
		}
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	

	/**
	 * Adapts the ProtoSymbol to JTable: row i shows values[i] in column 0 and features[i] in
	 * column 1, so the row count includes the trailing empty row that check() maintains.
	 */
	public class SymbolTableModel extends AbstractTableModel {
		MainScreen querier;
		ProtoSymbol symbol;
		
		
		public SymbolTableModel(Symbol symbolIn, MainScreen symbolQuerier) {
			symbol = new ProtoSymbol(symbolIn);
			symbol.check();
			querier = symbolQuerier;
		}
		
		public void cleanUp () {
			symbol = new ProtoSymbol(new Symbol());
			symbol.check();
			fireTableDataChanged();
		}
		
		public void setSymbol (Symbol symb) {
			symbol = new ProtoSymbol(symb);
			checkSymbol();
			fireTableDataChanged();
		}
		

	    private String[] columnNames = {"Value", "Feature"};
	    @Override
	    public String getColumnName(int col) {
	        return columnNames[col];
	    }

		public int getRowCount() { return symbol.features.length; }
		public int getColumnCount() { return columnNames.length; }
		
		
		public Object getValueAt(int row, int col) {
			if (col == 0)
				return symbol.values[row];
			if (col == 1)
				return symbol.features[row];
			return null;
		}

		public boolean isCellEditable(int row, int col) {
			return true;
		}
		
		public void setValueAt(Object value, int row, int col) {
			// The editors offer only strings, so the casts match what the combo boxes return.
			if (col == 0) symbol.values[row] = (String)value;
			if (col == 1) symbol.features[row] = (String)value;
			checkSymbol();
			fireTableCellUpdated(row, col);
			// check() may remove or add rows, so a full data change follows the cell update;
			// otherwise the row count JTable holds could be out of date.
			fireTableDataChanged();
			querier.symbolChanged();
		}
		
		public void checkSymbol() {
			symbol.check();
			checkContradictions();
		}
		
		public Symbol getSymbol() {
			return symbol.toSymbol();
		}
		
		public boolean nonVoid() {
			return symbol.nonVoid();
		}
		
		
		public String toString() {
			return symbol.toString();
		}
	}	// class SymbolTableModel 
	
	
	/**
	 * Returns the display forms of null, plus and minus, then each variable followed by its
	 * counterpart.
	 */
	public static final String[] possibleValues () {
		String[] arr = { translateToProto('0'), translateToProto('+'), translateToProto('-') };
		return Misc.appendStringList(arr, allVariables());
	}
	
	/*
	 * The table works with a "proto" representation: all values and features are strings,
	 * with feature names in one array and the values in another. A Symbol is converted
	 * to this form for display and converted back when it is read out.
	 */
	
	
	static final String nul = translateToProto('0');
	
	/**
	 * Variables map to their display form, '-' and '0' to Symbol's display characters, and any
	 * other char, such as '+', to itself as a one-character string.
	 */
	static final String translateToProto (char value) {
		if (Symbol.isVariable(value)) return Symbol.getDisplayVariable(value);
		switch (value) {
		case '-': return ""+Symbol.displayMin;
		case '0': return ""+Symbol.displayNul;
		default: return ""+value;
		}
	}
	/**
	 * Inverse of translateToProto: display variables first, then the null form, then the minus
	 * character; otherwise the first character is returned.
	 */
	static final char translateFromProto(String value) {
		if (Symbol.isDisplayVariable(value)) return Symbol.getVariableFromDisplay(value);
		if (value.equals(nul)) return '0';
		if (value.charAt(0) == Symbol.displayMin) return '-'; 
		return value.charAt(0);
	}
	
	
	static final String[] allVariables() {
		// Two slots per variable: the variable goes at 2*i and its counterpart at 2*i+1, so with 3
		// variables the array has 6 entries.
		String[] vars = new String[2*Symbol.Variables.length];
		for (int i = 0; i < Symbol.Variables.length; i++) { // both the variable and it's counterpart
			vars[2*i]=translateToProto(Symbol.Variables[i]);
			vars[2*i+1] = translateToProto(Symbol.nonVariables[i]);
		}
		return vars;
	}
	
	
	/**
	 * Proto-symbol: the symbol as it is presented in the table.
	 * It is built from a Symbol and converted back by toSymbol().
	 *
	 */
	class ProtoSymbol {
		String[] features;	// a list of feature names, "" for an unset feature
		String[] values;	// values belonging to the features, in display form
		
		ProtoSymbol (Symbol symbol) {
			// This is the Symbol's own array, not a copy, so column-1 edits write into it until
			// removeFeature or addFeatureValue replaces it.
			features = symbol.features;
			values = new String[symbol.values.length];
			for (int i=0; i<symbol.values.length; i++)
				values[i] = translateToProto(symbol.values[i]);
		}

		
		/**
		 * Determine whether this proto symbol is non-void:
		 * it has at least one feature with a name and a non-null value.
		 *
		 */
		public boolean nonVoid () {
			// True only if some row has both a non-null value and a non-empty name; the trailing
			// empty row never counts.
			if (features.length==0) return false;
			for (int i=0;i< features.length; i++) 
				if (!values[i].equals(nul))
					if (!features[i].equals("")) return true;
			return false;
		}
		
		/**
		 * Perform the following check and remedies:
		 * Remove features with null values (except last feature/value)
		 * and ensure there is always an empty one at the end
		 */
		public void check() {
			// The last row is skipped, and i-- revisits the index after a removal. Example: values
			// [+, nul, -] on [back, low, high]: i=0 keeps +, i=1 removes low and drops back to 0,
			// then the loop ends at i=1 because the length is now 2.
			for (int i=0; i<values.length-1; i++) 
				if (values[i].equals(nul))
					removeFeature(i--);
			// A new empty row is added only when the last row has both a set value and a name. In
			// the example, [back, high] with [+, -] gains ("", nul), giving three rows.
			if (values.length==0 || 
					(!values[values.length-1].equals(nul) && !features[values.length-1].equals("")))
				addFeatureValue("", nul);
		}
		
		void removeFeature(int index) {
			// Builds arrays one shorter and copies across the gap: old index i below index, old
			// index i+1 from index on. With length 3 and index 1, the new entries come from old 0
			// and old 2.
			String[] newFeatures = new String[features.length-1], newValues = new String[features.length-1];
			int t=0;
			for (int i=0; i<features.length-1; i++) {
				if (i<index) t=i; else t=i+1;
				newFeatures[i]=features[t];
				newValues[i] = values[t];
			}
			features = newFeatures;
			values = newValues;	
		}

		
		void addFeatureValue(String f, String v) {
			// Copies into arrays one longer and puts the new pair at the end.
			String[] newFeatures = new String[features.length+1], newValues = new String[features.length+1];
			for (int i=0; i<features.length; i++) {
				newFeatures[i]=features[i];
				newValues[i] = values[i];
			}
			newFeatures[features.length]=f;
			newValues[features.length]=v;
			features = newFeatures;
			values = newValues;	
		}

		
		Symbol toSymbol() {
			Symbol symbol = new Symbol();
			symbol.features = features;
			symbol.values = new char[values.length];
			// Values go back to chars before any row is dropped, so values and features stay
			// aligned index by index.
			for (int i=0; i<values.length; i++)
				symbol.values[i] = translateFromProto(values[i]);
			// remove features with null-feature value ""
			for (int i=0; i<symbol.features.length; i++)
				while (i<symbol.features.length && symbol.features[i].equals(""))
					symbol.removeFeature(i);
			return symbol;
		}
		
		
		public String toString() {
			return toSymbol().toString();
		}
	}
	
}
