/*
 * Collects the text answers for one sent free-text question, cutting each one to the question's
 * cap. It exposes the answers both as an unmodifiable list for export and as a one-column table
 * model for display. Additions go through the table model's synchronized methods, and row-insert
 * events are queued to the Swing event thread. Custom serialization writes the cap and the list,
 * and rebuilds the transient model on reading.
 */
package galrivio.qtypes.freetext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import galrivio.qtypes.Answer;
import galrivio.qtypes.Result;
import galrivio.qtypes.SentQuestion;

public class FreeTextResult
    extends Result
{
    private class LocalTableModel
        extends AbstractTableModel
    {
        public int getColumnCount()
        {
            return 1;
        }

        public synchronized int getRowCount()
        {
            return answerList.size();
        }

        public synchronized Object getValueAt(int row, int col)
        {
            return answerList.get(row);
        }
        
        public synchronized void addAnswer(String answer)
        {
            // The size is taken before the add, so it equals the new row's index: with 3 answers
            // stored, the event covers row 3 only.
            final int rows = answerList.size();
            answerList.add(answer);
            // Notifying after the add tells the table about exactly one new row at the old end
            // index; tables are told on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fireTableRowsInserted(rows, rows);
                }
            });
        }
    }

    /**
     * Cap taken from the question in init; 0 means answers are stored whole.
     */
    private int maxAnswerLength;
    private ArrayList answerList = new ArrayList();
    /**
     * Not serialized, so readObject builds a new model after deserialization.
     */
    private transient LocalTableModel tableModel;

    //No constructor, need to override {@link init} method instead

    public TableModel getTableModel()
    {
        return tableModel;
    }
    
    protected void init(SentQuestion sq)
    {
        maxAnswerLength = ((FreeTextQuestion)sq.getQuestion()).getMaxAnswerChars();
        tableModel = new LocalTableModel();
    }
    
    protected void answerAdded(Answer a)
    {
        FreeTextAnswer ans = (FreeTextAnswer)a;
        String answer = ans.getAnswerText();
        
        // With a cap of 10, a 15-character answer is stored as its first 10 characters.
        if( maxAnswerLength > 0 && answer.length() > maxAnswerLength )
        {
            answer = answer.substring(0, maxAnswerLength);
        }

        tableModel.addAnswer(answer);
    }

    public List getAnswerList()
    {
        // The wrapper is a view, so callers see later additions but cannot modify the list through
        // it.
        return Collections.unmodifiableList(answerList);
    }
    
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(maxAnswerLength);
        out.writeObject(answerList);
    }
    
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The fields are read in the same order writeObject wrote them, and the model is created
        // first so it exists when the data-changed event fires.
        tableModel = new LocalTableModel();
        maxAnswerLength = in.readInt();
        answerList = (ArrayList)in.readObject();
        tableModel.fireTableDataChanged();
    }
}
