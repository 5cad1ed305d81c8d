package galrivio.util;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table that shows the full text of the cell under the mouse as its tooltip.
 */
public class JTooltipTable extends JTable {

    public JTooltipTable( TableModel model ) {
        super( model );
    }

    public String getToolTipText( MouseEvent event ) {
        int row = rowAtPoint( event.getPoint() );
        int column = columnAtPoint( event.getPoint() );
        // Either index is -1 when the mouse is outside the cells.
        if( row == -1 || column == -1 )
            return null;
        // Uses view indexes, so under a sorting model the tooltip matches the row shown.
        Object value = getValueAt( row, column );
        // An empty cell shows no tooltip.
        if( value == null || "".equals( value.toString() ) )
            return null;
        return value.toString();
    }
}
