package gui;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Makes cell editor with combo box in it.
 */
class CharComboBoxEditor extends DefaultCellEditor {
	
	public CharComboBoxEditor(Character[] items) {
		// Each cell edited with this picks one of the given characters from a combo box.
		super(new JComboBox(items));
	}
}
