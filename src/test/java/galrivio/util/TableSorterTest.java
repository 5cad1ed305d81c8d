/*
 * Drives TableSorter through a JTable: header clicks sort the view, rows added to the model are
 * placed into the current order, and modelIndex maps view rows back to model rows, while a table
 * with no sort keeps its selection when a cell changes.
 */
package galrivio.util;

import static galrivio.Gui.onEdt;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class TableSorterTest {

    /**
     * Column 0 reports Integer so the sorter compares counts as numbers; compared as text, "9"
     * would come before "10".
     */
    private static DefaultTableModel model() {
        return new DefaultTableModel(new Object[] { "count", "text" }, 0) {
                public Class getColumnClass(int column) {
                    return column == 0 ? Integer.class : String.class;
                }
            };
    }

    private static void clickHeader(JTable table, int column) {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        // A single click one pixel inside the column's header rectangle, handed to the header
        // through onEdt.
        onEdt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
                r.x + 1, r.y + 1, 1, false)));
    }

    @Test
    public void sortsByTheClickedColumnAndFollowsInserts() {
        DefaultTableModel model = model();
        model.addRow(new Object[] { 9, "b" });
        model.addRow(new Object[] { 10, "a" });
        model.addRow(new Object[] { 2, "c" });
        TableSorter sorter = new TableSorter(true);
        sorter.setTableModel(model);
        JTable table = new JTable(sorter);
        sorter.setTableHeader(table.getTableHeader());

        // counts numerically, the largest first; a further click reverses
        clickHeader(table, 0);
        assertEquals("a", table.getValueAt(0, 1));
        assertEquals("c", table.getValueAt(2, 1));
        clickHeader(table, 0);
        assertEquals("c", table.getValueAt(0, 1));
        // A first click on a different column also starts with the largest, so the text column
        // reads c, b, a.
        clickHeader(table, 1);
        assertEquals("c", table.getValueAt(0, 1));
        assertEquals("a", table.getValueAt(2, 1));

        // The new model row 3 sorts between c and b, giving the view order c, bb, b, a; view row 3
        // then holds a, which is model row 1.
        model.addRow(new Object[] { 5, "bb" });
        assertEquals("bb", table.getValueAt(1, 1));
        assertEquals(3, sorter.modelIndex(1));
        assertEquals(1, sorter.modelIndex(3));
    }

    @Test
    public void unsortedTableKeepsItsSelectionOnUpdates() {
        DefaultTableModel model = model();
        model.addRow(new Object[] { 1, "a" });
        model.addRow(new Object[] { 2, "b" });
        TableSorter sorter = new TableSorter(true);
        sorter.setTableModel(model);
        JTable table = new JTable(sorter);
        onEdt(() -> {
            table.setRowSelectionInterval(1, 1);
            model.setValueAt(3, 1, 0);
        });
        assertEquals(1, table.getSelectedRow());
        assertEquals(3, table.getValueAt(1, 0));
        assertEquals(1, sorter.modelIndex(1));
    }
}
