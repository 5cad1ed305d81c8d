/*
 * Adapts the shared student questions dialog for the client: it narrows and centres the own-rating
 * column, extends the legend with a note on bold own questions, and listens to the table model for
 * inserted rows. When a question is added and the current selection is empty or sits on a question
 * that cannot be rated, the selection moves to the last row.
 */
package galrivio.gui.client;

import java.awt.Frame;

import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import galrivio.gui.StudentQuestionsDialog;
import galrivio.model.ClientStudentQuestionTableModel;
import galrivio.resources.messages.Messages;

/**
 * The student questions dialog on client side.
 */
public class ClientStudentQuestionsDialog
    extends StudentQuestionsDialog
    implements TableModelListener
{

    /**
     * Constructs a ClientStudentQuestionsDialog.
     *
     * @param parent The parent frame of this dialog.
     * @param model The <code>ClientStudentQuestionTableModel</code> for
     * this dialog.
     */
    public ClientStudentQuestionsDialog( Frame parent,
                                         ClientStudentQuestionTableModel model) {
        super( parent, 1, model );

	TableColumn ratingColumn =
	    questionTable.getColumnModel().getColumn( ClientStudentQuestionTableModel.COL_OWN_RATING );
	DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
	tcr.setHorizontalAlignment( SwingConstants.CENTER );
	ratingColumn.setCellRenderer( tcr );

	// The rating column takes 9 percent of the table's preferred viewport width, truncated to an
	// int: 510 pixels gives 45, which is also its maximum width.
	ratingColumn.setPreferredWidth( (int)
                                        (0.09 * questionTable.
                                         getPreferredScrollableViewportSize().
                                         width) );
	ratingColumn.setMaxWidth( ratingColumn.getPreferredWidth() );

	legendLabel.setText
	    (legendLabel.getText() + ", " +
	     Messages.getString("ClientStudentQuestionsDialog.ownQuestionsInBoldFace"));

        // From here on, rows added to the model reach tableChanged.
        model.setQuestionAddListener( this );
    }

    //------------------------------------------------------------------------
    // TableModelListener interface
    //------------------------------------------------------------------------

    /**
     * For ensuring that the selection doesn't rest on the row of an
     * unrateable question.
     */
    public void tableChanged( TableModelEvent tme ) {
        // Only insertions are handled; updates and deletions leave the selection alone.
        if( tme.getType() != TableModelEvent.INSERT )
            return;
        int selRow = questionTable.getSelectedRow();
        // The selected view row is mapped through the sorter to a model index before canBeRated is
        // asked, since sorting can reorder rows.
        if( selRow == -1 ||
            !tableModel.canBeRated( tableSorter.modelIndex(selRow) ) ) {
            // Selects the last view row: with 6 rows, that is row 5.
            int lastRow = questionTable.getRowCount() - 1;
            questionTable.getSelectionModel().setSelectionInterval( lastRow,
                                                                    lastRow);
        }
    }
}
