package gui;

import elterex.Diacritic;
import elterex.Diacritics;

import javax.swing.AbstractListModel;

/**
 * ListModel that makes a list out of Diacritics object.
 */
class DiacriticsListModel extends AbstractListModel {
	/** diacritics object to display */
	Diacritics diacritics;
	
	/**
	 * Constructor for model.
	 * 
	 * @param d diacritics object to display in list box
	 */
	public DiacriticsListModel(Diacritics d) {
		super();
		diacritics = d;
	}

	/**
	 * Returns element from list at given index.
	 */
	public Diacritic getElementAt(int index) {
		// The index must be between 0 and getSize() - 1. The lookup goes to the Diacritics object.
		return diacritics.getDiacritic(index);
	}

	/**
	 * Returns size of list.
	 */
	public int getSize() {
		// The size is read from the Diacritics object on every call.
		return diacritics.getSize();
	}
}
