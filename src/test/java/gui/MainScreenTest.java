/*
 * Builds MainScreen on the shipped data and drives it as a user would: it sets query and transform
 * symbols, selects chart cells and chooses menu items, then reads the result table, chart colours,
 * messages and the windows that open. Every window is disposed on the event thread after each
 * test. The helpers wait by polling: transform counts chart model events fired from other threads
 * until there is one per result row. open clicks an item on the event thread and polls for a
 * showing window of the wanted type.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import communication.ResourceProvider;

import elterex.BareFeatureList;
import elterex.BaseSymbolList;
import elterex.Contradictions;
import elterex.Dependencies;
import elterex.Diacritics;
import elterex.IPASkeleton;
import elterex.ReferentFeatureList;
import elterex.ShippedResources;
import elterex.Symbol;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window, built the way Pheatures builds it on the shipped data.
 */
public class MainScreenTest {

    MainScreen screen;

    @Before
    public void build() throws Exception {
        ResourceProvider ph = ShippedResources.provider();
        Dependencies dep = new Dependencies(ph);
        Contradictions contras = new Contradictions(ph);
        Diacritics diacritics = new Diacritics(ph);
        BaseSymbolList symbols = new BaseSymbolList(ph);
        IPASkeleton skeleton = new IPASkeleton(ph, symbols, diacritics);
        skeleton.readFromFileSeparate();
        screen = new MainScreen(symbols, diacritics, dep, contras, skeleton, ph);
    }

    @After
    public void close() throws Exception {
        // invokeAndWait disposes every window, dialogs left open by a test included, before the
        // next test builds a new screen.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    void query(String query, String transform) {
        screen.querySET.setSymbol(Symbol.parseFrom(query));
        // An empty transform string becomes a blank Symbol instead of being parsed.
        screen.transformSET.setSymbol(transform.isEmpty() ? new Symbol() : Symbol.parseFrom(transform));
    }

    /** the labels of the listed sounds, as antecedent>label when transformed */
    Set<String> listed() {
        Set<String> labels = new HashSet<String>();
        BareFeatureList list = (BareFeatureList) screen.resultT.getModel();
        for (int i = 0; i < list.getRowCount(); i++) {
            String antecedent = (String) list.getValueAt(i, 0);
            // Column 0 holds the antecedent, empty for an untransformed sound, and column 2 the
            // label; b turned into p gives "b>p".
            labels.add((antecedent.isEmpty() ? "" : antecedent + ">") + list.getValueAt(i, 2));
        }
        return labels;
    }

    static Set<String> set(String... labels) {
        return new HashSet<String>(Arrays.asList(labels));
    }

    /** transforms, and gives the listed sounds once FindLabels has signalled each of them */
    Set<String> transform(String query, String transform) throws Exception {
        AtomicInteger signals = new AtomicInteger();
        Thread me = Thread.currentThread();
        screen.ipaChart.addTableModelListener(e -> {
            // Events fired on the test thread are ignored, so only those from another thread are
            // counted.
            if (Thread.currentThread() != me) {
                signals.incrementAndGet();
            }
        });
        query(query, transform);
        // Read after the query so the count matches the new result list.
        int rows = screen.resultT.getRowCount();
        waitFor(() -> signals.get() >= rows);
        return listed();
    }

