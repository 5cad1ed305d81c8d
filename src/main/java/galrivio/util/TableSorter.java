package galrivio.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model between a table and its model that shows the model's rows sorted by a column. A
 * click on a column header sorts by that column, a further click reverses the order.
 */
public class TableSorter
    extends AbstractTableModel
    implements TableModelListener
{
    private TableModel tableModel;

    /** True if the first click on a column puts the largest values on top. */
    private boolean largestFirst;

    /** The model column sorted by, -1 while nothing is sorted. */
    private int sortColumn = -1;

    private boolean ascending;

    /** The model row of each view row, null while nothing is sorted. */
    private Integer[] viewToModel;

    public TableSorter( boolean largestFirst ) {
        this.largestFirst = largestFirst;
    }

    public void setTableModel( TableModel model ) {
        // Detaches from the old model, so its changes no longer reach this sorter.
        if( tableModel != null )
            tableModel.removeTableModelListener( this );
        tableModel = model;
        tableModel.addTableModelListener( this );
        // The new model's columns may differ, so any sort is dropped.
        sortColumn = -1;
        viewToModel = null;
        fireTableStructureChanged();
    }

    /**
     * Returns the model row shown in the given view row.
     */
    public int modelIndex( int viewRow ) {
        // While unsorted, view rows and model rows are the same.
        return viewToModel == null ? viewRow : viewToModel[viewRow].intValue();
    }

    /**
     * Sorts by a column when its header is clicked.
     */
    public void setTableHeader( JTableHeader header ) {
        header.addMouseListener( new MouseAdapter() {
                public void mouseClicked( MouseEvent e ) {
                    JTableHeader h = (JTableHeader)e.getSource();
                    int viewColumn = h.columnAtPoint( e.getPoint() );
                    if( viewColumn == -1 )
                        return;
                    int column = h.getTable().convertColumnIndexToModel( viewColumn );
                    // The same column again reverses the order; a new column starts descending
                    // when largestFirst is set.
                    if( column == sortColumn )
                        ascending = !ascending;
                    else {
                        sortColumn = column;
                        ascending = !largestFirst;
                    }
                    // Sorts from scratch over all model rows on every click.
                    sort();
                    fireTableDataChanged();
                }
            });
    }

    private void sort() {
        Integer[] rows = new Integer[tableModel.getRowCount()];
        for( int i = 0; i < rows.length; i++ )
            rows[i] = new Integer( i );
        // Decided once per sort from the column class; values of other classes compare by their
        // text.
        final boolean isComparable =
            Comparable.class.isAssignableFrom( tableModel.getColumnClass( sortColumn ) );
        // Arrays.sort on objects is stable, so rows with equal values keep their model order.
        Arrays.sort( rows, new Comparator() {
                public int compare( Object o1, Object o2 ) {
                    Object a = tableModel.getValueAt( ((Integer)o1).intValue(), sortColumn );
                    Object b = tableModel.getValueAt( ((Integer)o2).intValue(), sortColumn );
                    int c;
                    // In ascending order a null sorts before any value, and two nulls are equal.
                    if( a == null || b == null )
                        c = (a == null ? 0 : 1) - (b == null ? 0 : 1);
                    else if( isComparable )
                        c = ((Comparable)a).compareTo( b );
                    else
                        c = a.toString().compareTo( b.toString() );
                    return ascending ? c : -c;
                }
            });
        viewToModel = rows;
    }

    //------------------------------------------------------------------------
    // TableModelListener interface
    //------------------------------------------------------------------------

    public void tableChanged( TableModelEvent e ) {
        // A new structure may lack the sorted column.
        if( e.getFirstRow() == TableModelEvent.HEADER_ROW ) {
            sortColumn = -1;
            viewToModel = null;
        }
        // While unsorted, the model's row numbers are the view's, so the event is passed on with
        // this sorter as its source.
        if( viewToModel == null ) {
            fireTableChanged( new TableModelEvent( this, e.getFirstRow(), e.getLastRow(),
                                                   e.getColumn(), e.getType() ) );
            return;
        }
        // While sorted, changed rows may move, so all rows are sorted again and the whole view is
        // reported as changed.
        sort();
        fireTableDataChanged();
    }

    //------------------------------------------------------------------------
    // TableModel interface
    //------------------------------------------------------------------------

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public String getColumnName( int column ) {
        return tableModel.getColumnName( column );
    }

    public Class getColumnClass( int column ) {
        return tableModel.getColumnClass( column );
    }

    public Object getValueAt( int row, int column ) {
        // Maps the view row to its model row.
        return tableModel.getValueAt( modelIndex( row ), column );
    }
}
