/*
 * Builds an InventoryTableModel on a fresh Inventory and the unified IPA chart, then checks where
 * ensureIncluded places diacritic sounds and which table event it fires. It also checks that two
 * sounds never share a cell, and which background the renderer gives an included cell with and
 * without focus. indexOf finds a sound's position in the model by label, and symbolToChart is
 * indexed by the same positions.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import communication.ResourceProvider;

import elterex.BaseSymbol;
import elterex.BaseSymbolList;
import elterex.ComplexSymbol;
import elterex.Coordinate;
import elterex.Diacritics;
import elterex.IPASkeleton;
import elterex.Inventory;
import elterex.ShippedResources;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.junit.Before;
import org.junit.Test;

public class InventoryTableModelTest {

    ResourceProvider res;
    Diacritics diacritics;
    InventoryTableModel model;

    /** The model as InventoryEditor builds it, here for InvTest's empty inventory. */
    @Before
    public void buildModel() throws Exception {
        res = ShippedResources.provider();
        BaseSymbolList bases = new BaseSymbolList(res);
        diacritics = new Diacritics(res);
        IPASkeleton skeleton = new IPASkeleton(res, bases, diacritics);
        skeleton.readFromFileUnified();
        model = new InventoryTableModel(new Inventory(diacritics), skeleton, diacritics);
    }

    int indexOf(String label) {
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getSymbol(i).getLabel().equals(label)) {
                return i;
            }
        }
        // -1 when no sound has the label; used as an index it would fail at once.
        return -1;
    }

    @Test
    public void aSecondDiacriticReportsTheRowThatWasInserted() {
        Coordinate n = model.symbolToChart[indexOf("n")];
        ComplexSymbol voiceless = model.getSymbol(indexOf("n")).copyAndDiacriticize(diacritics.getByName("voiceless"));
        // Voiceless n is included before the listener is added, so the listener sees only the
        // event from the long voiceless n.
        model.ensureIncluded(voiceless);
        ComplexSymbol voicelessLong = voiceless.copyAndDiacriticize(diacritics.getByName("long"));
        List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        model.addTableModelListener(events::add);

        model.ensureIncluded(voicelessLong);

        assertEquals(1, events.size());
        assertEquals(TableModelEvent.INSERT, events.get(0).getType());
        // The long voiceless n lands two rows below n, and the insert event starts at that same
        // row.
        assertEquals(n.i + 2, events.get(0).getFirstRow());
        Coordinate placed = model.symbolToChart[indexOf(voicelessLong.getLabel())];
        assertEquals(n.i + 2, placed.i);
    }

    @Test
    public void aSoundNeverTakesTheCellOfAnother() {
        ComplexSymbol voiceless = model.getSymbol(indexOf("n")).copyAndDiacriticize(diacritics.getByName("voiceless"));
        model.ensureIncluded(voiceless);
        // a base that has no cell in the chart matches every sound alike, and the last one wins
        BaseSymbol click = model.getSymbol(indexOf("m")).getBase().getCopy();
        click.symbol = "ʘ";
        model.ensureIncluded(new ComplexSymbol(click, diacritics).copyAndDiacriticize(diacritics.getByName("voiceless")));

        assertNotNull(model.symbolToChart[indexOf(voiceless.getLabel())]);
        // substring(1) drops the n from voiceless n's label, so prefixing "ʘ" gives the click's
        // voiceless label; both sounds must still have a cell.
        assertNotNull(model.symbolToChart[indexOf("ʘ" + voiceless.getLabel().substring(1))]);
    }

    @Test
    public void theFocusedIncludedCellIsTheDarkerOne() {
        model.ensureIncluded(model.getSymbol(indexOf("n")));
        Coordinate n = model.symbolToChart[indexOf("n")];
        InventoryTableModel.IPATableRenderer renderer = model.new IPATableRenderer(true, 26, res);
        JTable table = new JTable(model);
        Object value = model.getValueAt(n.i, n.j);
        // isSelected is false both times, so only hasFocus decides between the two colours.
        assertEquals(ColorCentral.includedAndFocus,
                renderer.getTableCellRendererComponent(table, value, false, true, n.i, n.j).getBackground());
        assertEquals(ColorCentral.included,
                renderer.getTableCellRendererComponent(table, value, false, false, n.i, n.j).getBackground());
    }
}
