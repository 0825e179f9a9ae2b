/*
 * Modal dialog for assembling a phoneme inventory. A table model built from an IPA skeleton lays
 * the symbols out as a chart, and a left click toggles whether the clicked symbol is included.
 * Diacritics shown in a side list can be dragged onto chart cells, which adds the marked copy of
 * that base symbol. The buttons include or exclude every symbol, save the model's dump, load a
 * tab-separated file into a fresh model, or hide the dialog while recording in useSelected which
 * choice closed it. A shared popup menu opens a details window for the selected symbol or
 * diacritic.
 */
package gui;

import communication.ResourceProvider;

import elterex.BaseSymbolList;
import elterex.ComplexSymbol;
import elterex.Diacritic;
import elterex.Diacritics;
import elterex.IPASkeleton;
import elterex.Inventory;

import inputoutput.FileWriting;
import inputoutput.StringTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableColumn;

public final class InventoryEditor 
    extends javax.swing.JDialog
    implements java.awt.event.ActionListener,
    java.awt.event.MouseListener,
    InventoryListHolder
{
    java.io.File file;

    Diacritics diacritics;
    DiacriticsListModel diacriticsList;
    BaseSymbolList symbols;
    /**
     * Replaced by attemptLoad, so it reflects the last loaded file rather than the constructor
     * argument.
     */
    Inventory inventory;
    /**
     * Also replaced by attemptLoad, so a reference obtained earlier through getInventoryList no
     * longer matches the table after a load.
     */
    InventoryTableModel inventoryTable;
    
    java.awt.Frame owner;

    javax.swing.JFileChooser fc;
    ResourceProvider res;
    IPASkeleton skeleton;

        
    /**
     * Set true only by the use button and false by the return button; closing the window another
     * way leaves the last value, which starts as false.
     */
    boolean useSelected;

    public InventoryEditor(java.awt.Frame parent, 
			   Inventory inventory,
                           BaseSymbolList symbolList, 
			   Diacritics diacriticSet,
                           ResourceProvider resources) {
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden or disposed.
        super(parent, "Pheatures Inventory Editor", true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        res = resources;
        
        owner = parent;
        
        useSelected = false;
        
        symbols = symbolList;
        diacritics = diacriticSet;
        this.inventory = inventory;

        // The skeleton is read before the table model is built, because the model lays out its
        // chart from it.
        skeleton = new IPASkeleton(res,symbolList,diacriticSet);
        skeleton.readFromFileUnified();
        
        diacriticsList = new DiacriticsListModel(diacritics);
        inventoryTable = new InventoryTableModel(this.inventory, skeleton, 
					       diacritics);

        // Both models must exist before this call, since the table and the list are built directly
        // on them.
        buildComponents(getContentPane(), res);
        
        // One chooser is shared by save and load, so it keeps the last directory between them; it
        // starts in the working directory.
        fc = new javax.swing.JFileChooser(".");
        fc.addChoosableFileFilter(new InventoryFilter());
        
        pack();
        // Overrides the size that pack just computed.
        setSize(1150, 600);
        setLocationRelativeTo(null);

    }

    javax.swing.JButton clearB = new javax.swing.JButton("Select none");
    javax.swing.JButton allB = new javax.swing.JButton("Select all");
    javax.swing.JButton useB = new javax.swing.JButton("Use inventory");
    javax.swing.JButton cancelB = new javax.swing.JButton("Return without using");
    javax.swing.JButton saveB = new javax.swing.JButton("Save to file");
    javax.swing.JButton loadB = new javax.swing.JButton("Load from file");


    int COMPLEX_WIDTH = 500;
    int COMPLEX_HEIGHT = 400;

    int DIACRITICS_WIDTH = 150;
    int DIACRITICS_HEIGHT = 400;

    int PHONETIC_FONT_SIZE = 26;

    /**
     * Created in buildComponents and used by the listeners, popup and selection helpers; invT also
     * gets a new model on each load.
     */
    javax.swing.JTable invT;
    javax.swing.JList dl;

    static int HEADER_FONT_SIZE = 20;
    static int COMMENT_FONT_SIZE = 16;

    /**
     * Builds the chart on the left with its header, the diacritic list on the right, and the
     * button row below, then wires all listeners to this dialog.
     */
    public void buildComponents(java.awt.Container container, 
                                ResourceProvider res) {

        container.setLayout(new java.awt.BorderLayout());
        JPanel mainP = new JPanel(new java.awt.BorderLayout());
                
        java.awt.Font headerF = res.getIPAFont(HEADER_FONT_SIZE);
	java.awt.Font commentF = res.getIPAFont(COMMENT_FONT_SIZE);

	JPanel diacP = new JPanel(new java.awt.BorderLayout());
	diacP.setBorder(javax.swing.BorderFactory.createEmptyBorder(10,10,10,10));

	invT = new JTable(inventoryTable);
	JScrollPane sp = new JScrollPane(invT);
        sp.setPreferredSize(new java.awt.Dimension(COMPLEX_WIDTH, 
                                                   COMPLEX_HEIGHT));
	diacP.add(sp, java.awt.BorderLayout.CENTER);
	
	JPanel labP = new JPanel();
	labP.setLayout(
		       new javax.swing.BoxLayout(labP, 
						 javax.swing.BoxLayout.LINE_AXIS));
	javax.swing.JLabel lab = new javax.swing.JLabel("Phoneme workspace");
	labP.add(lab);
	lab.setFont(headerF);

	lab = new javax.swing.JLabel("Click on a symbol to add or remove it from the phoneme inventory.");
	lab.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,10,0,10));
	labP.add(javax.swing.Box.createRigidArea(new java.awt.Dimension(20,0)));
	labP.add(lab);
	lab.setFont(commentF);

	diacP.add(labP, java.awt.BorderLayout.NORTH);

	mainP.add(diacP, java.awt.BorderLayout.CENTER);

	// This listener handles left-click toggling; the popup listener added further down is
	// registered on the same table as well.
	invT.addMouseListener(this);
	tweakTable();
	
	JPanel workP = new JPanel(new java.awt.BorderLayout());
	workP.setBorder(javax.swing.BorderFactory.createEmptyBorder(10,10,10,10));

        // The tooltip comes from whichever diacritic cell lies nearest the pointer, as chosen by
        // locationToIndex.
        dl = new JList(diacriticsList) 
            {
                public String getToolTipText(java.awt.event.MouseEvent evt) {
                    int index = locationToIndex(evt.getPoint());
                    Diacritic item = (Diacritic) getModel().getElementAt(index);
                    return item.toolTip();
                }
            };
	
	sp = new JScrollPane(dl);
        sp.setPreferredSize(new java.awt.Dimension(DIACRITICS_WIDTH, 
                                                   DIACRITICS_HEIGHT));

	labP = new JPanel();
	labP.setLayout(
		       new javax.swing.BoxLayout(labP,
						 javax.swing.BoxLayout.PAGE_AXIS));
	lab = new javax.swing.JLabel("Diacritics");
	labP.add(lab);
	lab.setFont(headerF);

	lab = new JLabel("To create a diacritically-marked");
	labP.add(lab);
	lab.setFont(commentF);

	lab = new JLabel("symbol, click and drag a diacritic.");
	labP.add(lab);
	lab.setFont(commentF);

	workP.add(labP, java.awt.BorderLayout.NORTH);	
	workP.add(sp, java.awt.BorderLayout.CENTER);

	mainP.add(workP, java.awt.BorderLayout.EAST);

	// Wraps the diacritics into rows instead of a single column.
	dl.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        dl.setCellRenderer(new PhoneticListRenderer(false, PHONETIC_FONT_SIZE,
						    res));

	// The list is only a drag source; its handler refuses drops and leaves the list unchanged
	// after export.
	dl.setDragEnabled(true);
	dl.setTransferHandler(new DiacriticTransferHandler(diacritics));

        JPanel buttonP = new JPanel();

	buttonP.add(clearB);
	buttonP.add(allB);
	buttonP.add(loadB);
	buttonP.add(saveB);
	buttonP.add(cancelB);
	buttonP.add(useB);
	
	clearB.addActionListener(this);
	allB.addActionListener(this);
	cancelB.addActionListener(this);
	useB.addActionListener(this);
	loadB.addActionListener(this);
	saveB.addActionListener(this);

        container.add(mainP, java.awt.BorderLayout.CENTER);
        container.add(buttonP, java.awt.BorderLayout.SOUTH);
	
	// One menu serves both the table and the list; actionPerformed tells them apart through the
	// popup's invoker.
	popup = new JPopupMenu();
	detailsMI = new JMenuItem("Show details");
	detailsMI.addActionListener(this);
	popup.add(detailsMI);
	MouseListener popupListener = new PopupListener();
	invT.addMouseListener(popupListener);
	dl.addMouseListener(popupListener);

    }

    /**
     * Reapplied after every load, because setModel rebuilds the columns and drops their widths;
     * the renderer is an inner instance of the current model, so it must be remade for a new
     * model.
     */
    public void tweakTable() {
	invT.setDragEnabled(true);

        InventoryTableModel.IPATableRenderer render = inventoryTable.new
            IPATableRenderer(true, PHONETIC_FONT_SIZE, res); 

	invT.setDefaultRenderer(Object.class, render);
	invT.setRowHeight(InventoryTableModel.ROW_HEIGHT);
	invT.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	// Column 0 holds row labels and is sized differently from the symbol columns.
	for (int i=0; i<invT.getModel().getColumnCount(); i++) {
	    TableColumn col = invT.getColumnModel().getColumn(i);
	    if (i==0) col.setPreferredWidth(InventoryTableModel.LABEL_COLUMN_WIDTH);
	    else col.setPreferredWidth(InventoryTableModel.COLUMN_WIDTH);
	}
	invT.setTableHeader(null);
	
	// Only single cells are selectable, so getSelected reads exactly the clicked cell.
	invT.setRowSelectionAllowed(false);
	invT.setColumnSelectionAllowed(false);
	invT.setCellSelectionEnabled(true);

	invT.setGridColor(ColorCentral.inventoryGridColor);

	// Makes the table the drop target for diacritics and gives the handler the same renderer.
	invT.setTransferHandler(new ComplexSymbolTransfer(render, this));
    }

    /**
     * Maps the first selected cell through chartToSymbols to a symbol index, e.g. cell (2,3)
     * yields chartToSymbols[2][3]; returns -1 when nothing is selected, and the chart itself may
     * also hold -1 for empty cells.
     */
    public int getSelected() {
	int[] rows = invT.getSelectedRows();
	int[] cols = invT.getSelectedColumns();
	if (rows.length > 0 && cols.length > 0) {
	    return inventoryTable.chartToSymbols[rows[0]][cols[0]];
	} 
    	return -1;
    }
    
    /**
     * Index of the first selected diacritic in the list, or -1 when none is selected.
     */
    public int getSelectedDiacritic() {
	int[] sels = dl.getSelectedIndices();
	if (sels.length == 0) {
	    return -1;
	} else return sels[0];
    }
    
    javax.swing.JPopupMenu popup;
    javax.swing.JMenuItem detailsMI; 
    
    /**
     * Checks both press and release, because isPopupTrigger is true on different events depending
     * on the platform.
     */
    class PopupListener extends java.awt.event.MouseAdapter {
	public void mousePressed(java.awt.event.MouseEvent e) {
	    maybeShowPopup(e);
	}
	
	public void mouseReleased(java.awt.event.MouseEvent e) {
	    maybeShowPopup(e);
	}
	
	private boolean someSymbolSelected() {
	    return getSelected() > -1;
	}
	
	private boolean someDiacriticSelected() {
	    return getSelectedDiacritic() > -1;
	}
        
	/**
	 * Shows the menu only when the clicked component has a selection, so the details action always
	 * has something to display.
	 */
	private void maybeShowPopup(java.awt.event.MouseEvent e) {
	    if (e.isPopupTrigger()) {
		if (e.getSource() == invT && someSymbolSelected()) {
		    popup.show(e.getComponent(),
			       e.getX(), e.getY());
		}
		if (e.getSource() == dl && someDiacriticSelected()) {
		    popup.show(e.getComponent(),
			       e.getX(), e.getY());
		}
	    }
	}
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
	if (e.getSource() == allB || e.getSource() == clearB) {
            // Select all passes true and select none passes false.
            inventoryTable.setAllIncluded(e.getSource() == allB);
	}
	if (e.getSource() == useB) {
            useSelected = true;
	    // Hides without disposing, so the caller can still read useSelected and getInventory after
	    // the modal call returns.
	    setVisible(false);
	}
	if (e.getSource() == cancelB) {
	    useSelected = false;
	    setVisible(false);
	}
	if (e.getSource() == saveB) {
	    attemptSave();
	}
        if (e.getSource() == loadB) {
            attemptLoad();
        }
	// The invoker is the component the popup was last shown on, which decides whether a diacritic
	// or a symbol is described.
	if (e.getSource() == detailsMI) {
	    if (popup.getInvoker() == dl) {
		int sel = getSelectedDiacritic();
		Diacritic diac = diacritics.getDiacritic(sel);
		DiacriticFrame df = new DiacriticFrame(owner, diac, res);
		df.setVisible(true);
	    }
	    if (popup.getInvoker() == invT) {
		int sel = getSelected();
		if (sel > -1) {
		    ComplexSymbol symb = inventoryTable.getSymbol(sel);
                    SymbolFrame fr = new SymbolFrame(owner, symb, res);
		    fr.setVisible(true);
                }
	    }
	}
    } 

    /**
     * Writes the whole table dump to the chosen file; cancelling the chooser does nothing.
     */
    void attemptSave () {
	int returnVal = fc.showSaveDialog(this);
	if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
	    java.io.File file = fc.getSelectedFile();
	    String inventoryDump = inventoryTable.dumpForFile();
	    FileWriting.writeToFile(file, inventoryDump);
	}
    }


    /**
     * Builds a fresh inventory and model, fills it from the tab-separated file before attaching
     * it, then swaps it into the table and redoes the table setup.
     */
    void attemptLoad() {
        int returnVal = fc.showOpenDialog(this);
	if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
	    java.io.File file = fc.getSelectedFile();
            StringTable st = new StringTable();
            st.fromFile(file, "\t");
            inventory = new Inventory(diacritics);
            inventoryTable = new InventoryTableModel(inventory, skeleton,
                                                     diacritics);
            inventoryTable.includeFromTable(st, symbols, diacritics);
	    invT.setModel(inventoryTable);
            tweakTable();
	}
    }

    /**
     * The press has already moved the cell selection by the time a click arrives, so getSelected
     * names the clicked cell; other buttons and empty cells are ignored.
     */
    public void mouseClicked(java.awt.event.MouseEvent e) {
        
	if (e.getSource() == invT) {
	    if (e.getButton() == java.awt.event.MouseEvent.BUTTON1) {
		int selectedItem = getSelected();
		if (selectedItem > -1) {
                    inventoryTable.toggleIncluded(selectedItem);
		}
	    }
	}
    }

    /**
     * Export-only handler for the diacritic list: it offers the selected diacritic as a move but
     * never accepts drops.
     */
    class DiacriticTransferHandler extends TransferHandler {
	private Diacritics diacritics;

	public DiacriticTransferHandler(Diacritics diacriticSet) {
	    this.diacritics = diacriticSet;
	}
	
	public boolean canImport(TransferSupport info) {
	    return false;
	}
	
	protected Transferable createTransferable(JComponent  component) {
	    // Uses this handler's own overload, which reads the selection from the dragged component.
	    int sel = getSelected(component);
	    return new TransferDiacritic(
						diacritics.getDiacritic(sel));
	}

	public int getSourceActions(JComponent  component) {
	    return MOVE;
	}

	public boolean importData(TransferSupport info) {
	    return false;
	}

	protected void  exportDone(JComponent  component,
				   Transferable   data,
				   int               action) {
	}
	protected int getSelected(JComponent component) {
	    JList list = (JList) component;
	    int[] indices = list.getSelectedIndices();
	    int selected = -1;
	    if (indices.length > 0) {
		selected = indices[0];
	    }
	    return selected;
	}	
    }
    
    /**
     * Import-only handler for the chart: the table may start drags, but NONE as the source action
     * means nothing is exported.
     */
    class ComplexSymbolTransfer extends TransferHandler {
	private InventoryTableModel.IPATableRenderer renderer;
	/**
	 * Built in the same way as the flavor in TransferDiacritic, so the support check against a
	 * dragged diacritic succeeds.
	 */
	private DataFlavor dataFlavor = 
	    new DataFlavor(Diacritic.class,
			   "Diacritic");

        private JDialog frame;
	
	public ComplexSymbolTransfer(
				     InventoryTableModel.IPATableRenderer r, 
				     JDialog f) {
            frame = f;
	    renderer = r;
	}
	
	/**
	 * During the drag it hands the dragged diacritic to the renderer; it still accepts the drag
	 * when extraction fails, as long as the flavor matches.
	 */
	public boolean canImport(TransferSupport info) {
	    if (!info.isDataFlavorSupported(dataFlavor)) {
		return false;
	    }
	    
	    try {
		Diacritic diacritic = (Diacritic) 
		    info.getTransferable().getTransferData(dataFlavor);
		renderer.setTransferringDiacritic(diacritic);
	    } catch (Exception e) {
		System.err.println("Cannot get diacritic from transfer.");
	    }
	    return true;
	}
	
	protected Transferable createTransferable(JComponent  component) {
	    return new java.awt.datatransfer.StringSelection("");
	}
	
	public int getSourceActions(JComponent  component) {
	    return NONE;
	}
	
	/**
	 * Applies the dropped diacritic to the base under the drop cell, provided the cell holds a
	 * symbol and the features fit.
	 */
	public boolean importData(TransferSupport info) {
	    if (!info.isDrop()) {
		return false;
	    }
	    
            JTable.DropLocation dl = 
                (JTable.DropLocation) info.getDropLocation();
	    
	    int row = dl.getRow();
	    int col = dl.getColumn();

            Diacritic diacritic;
	    
	    Transferable t = info.getTransferable();

            try {
                diacritic = (Diacritic) t.getTransferData(dataFlavor);
            } catch (Exception e) {
                return false;
            } 

	    
	    // Value could be incompatible!! check and fail if so.
	    int index = inventoryTable.chartToSymbols[row][col];
	    // -1 marks a chart cell with no symbol, so the drop is refused.
	    if (index == -1) {
		return false;
	    }
            
	    ComplexSymbol c = inventoryTable.getSymbol(index);
            
	    // When the base's features do not meet the diacritic's requirements, the user is shown
	    // both the required features and the mismatching ones, and the drop fails.
	    if (!diacritic.canApplyTo(c.featureValues)) {
		JOptionPane.showMessageDialog(frame,
					      "You cannot apply the diacritic '" +
					      diacritic.getDescription() + 
					      "' ("+
					      diacritic.getPrintableLabel() +
					      ") to the base " +
					      c.getBase().getLabel() + "!\n\n" +
					      "The reason is that the diacritic requires the base to have the following features:\n" +
					      diacritic.getFrom().toString() +
					      "\n" + 
					      "The base you tried to put this onto has the following mismatching feature values:\n" +
					      diacritic.getDifferences(c.featureValues).toString(),
					      "Cannot apply this diacritic",
					      JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    
	    // Works on a copy, so the base symbol in the chart stays unchanged.
	    ComplexSymbol newSymbol = c.copyAndDiacriticize(diacritic);

	    // A false result means the new symbol was already included; the drop still counts as a
	    // success.
	    if (!inventoryTable.ensureIncluded(newSymbol)) {
                JOptionPane.showMessageDialog(frame,
                                              "The sound you just created by dropping the diacritic onto\n" + 
                                              "the base symbol was already present in the inventory.",
                                              "Sound is already present",
                                              JOptionPane.INFORMATION_MESSAGE);
            }
                
	    return true;
	}

	protected void  exportDone(JComponent  component,
				   Transferable   data,
				   int               action) {
	}
	
	protected int getSelected(JComponent component) {
	    JList list = (JList) component;
	    int[] indices = list.getSelectedIndices();
	    int selected = -1;
	    if (indices.length > 0) {
		selected = indices[0];
	    }
	    return selected;
	}
	
	protected void  importString(JComponent  component,
				     String       string) {
	}
    }

    /**
     * Carries a single diacritic; getTransferData returns it whatever flavor is requested.
     */
    class TransferDiacritic implements Transferable {
	Diacritic diacritic;
	DataFlavor[] flavors;
	
	TransferDiacritic(Diacritic d) {
	    diacritic = d;
	    DataFlavor[] fs = { new DataFlavor(Diacritic.class, "Diacritic") };
	    flavors = fs;
	}
	
	public  Object  getTransferData(DataFlavor flavor) {
	    return diacritic;
	}
	
	public  DataFlavor[]  getTransferDataFlavors() {
	    return flavors;
	}
	
	public  boolean  isDataFlavorSupported(DataFlavor flavor) {
	    for (int i=0; i<flavors.length; i++) {
		if (flavors[i].equals(flavor)) return true;
	    }
	    return false;
	}
    }
    
    /**
     * Empty MouseListener methods; only mouseClicked acts on the table.
     */
    public void mousePressed(java.awt.event.MouseEvent e) {
	return;  
    }

    public void mouseReleased(java.awt.event.MouseEvent e) {
	return;
    }

    public void mouseEntered(java.awt.event.MouseEvent e) {
	return;
    }

    public void mouseExited(java.awt.event.MouseEvent e) {
	return;
    }

    /**
     * Returns only the symbols currently included, taken from the current model, so it reflects
     * any load.
     */
    public Inventory getInventory() {
	return inventoryTable.getIncludedInventory();
    }

    public InventoryTableModel getInventoryList() {
	return inventoryTable;
    }
}
