/*
 * Modal dialog that runs an already built DetectNaturalClass search on a background thread and
 * lists the specifications added to its public model, newest first, shading those that do not have
 * the fewest features. The constructor registers the dialog as the detector's report receiver and
 * shows it; because the dialog is modal, the constructor returns only once the dialog is hidden or
 * disposed. Start passes the shortest-only checkbox setting to the detector and runs it, and the
 * same button then acts as Stop. A double click on a row sends that specification as a Symbol to
 * the main screen's query field and clears its transform field.
 */
package gui;

import elterex.BareFeatureList;
import elterex.DetectNaturalClass;
import elterex.Symbol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public final class ShowReport extends JDialog implements ActionListener, MouseListener {

    MainScreen parentForm;

    public ShowReport(DetectNaturalClass detector, Font IPAFont, MainScreen p) {
        super(p, "Natural Class Specification Finder", true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dnc = detector;
        dnc.setReportReceiver(this);
        font = IPAFont;
        parentForm = p;
        // The model keeps detector.base so a listed specification can later be turned back into a
        // Symbol over the same feature list.
        specs = new SpecListModel(detector.base);
        buildComponents(getContentPane());
        pack();
        setSize(700, 600);
        setLocationRelativeTo(null);
        setVisible(true);
    }
    JButton quitB = new JButton("Back");
    JButton startB = new JButton("Start");
    String report = "Natural Class detector";
    Font font;
    JScrollPane scrollingArea;
    JProgressBar progressBar;
    DetectNaturalClass dnc;
    JCheckBox shortestOnlyCB;
    public SpecListModel specs;
    JList specList;
    Thread runningThing;

    public void buildComponents(Container container) {
        // create a panel for the north, containing progress bar, start/stop-button, and shortest only checkbox
        JPanel progressP = new JPanel();
        progressP.setLayout(new BorderLayout());
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(new Dimension(400, 30));
        // Selected by default; its value is read only when Start is pressed, and it is disabled
        // while a run is active.
        shortestOnlyCB = new JCheckBox("Only look for specification with least number of features.");
        shortestOnlyCB.setSelected(true);
        progressP.add(progressBar, BorderLayout.WEST);
        progressP.add(startB, BorderLayout.EAST);
        progressP.add(shortestOnlyCB, BorderLayout.SOUTH);
        progressP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); // top, left, bottom, right

        // and make a centre panel for the list of classes found
        JPanel centerP = new JPanel( new BorderLayout() );
        specList = new JList<> ( specs );
        specList.setFont(font);
        // The renderer is an inner class of the model so that it can read the model's minimal
        // flags.
        specList.setCellRenderer(specs.new SpecCellRenderer(font));
        specList.addMouseListener(this);
        JScrollPane slSP = new JScrollPane(specList);

        centerP.add( slSP, BorderLayout.CENTER );
        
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
        mainP.add(centerP, BorderLayout.CENTER);
        mainP.add(bottomP, BorderLayout.SOUTH);
        mainP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); // top, left, bottom, right
        container.add(mainP);

        specList.setToolTipText("Double click on a class to select it in the main screen.");
    }

    /**
     * Only the percentage p is applied, on the 0 to 100 bar.
     */
    public void setReport(String report, int p) {
        progressBar.setValue(p);
        drawAgain();
    }

    /**
     * Repainting the list redraws every row with the current minimality shading.
     */
    public void taskIsDone() {        
        setControlsEnabled( true );
        startB.setEnabled(false);
        specList.repaint();
        drawAgain();
    }

    public void taskInterrupted() {
        setControlsEnabled( true );
        startB.setEnabled(false);
        progressBar.setValue(0);
        specList.repaint();
        drawAgain();
    }
    
    public void setControlsEnabled( boolean enab ) {
        quitB.setEnabled(enab);
        shortestOnlyCB.setEnabled(enab);
    }
    
    /**
     * Start reads the checkbox before disabling it, hands the value to the detector and runs the
     * detector on a new thread. Once runningThing is set, a press takes the Stop branch instead,
     * which marks the detector stopped and re-enables Back and the checkbox.
     */
    public void actionPerformed(ActionEvent e) {
        if ( e.getSource() == quitB ) {
            parentForm.setEnabled(true);
            dispose();
        }
        if ( e.getSource() == startB ) {
            if ( runningThing == null ) {
                boolean shortest = shortestOnlyCB.isSelected();
                setControlsEnabled( false );
                startB.setText("Stop");
                startB.repaint();
                dnc.setShortestOnly( shortest );
                runningThing = new Thread( dnc );
                runningThing.start();
            }
            else {
                dnc.markStopped();
                startB.setText("Start");
                startB.repaint();
                setControlsEnabled( true );
            }
        }
    }
  
    
    /**
     * Closing the dialog, also by its window control, stops a running detection.
     */
    @Override
    public void dispose() {
        // dnc is set in the constructor, so the stop mark is sent on every close, whether or not a
        // run was started.
        dnc.markStopped();
        super.dispose();
    }

    public void showMessage( String s ) {
        JOptionPane.showMessageDialog( parentForm, s );
    }
    

    /**
     * Queues a repaint of the progress bar, then sleeps the calling thread for 20 ms.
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
     * Keeps its own array of partial symbols and overrides getElementAt and getSize, so the list
     * reads that array and not DefaultListModel's storage. minimal holds one flag per entry and
     * stays null until the first add, while the size is still 0.
     */
    public class SpecListModel extends DefaultListModel {

        BareFeatureList base;
        BareFeatureList.PartialSymbol[] specs;
        boolean[] minimal;

        public SpecListModel(BareFeatureList b) {
            base = b;
            specs = new BareFeatureList.PartialSymbol[0];
        }

        public Symbol getAsSymbol(int i) {
            return new Symbol( specs[i], base );
        }

        @Override
        public String getElementAt(int index) {
            return specs[index].toStringNamed();
        }

        @Override
        public int getSize() {
            return specs.length;
        }

        /**
         * New specifications are prepended: with [b, c] stored, adding a gives [a, b, c] and fires
         * an insertion at 0. The flags are recomputed before the event, so the renderer never sees
         * a flag array shorter than the list.
         */
        public void add(BareFeatureList.PartialSymbol symb) {
            BareFeatureList.PartialSymbol[] newSpecs = new BareFeatureList.PartialSymbol[specs.length + 1];
            newSpecs[0] = symb;
            for (int i = 0; i < specs.length; i++) {
                newSpecs[i + 1] = specs[i];
            }

            specs = newSpecs;
            reconsiderMinimality();
            fireIntervalAdded(this, 0, 0);
        }

        /**
         * The first pass finds the smallest getLength and the second flags every entry equal to
         * it, so ties are all flagged. Lengths [3, 2, 2] give min 2 and flags [false, true, true];
         * an empty array leaves min at -1 and yields an empty flag array.
         */
        public void reconsiderMinimality() {
            int min = -1;
            for (int i = 0; i < specs.length; i++) {
                if (min == -1 || specs[i].getLength() < min) {
                    min = specs[i].getLength();
                }
            }
            boolean[] mins = new boolean[specs.length];
            for (int i = 0; i < specs.length; i++) {
                mins[i] = specs[i].getLength() == min;
            }
            minimal = mins;
        }

        class SpecCellRenderer extends DefaultListCellRenderer {

            Color isMinimal = new Color(255, 255, 255);
            Color isNotMinimal = new Color(255, 248, 220);
            Font font;

            public SpecCellRenderer( Font f ) {
                font = f;
            }

            protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // in order to inherit the properties of a label, I get a component from the DefaultListCellRenderer
                JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The selection colour takes precedence; otherwise minimal rows get white and
                // longer ones a tinted background.
                if ( isSelected )
                    renderer.setBackground( list.getSelectionBackground() );
                else if ( minimal[index] )
                    renderer.setBackground( isMinimal );
                else
                    renderer.setBackground( isNotMinimal );
                // value is the String returned by getElementAt.
                renderer.setText((String) value);
                renderer.setFont(font);
                return renderer;
            }
        }
    }
          
   /**
    * Only double clicks act, using the lowest selected index. The dialog is hidden, not disposed,
    * so dispose and its stop mark are not triggered here.
    */
   public void mouseClicked(MouseEvent e) {
        if ( e.getClickCount() == 2 ) {
            int selectedItem = specList.getSelectionModel().getMinSelectionIndex();
            if ( selectedItem > -1 ) {
                Symbol selected =  specs.getAsSymbol( selectedItem );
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
