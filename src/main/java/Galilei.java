import communication.Reporter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import statistics.Statistics;

/**
 * A simple GUI wrapper for the Statistics application.
 */

public final class Galilei extends JFrame
implements ActionListener, Reporter {

    /**
     * Replaced on every Start. Quit calls markStopped on it, so it must be set whenever running is
     * true.
     */
    Statistics statistics;

    /**
     * True from Start until taskIsDone or taskInterrupted. It decides whether the Start button
     * begins a run or stops the current one.
     */
    boolean running;
    Thread runner;

    // constructor for the GUI class
    public Galilei() {
        super("Galilei - Exploring corpus features");

        // Disposing only closes this window. A statistics thread that is still running is a
        // separate non-daemon thread and keeps the JVM alive.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        buildComponents( getContentPane() );
        running = false;

        // pack() makes the frame displayable, and the fixed 500x500 size set next overrides the
        // packed size.
        pack();

        setSize(500, 500);
        setLocationRelativeTo(null);
    }

    JButton quitB = new JButton("Quit");
    JButton browseB = new JButton("Browse");
    JButton startB = new JButton("Start");

    JTextArea reportTA = new JTextArea();

    JTextField filenameT = new JTextField();
    JTextField queryT = new JTextField();

    JProgressBar progressBar = new JProgressBar( 0, 100 );
    JCheckBox showExamplesCB = new JCheckBox ("List all examples satisfying the nGram.");

    /**
     * Create GUI components and layout them on the given Container.
     *
     * @param cp the Container on which the necessary components
     *        are to be layouted
     */

    public void buildComponents( Container cp ) {

        JPanel topP = new JPanel();
        topP.setLayout( new BoxLayout( topP, BoxLayout.PAGE_AXIS ) );
        topP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            JPanel corpusP = new JPanel();
            corpusP.setLayout( new BorderLayout() );
                corpusP.add( new JLabel ("Corpus file:  "), BorderLayout.WEST);
                corpusP.add( filenameT, BorderLayout.CENTER );
                corpusP.add( browseB, BorderLayout.EAST );

            JPanel queryP = new JPanel();
            queryP.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            queryP.setLayout( new BorderLayout() );
                queryP.add( new JLabel ("NGram query:  "), BorderLayout.WEST);
                queryP.add( queryT, BorderLayout.CENTER );
                queryP.add( startB, BorderLayout.EAST );

            JPanel examplesP = new JPanel();
                examplesP.add( showExamplesCB );
            topP.add( corpusP );
            topP.add( queryP );
            topP.add( examplesP );

        JPanel outP = new JPanel( new BorderLayout() );
        outP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JScrollPane scrollingArea = new JScrollPane( reportTA );
            scrollingArea.setAutoscrolls( false);
            outP.add( scrollingArea, BorderLayout.CENTER );

        JPanel bottomP = new JPanel();
            bottomP.setLayout(new BorderLayout());
            // progress bar
            JPanel bottomLeftP = new JPanel();
            bottomLeftP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            bottomLeftP.add( progressBar );
            progressBar.setValue( 0 );
            progressBar.setStringPainted( true );
            progressBar.setPreferredSize(new Dimension(400, 20));
        bottomP.add( bottomLeftP, BorderLayout.CENTER );

        JPanel bottomRightP = new JPanel();
        bottomRightP.add( quitB );

        bottomP.add( bottomRightP, BorderLayout.EAST );

        JPanel mainP = new JPanel();
        mainP.setLayout(new BorderLayout());
        mainP.add( topP, BorderLayout.NORTH );
        mainP.add( outP, BorderLayout.CENTER );
        mainP.add( bottomP, BorderLayout.SOUTH );

        cp.add( mainP );

        // reacting on events
        quitB.addActionListener( this );
        browseB.addActionListener( this );
        startB.addActionListener( this );

        // default text
        filenameT.setText("stat-input/JapaneseWords.txt");
        queryT.setText("  +boundary ; +consonantal; +syllabic, -long ; +boundary ");
    }

    // report on a given string
    public void report(String message) {
        // Every message is prefixed with a newline, so after clearReport the text starts with an
        // empty line. The whole text is rebuilt on each call, so the cost grows with the report's
        // length.
        reportTA.setText(reportTA.getText() + "\n" + message);

        drawAgain();
    }

    // clear the report area
    public void clearReport() {
        reportTA.setText("");
    }

    // put progress of the activity: 1-100%
    public void putProgress(int progress) {
        // The bar was built with bounds 0 to 100, so values outside that range are clamped by the
        // bar.
        progressBar.setValue( progress );

        drawAgain();
    }

    // report that the activity is over.
    public void taskIsDone() {
        // Resetting running makes the next Start press build a fresh Statistics instead of
        // stopping. The statistics thread calls this, so the change is made on the event thread.
        SwingUtilities.invokeLater(() -> {
            running = false;
            progressBar.setValue( 100 );
            startB.setText("Start");
        });
    }

    // report that the activity has been interrupted: stopped by user
    public void taskInterrupted() {
        SwingUtilities.invokeLater(() -> {
            running = false;
            progressBar.setValue( 0 );
            startB.setText("Start");
        });
    }

    // for heavy computations to follow
    // flush drawings in the queue to make the GUI not freeze.
    public void drawAgain() {
        // repaint() only queues a request. The 1 ms sleep gives the event thread a chance to
        // handle it during long computations.
        reportTA.repaint();
        progressBar.repaint();

        try {
            Thread.sleep(1);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * React to button presses.
     */

    public void actionPerformed( ActionEvent e ) {
        // The three checks are independent, and an event matches at most one source. A running
        // task is told to stop before the window goes away.
        if (e.getSource() == quitB) {
            // stop the activity
            if (running) {
                statistics.markStopped();
            }
            dispose();
        }

        if (e.getSource() == startB) {
            if (!running) {
                // The query, file name and checkbox are read at the moment of the press, so edits
                // made between runs take effect.
                statistics =
                    new Statistics( queryT.getText(),
                            filenameT.getText(),
                            showExamplesCB.isSelected()
                            );

                // The reporter must be attached before the thread starts, or the first reports
                // would have nowhere to go.
                statistics.setReporter(this);

                putProgress( 0 );

                startB.setText("Stop");
                // the statistics run in a separate thread
                runner = new Thread( statistics );
                // Set before start(): a task that finishes at once calls taskIsDone, which would
                // otherwise be overwritten back to true.
                running = true;
                runner.start();
            } else {
                // The task stops at its next segment and then reports taskInterrupted.
                statistics.markStopped();
            }
        }

        if (e.getSource() == browseB) {
            // The chooser opens in the current working directory.
            JFileChooser fc = new JFileChooser(".");
            int returnVal = fc.showOpenDialog( this );
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                System.out.println("Opening: " + file.toString() + ".");
                filenameT.setText( file.toString() );
            } else {
                System.out.println("Open command cancelled by user.");
            }
        }
    }

    // prepares Swing and AWT for creation of the GUI
    public final static void prepareCreation() {
        // use the system look-and-feel
        try {
            // On any failure the default look and feel stays in effect.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void main(String[] args) {
        prepareCreation();

        Galilei guiStats = new Galilei();

        guiStats.show();
    }
}
