package gui;

import elterex.Symbol;

import javax.swing.AbstractListModel;

/**
 * ListModel that makes a combo box out of a compiled symbol.
 */
class ComplexSymbolModel extends AbstractListModel {
	/** symbol compiled into displayable format */
	Symbol compiled;
	/**
	 * Public constructor for model.
	 * 
	 * @param symb compiled symbol to display
	 */
	public ComplexSymbolModel(Symbol symb) {
		super();
		compiled = symb;
	}

	/**
	 * Returns feature value and feature name at given index.
	 */
	
	public String getElementAt(int index) {
		// Each entry is the displayable value followed directly by the feature name. The index
		// must be below getSize().
		return (compiled.getDisplayableFeatureValueWithNull(index) + compiled.features[index]);
	}

	/**
	 * Returns size of list.
	 */
	
	public int getSize() {
		// The length comes from getLength, so features must hold at least that many names.
		return compiled.getLength();
	}
}
