/*
 * Holds the loaded bases, diacritics and rule sets, compiles them against the current inventory
 * into a feature list, contradiction and dependency rules, diacritic rules and an IPA chart, and
 * redraws the result each time the query or transform changes. The constructor compiles before it
 * builds the editors, and symbolChanged needs both the editors and the compiled list, so it runs
 * last. symbolChanged searches the feature list, applies the dependency rules to each transformed
 * sound and starts FindLabels on its own thread. It then updates the result table, the chart
 * selections, the query's colours and the unused-transform message. Menu items all reach
 * actionPerformed; replacing the inventory repeats the compile, the chart and the search in that
 * order.
 */
package gui;

import communication.ResourceProvider;

import elterex.BareFeatureList;
import elterex.BaseSymbolList;
import elterex.CompiledDiacritics;
import elterex.Contradictions;
import elterex.Dependencies;
import elterex.DetectNaturalClass;
import elterex.Diacritics;
import elterex.FindLabels;
import elterex.IPASkeleton;
import elterex.Inventory;
import elterex.QueryAndFeatures;
import elterex.ReferentFeatureList;
import elterex.Symbol;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

/**
 * The main window: the query and transform editors, the messages, the IPA chart of the
 * inventory and the list of sounds that the query selects, transformed.
 */
public final class MainScreen extends JFrame implements ActionListener, ListenerSymbolEdit {

    /**
     * The data the window was built with; useInventory compiles the per-inventory objects below
     * from these.
     */
    BaseSymbolList bases;
    Diacritics diacritics;
    Dependencies dependencies;
    Contradictions contradictions;
    IPASkeleton skeleton;
    ResourceProvider res;

    /** the inventory and what is compiled from it (see useInventory) */
    Inventory inventory;
    /**
     * Rebuilt together by useInventory whenever the inventory changes; ipaChart is also the model
     * that showChart gives chartT.
     */
    BareFeatureList features;
    BareFeatureList.CompiledContradictions compiledContradictions;
    BareFeatureList.CompiledDependencies compiledDependencies;
    CompiledDiacritics compiledDiacritics;
    IPAChart ipaChart;

    /** what the last query and transform gave */
    QueryAndFeatures result;

    public SymbolEditTable querySET, transformSET;
    MessageTable messages;
    Font ipafont;

    /**
     * IPA_FONT_SIZE sets ipafont, which goes to both symbol editors and to the report windows;
     * TABLE_FONT_SIZE sets the renderers and row heights of result tables in pimpFeatureTable.
     */
    static int IPA_FONT_SIZE = 20;
    static int TABLE_FONT_SIZE = 18;

