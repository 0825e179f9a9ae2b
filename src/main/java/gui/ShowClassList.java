/*
 * Modal dialog that runs a CalculateClassList search on a background thread and shows, in a
 * two-column table of sounds and feature specification, the rows appended to its public model.
 * Start builds the calculator for the constructor's feature list, registers the dialog as its
 * report receiver and starts the thread; the same button then acts as Stop. Progress arrives
 * through setReport or putProgress, and taskIsDone or taskInterrupted re-enable Back and disable
 * Start. A double click on a row sends that class as a Symbol to the main screen's query field and
 * clears its transform field.
 */
package gui;

import elterex.BareFeatureList;
import elterex.CalculateClassList;
import elterex.Symbol;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class ShowClassList extends JDialog implements ActionListener, MouseListener {

    CalculateClassList ccl;
    BareFeatureList originalFeatures;
    MainScreen parentForm;

    /**
     * The table model has to exist before buildComponents runs, because the JTable is created from
     * it there.
     */
    public ShowClassList(BareFeatureList b, Font IPAFont, MainScreen p) {
        super(p, "Natural Class Listing", true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        font = IPAFont;
        parentForm = p;
        originalFeatures = b;
        specs = new ClassTableModel(originalFeatures);
        buildComponents(getContentPane());
        pack();
        // pack computes preferred sizes, then the fixed 700 by 600 size overrides them; passing
        // null centres the dialog on the screen.
        setSize(700, 600);
        setLocationRelativeTo(null);
    }
    JButton quitB = new JButton("Back");
    JButton startB = new JButton("Start");
    String report = "Natural Class detector";
    Font font;
    JScrollPane scrollingArea;
    int ROWHEIGHT = 32;
    JTable specList;
    public ClassTableModel specs;
    JProgressBar progressBar;
    /**
     * Null until Start is first pressed; actionPerformed tests it to tell a Start press from a
     * Stop press.
     */
    Thread runningThing;

    public void buildComponents(Container container) {
        // create a panel for the north, containing progress bar and start/stop-button
        JPanel progressP = new JPanel();
        progressP.setLayout(new BorderLayout());
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(new Dimension(400, 30));
        progressP.add(progressBar, BorderLayout.WEST);
        progressP.add(startB, BorderLayout.EAST);
        progressP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); // top, left, bottom, right

        // and a list of classes found
        specList = new JTable(specs);
        specList.setFont(font);
        specList.setRowHeight(ROWHEIGHT);
        JScrollPane slSP = new JScrollPane(specList);

        // and then a south panel with some buttons
        JPanel bottomP = new JPanel();
        bottomP.setLayout(new BorderLayout());
        JPanel bottomRightP = new JPanel();
        quitB.addActionListener(this);
        startB.addActionListener(this);
        bottomRightP.add(quitB);
        bottomP.add(bottomRightP, BorderLayout.EAST);

        // now build the mainPanel (allows us to add a little bit of spacing around the edges)
        JPanel mainP = new JPanel();
        mainP.setLayout(new BorderLayout());
        mainP.add(progressP, BorderLayout.NORTH);
        mainP.add(slSP, BorderLayout.CENTER);
        mainP.add(bottomP, BorderLayout.SOUTH);
        mainP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); // top, left, bottom, right
        container.add(mainP);

        // and don't forget to add the mouse listener
        specList.addMouseListener(this);
        specList.setToolTipText("Double click on a class to select it in the main screen.");
    }

    /**
     * Only the percentage p is applied, on the 0 to 100 range set in buildComponents.
     */
    public void setReport(String report, int p) {
        progressBar.setValue(p);
        drawAgain();
    }

    public void putProgress(int p) {
        progressBar.setValue(p);
        drawAgain();
    }

    /**
     * Back becomes usable again while Start stays disabled, so the calculation cannot be run again
     * from this dialog.
     */
    public void taskIsDone() {        
        setControlsEnabled( true );
        startB.setEnabled(false);
        drawAgain();
    }

    public void taskInterrupted() {
        setControlsEnabled( true );
        startB.setEnabled(false);
        progressBar.setValue(0);
        drawAgain();
    }
    
    public void setControlsEnabled( boolean enab ) {
        quitB.setEnabled(enab);
    }
    
    /**
     * Back re-enables the main screen before disposing, and dispose also stops a running
     * calculation. While runningThing is null, Start disables Back, builds a calculator for the
     * original features that reports to this dialog, and runs it on its own thread. Otherwise the
     * press counts as Stop, which only marks the calculator stopped, relabels the button and
     * re-enables Back.
     */
    public void actionPerformed(ActionEvent e) {
        if ( e.getSource() == quitB ) {
            parentForm.setEnabled(true);
            dispose();
        }
        if ( e.getSource() == startB ) {
            if ( runningThing == null ) {
                setControlsEnabled( false );
                startB.setText("Stop");
                startB.repaint();
                ccl = new CalculateClassList( originalFeatures );
                ccl.setReportReceiver( this );
                runningThing = new Thread( ccl );
                runningThing.start();
            }
            else {
                ccl.markStopped();
                startB.setText("Start");
                startB.repaint();
                setControlsEnabled( true );
            }
        }
    }
  
    
    /**
     * Closing the dialog, also by its window control, stops a running calculation.
     */
    @Override
    public void dispose() {
        // ccl stays null if Start was never pressed, so there is nothing to stop.
        if ( ccl != null ) {
            ccl.markStopped();
        }
        super.dispose();
    }

    public void showMessage( String s ) {
        JOptionPane.showMessageDialog( parentForm, s );
    }
    

    /**
     * Queues a repaint of the progress bar, then sleeps the calling thread for 20 ms; an exception
     * during the sleep is only printed.
     */
    public void drawAgain() {
        progressBar.repaint();
        try {
            Thread.sleep(20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds three parallel arrays of equal length with one entry per row: the partial symbol, its
     * sounds text and its readable specification, which is computed once when the row is added.
     */
    public class ClassTableModel extends AbstractTableModel {

        BareFeatureList base;
        BareFeatureList.PartialSymbol[] specs;
        String [] readableClass;
        String [] sounds;
        

        public ClassTableModel(BareFeatureList b) {
            base = b;
            specs = new BareFeatureList.PartialSymbol[0];
            sounds = new String[0];
            readableClass = new String[0];
        }
        String[] columnNames = {"Sounds",
            "Feature specification"};

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getRowCount() {
            return specs.length;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Column 0 is the sounds text and column 1 the specification; any other column yields
         * null.
         */
        public Object getValueAt(int row, int col) {
            if (col == 0) {
                return sounds[ row ];
            }
            if (col == 1) {
                return readableClass[ row ];
            }
            return null;
        }

        /*
         * The table is read-only.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
        }

        public int getSize() {
            return specs.length;
        }

        /**
         * Copies all three arrays into ones a slot longer and writes the new row at the end. With
         * 4 rows, the new row gets index 4, and rowsInserted(4, 4) fires only after the arrays are
         * swapped in, so the table reads the new length.
         */
        public void add(BareFeatureList.PartialSymbol symb, String includedSounds) {
            int n = specs.length;
            BareFeatureList.PartialSymbol[] newSpecs = new BareFeatureList.PartialSymbol[specs.length + 1];
            String[] newSounds = new String[specs.length + 1];
            String[] newClass = new String[specs.length + 1];
            for (int i = 0; i < n; i++) {
                newSpecs[i] = specs[i];
                newSounds[i] = sounds[i];
                newClass[i] = readableClass[i];
            }
            newSpecs[n] = symb;
            newSounds[n] = includedSounds;
            newClass[n] = symb.toStringNamed();
            specs = newSpecs;
            sounds = newSounds;
            readableClass = newClass;
            fireTableRowsInserted( n, n );
        }

        /**
         * Builds a fresh Symbol from the stored partial symbol and the base feature list on each
         * call.
         */
        public Symbol getSymbol( int i ) {
            return new Symbol ( specs[i], base );
        }

    }

   /**
    * Only double clicks act, using the lowest selected row; the dialog is hidden rather than
    * disposed.
    */
   public void mouseClicked(MouseEvent e) {
        if ( e.getClickCount() == 2 ) {
            int selectedItem = specList.getSelectionModel().getMinSelectionIndex();
            if ( selectedItem > -1 ) {
                Symbol selected =  specs.getSymbol( selectedItem );
                parentForm.querySET.setSymbol( selected );
                parentForm.transformSET.setSymbol( new Symbol() );
                setVisible( false );
            }
        }
    }
    
    public void mouseEntered(MouseEvent e) {
        ;
    }
        
    public void mouseExited(MouseEvent e) {
        ;
    }

    public void mousePressed(MouseEvent e) {
        ;
    }

    public void mouseReleased(MouseEvent e) {
        ;
    }


    private boolean somethingSelected() {
        return specList.getSelectionModel().getMinSelectionIndex() > -1;
    }
}