    static <T> T waitFor(Callable<T> condition) throws Exception {
        // Up to 600 tries 50 ms apart, about 30 seconds; null and FALSE mean not yet, any other
        // value is returned.
        for (int i = 0; i < 600; i++) {
            T result = condition.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    Color chartBackground(String label) {
        IPAChart chart = screen.ipaChart;
        IPAChart.ChartCellRenderer renderer = (IPAChart.ChartCellRenderer) screen.chartT.getDefaultRenderer(String.class);
        for (int i = 0; i < chart.getRowCount(); i++) {
            for (int j = 0; j < chart.getColumnCount(); j++) {
                if (chart.getValueAt(i, j) != null && chart.getValueAt(i, j).getLabel().equals(label)) {
                    // The renderer is called with isSelected and hasFocus false, so the background
                    // shows only the query's marking.
                    return renderer.getTableCellRendererComponent(screen.chartT, chart.getValueAt(i, j), false, false, i, j).getBackground();
                }
            }
        }
        throw new AssertionError(label + " is not in the chart");
    }

    void select(String... labels) {
        IPAChart chart = screen.ipaChart;
        for (int i = 0; i < chart.getRowCount(); i++) {
            for (int j = 0; j < chart.getColumnCount(); j++) {
                if (chart.getValueAt(i, j) != null && Arrays.asList(labels).contains(chart.getValueAt(i, j).getLabel())) {
                    // Each cell with a listed label is added to the chart selection, as a
                    // Ctrl-click would.
                    chart.addSelection(i, j);
                }
            }
        }
    }

    /** chooses a menu item and gives the modal window that it opens */
    <T extends Window> T open(JMenuItem item, Class<T> type) throws Exception {
        // The click is queued with invokeLater because a modal window's setVisible blocks inside
        // doClick; the test thread polls meanwhile.
        SwingUtilities.invokeLater(item::doClick);
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    static void onScreen(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void queryMarksAndListsJustTheVowels() {
        query("+syllabic", "");
        // Exactly the vowels are listed, and the chart colours ə as selected and j as not.
        assertEquals(set("i", "y", "ɨ", "ʉ", "ɯ", "u", "ɪ", "ʏ", "ʊ", "e", "ø", "ɘ", "ɵ", "ɤ", "o", "ə",
                "ɛ", "œ", "ʌ", "ɔ", "æ", "a", "ɶ", "ɑ", "ɒ"), listed());
        assertEquals(ColorCentral.selectedByQueryBG, chartBackground("ə"));
        assertEquals(ColorCentral.notSelectedByQueryBG, chartBackground("j"));
    }

    @Test
    public void nonMinimalQueryIsYellowAndContradictoryOneRed() {
        query("+syllabic, -consonantal", "");
        // This query is marked non-minimal and +syllabic alone minimal; for +high, +low the
        // contradiction colour wins.
        assertEquals(ColorCentral.nonMinimalColor, screen.querySET.querySP.getViewport().getBackground());
        assertTrue(hasMessage("queryminim"));

        query("+syllabic", "");
        assertEquals(ColorCentral.minimalColor, screen.querySET.querySP.getViewport().getBackground());
        assertFalse(hasMessage("queryminim"));

        query("+high, +low", "");
        assertEquals(ColorCentral.contradiction, screen.querySET.querySP.getViewport().getBackground());
        assertTrue(hasMessage("querycontr"));
    }

    boolean hasMessage(String id) {
        for (int i = 0; i < screen.messages.getSize(); i++) {
            if (screen.messages.getElementAt(i).id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void transformListsAntecedentAndLabelledNewSound() throws Exception {
        assertEquals(set("b>p", "d>t", "ɖ>ʈ", "ɟ>c", "ɡ>k", "ɢ>q", "β>ɸ", "v>f", "ð>θ", "z>s", "ʒ>ʃ", "ʐ>ʂ",
                "ʝ>ç", "ɣ>x", "ʁ>χ", "ʕ>ħ", "ɦ>h", "ɮ>ɬ"), transform("+voice, -sonorant", "-voice"));
        // Column 1 holds the arrow of a transformed row.
        assertEquals("\u2192", screen.resultT.getModel().getValueAt(0, 1));
        // the chart shows the new sound in the place of the old one
        assertEquals("p", screen.ipaChart.getValueAt(0, 1).getLabel());
        assertEquals("b", screen.ipaChart.getValueAt(0, 1).getAntecedent());
    }

    @Test
    public void transformResultWithoutLabelIsMarkedUnknown() throws Exception {
        // Adding +consonantal to i gives a sound with no known label, listed as "?".
        assertEquals(set("i>?"), transform("+syllabic, +high, +front, -round, +tense", "+consonantal"));
        assertEquals(ColorCentral.unknown, screen.resultT.getDefaultRenderer(String.class)
                .getTableCellRendererComponent(screen.resultT, "?", false, false, 0, 2).getBackground());
    }

    @Test
    public void dependenciesFollowTheTransform() throws Exception {
        // raising æ makes it [-low] too, which gives ɪ
        assertEquals(set("æ>ɪ"), transform("+syllabic, +low, +front, -round", "+high"));
    }

    @Test
    public void transformValueThatChangesNoSoundIsReported() {
        // Every vowel is already +voice, so that value changes nothing and is reported; -voice
        // changes them and clears the message.
        query("+syllabic", "+voice");
        assertTrue(hasMessage("transformunused"));
        query("+syllabic", "-voice");
        assertFalse(hasMessage("transformunused"));
    }

    @Test
    public void naturalClassOfTheSelectionIsFoundAndLoadedIntoTheQuery() throws Exception {
        select("i", "y", "ɨ", "ʉ", "ɯ", "u", "ɪ", "ʏ", "ʊ");
        ShowReport report = open(screen.specificationMI, ShowReport.class);
        onScreen(report.startB::doClick);
        // Start disabled and quit enabled together signal that the search has finished.
        waitFor(() -> !report.startB.isEnabled() && report.quitB.isEnabled());
        assertTrue(report.specs.getSize() > 0);
        onScreen(() -> {
            report.specList.setSelectedIndex(0);
            // A double-click (click count 2) on the first specification loads it into the query,
            // which then lists exactly the selected vowels.
            report.mouseClicked(new MouseEvent(report.specList, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false));
        });
        assertTrue(screen.querySET.getSymbol().nonVoid());
        assertEquals(set("i", "y", "ɨ", "ʉ", "ɯ", "u", "ɪ", "ʏ", "ʊ"), listed());
    }

    @Test
    public void allNaturalClassesStartWithTheWholeInventory() throws Exception {
        ShowClassList list = open(screen.classesMI, ShowClassList.class);
        onScreen(list.startB::doClick);
        waitFor(() -> list.specs.getRowCount() > 1);
        onScreen(list.startB::doClick);
        waitFor(() -> list.quitB.isEnabled() && !list.startB.isEnabled());
        // The first row is the whole inventory, with the empty specification.
        assertEquals("[]", list.specs.getValueAt(0, 1));
        assertTrue(((String) list.specs.getValueAt(0, 0)).startsWith("{p, b, t, d,"));
        list.ccl.addToReport("Done.");
    }

    @Test
    public void selectedSoundIsComparedWithTheOthers() throws Exception {
        select("p");
        FrameFeatureList frame = open(screen.compareMI, FrameFeatureList.class);
        ReferentFeatureList list = (ReferentFeatureList) frame.features;
        assertEquals("p", list.getReferent().getLabel());
        // p differs from itself in 0 values and from b in 1.
        assertEquals("(0)", list.getValueAt(0, 1));
        for (int i = 0; i < list.getRowCount(); i++) {
            if (list.getValueAt(i, 2).equals("b")) {
                assertEquals("(1)", list.getValueAt(i, 1));
            }
        }
    }

    @Test
    public void sharedAndDifferingFeaturesOfTheSelection() throws Exception {
        select("p", "b");
        FrameFeatureList frame = open(screen.diffMI, FrameFeatureList.class);
        // p and b differ only in voice, so the common list holds every other feature and both
        // sounds.
        assertEquals(Arrays.asList("voice"), Arrays.asList(frame.features.getFeatures()));
        onScreen(frame::dispose);
        frame = open(screen.commonMI, FrameFeatureList.class);
        assertEquals(screen.features.features.length - 1, frame.features.getFeatures().length);
        assertFalse(Arrays.asList(frame.features.getFeatures()).contains("voice"));
        assertEquals(2, frame.features.getRowCount());
    }

    @Test
    public void detailsOfTheSelectedSound() throws Exception {
        select("ʃ");
        SymbolFrame frame = open(screen.detailsMI, SymbolFrame.class);
        assertEquals("ʃ", frame.symbol.getLabel());
    }

    @Test
    public void actionWithoutSelectionSaysSo() throws Exception {
        // With nothing selected, the menu item opens a message dialog and the chart selection
        // stays empty.
        JDialog dialog = open(screen.detailsMI, JDialog.class);
        assertNotNull(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
        assertEquals(0, screen.ipaChart.getSelectedIndices().length);
    }

    @Test
    public void usingAnEditedInventoryShowsTheSmallerOne() throws Exception {
        int before = screen.features.symbols.length;
        InventoryEditor editor = open(screen.inventoryMI, InventoryEditor.class);
        onScreen(() -> {
            for (int i = 0; i < editor.inventoryTable.getSize(); i++) {
                if (editor.inventoryTable.getSymbol(i).getLabel().equals("p")) {
                    // Leaves out p and presses the use button, which hides the editor.
                    editor.inventoryTable.toggleIncluded(i);
                }
            }
            editor.useB.doClick();
        });
        onScreen(() -> { }); // the menu action goes on once the editor is hidden
        // Both the compiled list and the result table shrink by one, and b is still listed while p
        // is gone.
        assertEquals(before - 1, screen.features.symbols.length);
        assertEquals(before - 1, screen.resultT.getModel().getRowCount());
        assertFalse(listed().contains("p"));
        assertTrue(listed().contains("b"));
    }

    @Test
    public void aboutOpens() throws Exception {
        About about = open(screen.aboutMI, About.class);
        assertTrue(about.isShowing());
    }
}