    public MainScreen(BaseSymbolList b, Diacritics d, Dependencies dep, Contradictions c,
            IPASkeleton s, ResourceProvider r) {
        super("Pheatures");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        bases = b;
        diacritics = d;
        dependencies = dep;
        contradictions = c;
        skeleton = s;
        res = r;
        ipafont = res.getIPAFont(IPA_FONT_SIZE);
        messages = new MessageTable(this);

        // useInventory must run before buildComponents, because showChart there reads ipaChart and
        // compiledContradictions.
        inventory = new Inventory(bases, diacritics);
        useInventory();

        querySET = new SymbolEditTable("query", "The query", this, bases, contradictions, ipafont);
        transformSET = new SymbolEditTable("transform", "The transform", this, bases, contradictions, ipafont);
        buildComponents(getContentPane());
        // Runs the editors' initial symbols once, so the result table has a model and renderers
        // before pack measures the window.
        symbolChanged();

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Created with the window, so showChart and symbolChanged can swap in new models without
     * rebuilding the layout.
     */
    JTable chartT = new JTable();
    JTable resultT = new JTable();
    JList messageL;

    JMenuItem specificationMI = new JMenuItem("Feature specification of the selected sounds");
    JMenuItem classesMI = new JMenuItem("All natural classes of the inventory");
    JMenuItem compareMI = new JMenuItem("Compare the selected sound with the others");
    JMenuItem commonMI = new JMenuItem("Features the selected sounds share");
    JMenuItem diffMI = new JMenuItem("Features in which the selected sounds differ");
    JMenuItem detailsMI = new JMenuItem("Details of the selected sound");
    JMenuItem inventoryMI = new JMenuItem("Edit the inventory");
    JMenuItem aboutMI = new JMenuItem("About");
    JMenuItem quitMI = new JMenuItem("Quit");

    /**
     * Builds the editors and messages on the left, the chart above the result list on the right,
     * and the menu bar.
     *
     * @param container container for components, most likely getContentPane()
     */
    public void buildComponents(Container container) {
        JPanel editP = new JPanel();
        editP.setLayout(new BoxLayout(editP, BoxLayout.PAGE_AXIS));
        editP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        editP.add(querySET.createPanel("Query"));
        editP.add(transformSET.createPanel("Transform"));

        messageL = new JList(messages);
        // MessageRenderer is an inner class of MessageTable, hence messages.new; the table is also
        // given the list and listens for clicks on it.
        messageL.setCellRenderer(messages.new MessageRenderer(res));
        messages.setList(messageL);
        messageL.addMouseListener(messages);
        JScrollPane messageSP = new JScrollPane(messageL);
        messageSP.setPreferredSize(new Dimension(300, 120));
        editP.add(messageSP);

        // Installs the model and renderer and sizes the columns before the table goes into its
        // scroll pane.
        showChart();
        chartT.setTableHeader(null);
        chartT.setCellSelectionEnabled(false);
        chartT.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = chartT.rowAtPoint(e.getPoint());
                int col = chartT.columnAtPoint(e.getPoint());
                // rowAtPoint and columnAtPoint give -1 outside any cell, so clicks on empty space
                // are ignored; Ctrl adds the cell to the selection, a plain click replaces it.
                if (row > -1 && col > -1) {
                    if (e.isControlDown()) {
                        ipaChart.addSelection(row, col);
                    } else {
                        ipaChart.selectOnly(row, col);
                    }
                }
            }
        });
        JScrollPane chartSP = new JScrollPane(chartT);
        chartSP.setPreferredSize(new Dimension(900, 450));
        JScrollPane resultSP = new JScrollPane(resultT);
        resultSP.setPreferredSize(new Dimension(900, 250));
        JSplitPane rightP = new JSplitPane(JSplitPane.VERTICAL_SPLIT, chartSP, resultSP);

        container.setLayout(new BorderLayout());
        container.add(editP, BorderLayout.WEST);
        container.add(rightP, BorderLayout.CENTER);

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("Inventory");
        addMenuItems(menu, new JMenuItem[] { inventoryMI, classesMI, quitMI });
        menuBar.add(menu);
        menu = new JMenu("Selection");
        addMenuItems(menu, new JMenuItem[] { specificationMI, compareMI, commonMI, diffMI, detailsMI });
        menuBar.add(menu);
        menu = new JMenu("Help");
        addMenuItems(menu, new JMenuItem[] { aboutMI });
        menuBar.add(menu);
        setJMenuBar(menuBar);
    }

    /**
     * Every item reports to this window, so actionPerformed tells them apart only by event source.
     */
    void addMenuItems(JMenu menu, JMenuItem[] items) {
        for (int i = 0; i < items.length; i++) {
            menu.add(items[i]);
            items[i].addActionListener(this);
        }
    }

    /**
     * Compiles the features, rules and chart of the current inventory.
     */
    void useInventory() {
        // The rule sets and the chart are built from the features just made, so none refers to the
        // previous inventory's list.
        features = inventory.toBareFeatureList(bases, diacritics);
        compiledContradictions = features.new CompiledContradictions(features, contradictions);
        compiledDependencies = features.new CompiledDependencies(features, dependencies);
        compiledDiacritics = new CompiledDiacritics(features, diacritics);
        ipaChart = new IPAChart(skeleton, features);
    }

    /**
     * Puts the current chart in its table, with cells sized to the font of its renderer.
     */
    void showChart() {
        // A new renderer is made for each chart, since it is built from this chart and the current
        // compiled contradictions.
        IPAChart.ChartCellRenderer renderer = ipaChart.new ChartCellRenderer(compiledContradictions, ipaChart, res);
        chartT.setModel(ipaChart);
        chartT.setDefaultRenderer(String.class, renderer);
        // Rows are the full label font's line height plus 10 pixels and columns twice that height;
        // a 30-pixel line gives 40-pixel rows and 60-pixel columns. AUTO_RESIZE_OFF keeps those
        // widths instead of stretching columns to fill the view.
        int height = chartT.getFontMetrics(renderer.fullLabel).getHeight();
        chartT.setRowHeight(height + 10);
        chartT.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < chartT.getColumnCount(); i++) {
            chartT.getColumnModel().getColumn(i).setPreferredWidth(2 * height);
        }
    }

    /**
     * Gives the table the list's own renderer, with rows and columns that fit the IPA font.
     */
    static void pimpFeatureTable(JTable table, BareFeatureList list,
            BareFeatureList.CompiledContradictions cc, ResourceProvider res) {
        // String and Character cells get renderers from the list that differ only in the first
        // flag; the row height is the IPA font's line height at TABLE_FONT_SIZE.
        table.setDefaultRenderer(String.class, list.getRenderer(false, TABLE_FONT_SIZE, cc, res));
        table.setDefaultRenderer(Character.class, list.getRenderer(true, TABLE_FONT_SIZE, cc, res));
        int height = table.getFontMetrics(res.getIPAFont(TABLE_FONT_SIZE)).getHeight();
        table.setRowHeight(height);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            // the three leading columns: antecedent, arrow and symbol; then one per feature
            if (i < 3) {
                col.setPreferredWidth(2 * height);
            } else {
                // A feature column is its header's width plus 10 pixels but never narrower than
                // the row height: with height 24, a 40-pixel header gives 50 and a 10-pixel header
                // gives 24.
                col.setPreferredWidth(Math.max(height, table.getFontMetrics(table.getFont()).stringWidth(list.getColumnName(i)) + 10));
            }
        }
    }

    /**
     * Runs the query and the transform again, and shows what they give.
     */
    public void symbolChanged() {
        Symbol query = querySET.getSymbol();
        Symbol transform = transformSET.getSymbol();
        // The search gets a blank third Symbol; the result holds the mapping from inventory sounds
        // to result rows and the transformed list.
        result = features.searchAndTransform(query, transform, new Symbol());
        // Dependencies and labelling run only for a non-void transform.
        if (transform.nonVoid()) {
            for (int i = 0; i < features.symbols.length; i++) {
                // mapsTo[i] is the result row of inventory sound i, or -1 when the query did not
                // select it; each selected row gets the dependency rules, with its original sound
                // as the second input.
                int j = result.queryResult.mapsTo[i];
                if (j > -1) {
                    result.featureList.symbols[j] = compiledDependencies.applyTo(features,
                            result.featureList.symbols[j], features.symbols[i]);
                }
            }
            // Labels are looked up off the event thread; FindLabels is given this window, and
            // fireLabelUpdated forwards each row index it reports.
            new Thread(new FindLabels(this, result.featureList, bases, compiledDiacritics)).start();
        }
        // The model is set first because pimpFeatureTable sizes the columns of the model the table
        // holds.
        resultT.setModel(result.featureList);
        pimpFeatureTable(resultT, result.featureList, compiledContradictions, res);
        ipaChart.setSelections(result.queryResult, result.featureList);
        ipaChart.fireTableDataChanged();

        // isMinimal judges the query against the rows it selected; when the query holds a
        // contradiction, checkContradictions then runs after this.
        querySET.markMinimality(features.isMinimal(result.queryResult, query));
        // the colour of a contradiction goes before that of minimality
        if (contradictions.findContradictions(query).length > 0) {
            querySET.checkContradictions();
        }
        // notUsedAsSymbol gives the transform values that changed none of the selected sounds; the
        // message key "transformunused" lets a later call replace or remove it.
        Symbol notUsed = result.notUsedAsSymbol(transform);
        if (notUsed.isVoid()) {
            messages.removeMessage("transformunused");
        } else {
            messages.showMessage("transformunused", "Part of the transform changes no sound", ColorCentral.unknown,
                    "The following values of the transform do not change any of the sounds\n"
                    + "selected by the query, because these sounds have them already:\n\n"
                    + notUsed.toStringBareFancy());
        }
    }

    /**
     * Passes the same row index i to both the result list and the chart.
     */
    public void fireLabelUpdated(int i) {
        result.featureList.fireLabelUpdated(i);
        ipaChart.fireLabelUpdated(i);
    }

    /**
     * The sounds selected in the chart; says so and gives null when there are none.
     */
    BareFeatureList.BareSymbol[] getSelectedSymbols() {
        // The indices are positions in features.symbols, so the selection maps onto the
        // inventory's own symbol objects.
        int[] indices = ipaChart.getSelectedIndices();
        if (indices.length == 0) {
            JOptionPane.showMessageDialog(this, "Please select one or more sounds in the chart first\n"
                    + "(click on a sound; hold Ctrl to add more).");
            return null;
        }
        BareFeatureList.BareSymbol[] selected = new BareFeatureList.BareSymbol[indices.length];
        for (int i = 0; i < indices.length; i++) {
            selected[i] = features.symbols[indices[i]];
        }
        return selected;
    }

    /**
     * Sources are checked one after another rather than exclusively; the five selection items
     * share one lookup of the selected sounds and their labels.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == quitMI) {
            dispose();
        }
        if (e.getSource() == aboutMI) {
            new About(this, res).setVisible(true);
        }
        if (e.getSource() == classesMI) {
            new ShowClassList(features, ipafont, this).setVisible(true);
        }
        if (e.getSource() == inventoryMI) {
            // setVisible returns only once the editor is hidden, so useSelected can be read right
            // after; showChart needs the new chart and symbolChanged the new features, hence the
            // order.
            InventoryEditor editor = new InventoryEditor(this, inventory, bases, diacritics, res);
            editor.setVisible(true);
            if (editor.useSelected) {
                inventory = editor.getInventory();
                useInventory();
                showChart();
                symbolChanged();
            }
        }
        if (e.getSource() == specificationMI || e.getSource() == compareMI || e.getSource() == commonMI
                || e.getSource() == diffMI || e.getSource() == detailsMI) {
            BareFeatureList.BareSymbol[] selected = getSelectedSymbols();
            if (selected == null) {
                return;
            }
            // Each label is added with a space in front, so p and b give " p b", shown as "[ p b
            // ]".
            String labels = "";
            for (int i = 0; i < selected.length; i++) {
                labels = labels + " " + selected[i].getLabel();
            }
            if (e.getSource() == specificationMI) {
                // A list with the inventory's features but only the selected sounds is the target
                // whose natural class DetectNaturalClass looks for.
                BareFeatureList target = new BareFeatureList();
                target.features = features.features;
                target.symbols = selected;
                new ShowReport(new DetectNaturalClass(features, target), ipafont, this);
            }
            // Compare and details use only the first selected sound.
            if (e.getSource() == compareMI) {
                new ReferentFeatureList(selected[0], features, bases, compiledDiacritics).showAsFrame(this, res,
                        "The sounds that base symbols and diacritics can make on the way to ["
                        + selected[0].getLabel() + "],\nby their number of feature values that differ from it.");
            }
            if (e.getSource() == commonMI) {
                features.common(selected).showAsFrame(this, res, "The features that [" + labels + " ] share.");
            }
            if (e.getSource() == diffMI) {
                features.diff(selected).showAsFrame(this, res, "The features in which [" + labels + " ] differ.");
            }
            if (e.getSource() == detailsMI) {
                new SymbolFrame(this, selected[0].origin, res).setVisible(true);
            }
        }
    }

    // prepares Swing and AWT for creation of the GUI
    public static void prepareCreation() {
        // use the system look-and-feel
        try {
            // A failure here is ignored, and Swing keeps its default look-and-feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // do nothing
        }
    }
}
