/*
 * Lists a free-text result's answers in a single-column, headerless table and shows the selected
 * answer in full in a read-only area below it. display swaps in the result's own table model, so
 * rows added to the result appear without any call to this panel. Selecting the first row lets the
 * selection listener fill the area.
 */
package galrivio.qtypes.freetext;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import galrivio.qtypes.Result;
import galrivio.qtypes.ResultPanel;
import galrivio.util.BaseTextArea;

public class FreeTextResultPanel
    extends JPanel
    implements ResultPanel
{
    private JTable answerTable = new JTable();
    private JTextArea answerArea = new BaseTextArea();

    public FreeTextResultPanel()
    {
        setLayout(new BorderLayout(14, 8));
        setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));
        
        // Single whole-row selection keeps exactly one answer, or none, as the source for the text
        // area below.
        answerTable.setColumnSelectionAllowed(false);
        answerTable.setRowSelectionAllowed(true);
        answerTable.setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        answerTable.setShowGrid(false);
        answerTable.setTableHeader(null);
        answerTable.getSelectionModel()
            .addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    int row = answerTable.getSelectedRow();
                    
                    // A value of -1 means nothing is selected, for example after the model is
                    // replaced, so the area is cleared.
                    if( row != -1 )
                    {
                        answerArea.setText(
                            answerTable.getModel().getValueAt(row, 0)
                            .toString());
                    }
                    else
                    {
                        answerArea.setText("");
                    }
                }
            });
            
        answerArea.setColumns(30);
        answerArea.setRows(4);
        answerArea.setEditable(false);

        add(new JScrollPane(answerTable,
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
            BorderLayout.CENTER);

        add(new JScrollPane(answerArea,
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
            BorderLayout.SOUTH);
    }

    public void deregisterFromResult()
    {
    }

    /**
     * New answers reach the table through the result's shared table model, so this needs no work.
     */
    public void resultChanged(Result res)
    {
    }

    public void display(Result result)
    {
        answerTable.setModel(((FreeTextResult)result).getTableModel());
        
        // With rows present, selecting row 0 fires the selection listener, which fills the area;
        // with no rows, the area is cleared directly.
        if( answerTable.getRowCount() > 0 )
        {
            answerTable.getSelectionModel()
                .setSelectionInterval(0, 0);
        }
        else
        {
            answerArea.setText("");
        }
    }
}
