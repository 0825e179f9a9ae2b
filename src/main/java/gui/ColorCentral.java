package gui;

import java.awt.Color;

/**
 * Central repository for all GUI colors.
 */
public class ColorCentral {

	/** color of row with focus */
	public static final Color hasFocus = new Color(0.8f, 0.6f, 0.5f);
	
	/** color of selected row */
	public static final Color isSelected = new Color(0.5f, 0.5f, 0.9f);
	
	/** not specified completely */
	public static final Color unknown = new Color(0.9f, 0.9f, 0.5f);
	
	/** contradiction, e.g. +syllabic hi */
	public static final Color contradiction = new Color(0.9f, 0.6f, 0.6f);

	/** symbol not selected by current query */
	public static final Color notSelectedByQueryBG = new Color(0.89f, 0.89f, 0.89f);
	
	/** symbol not selected by current query */
	public static final Color notSelectedByQueryFG = new Color(0.75f, 0.75f, 0.75f);
	
	/** symbol selected by current query */
	public static final Color selectedByQueryBG = new Color(0.80f, 0.80f, 0.87f);
	
	/** symbol selected by current query */
	public static final Color selectedByQueryFG = Color.black;
	
	/** not minimally specified */
	public static Color nonMinimalColor = new Color(1.0f, 1.0f, 0.5f);

	/** minimally specified */
	public static Color minimalColor = Color.white;

	/** color of dependency markers in tables */
	public static final Color dependencyColor = new Color(0.78f, 0.78f, 0.78f);
	
	/** frame lines */
	public static final Color shaded = new Color(0.7f, 0.7f, 0.7f);

	/** frame lines */
	public static final Color black = Color.black;

	/** included in inventory */
	public static final Color included = new Color(0.75f, 0.75f, 0.9f);

	/** included in inventory and has focus */
	public static final Color includedAndFocus = new Color(0.6f, 0.6f, 0.9f);

	/** not included in inventory */
	public static final Color notIncluded = new Color(0.98f, 0.98f, 0.98f);

	/** accept drop */
	public static final Color  acceptDrop = new Color(0.7f, 1.0f, 0.7f);

	/** reject drop */
	public static final Color  rejectDrop = new Color(1.0f, 0.7f, 0.7f);

	/** background white */
	public static final Color  white = new Color(0.98f, 0.98f, 0.98f);

	/** inventory grid color is grey */
	public static final Color  inventoryGridColor = new Color(0.7f, 0.7f, 0.7f);

    /** referent row background */
    static final Color referentMarker = new Color(0.55f, 0.55f, 0.7f);

	/** default row background */
	static final Color defaultBackground = new Color(0.98f, 0.98f, 0.98f);


    /** value that differs from the referent */
    public static Color differsFromReferent = new Color(242, 204, 255);
    
    /** value that is the same as the referent */
    public static Color sameAsReferent = Color.white;
}
