/*
 * Holds student questions as rows of a read-only three-column Swing table: interested count,
 * not-interested count and question text. Questions and ratings arrive through the listener
 * callbacks and are handed to the Swing event thread with invokeLater. Each question is kept both
 * in an ordered row list and in a map keyed by its server-side id. Adding, deleting and clearing
 * update both structures together and then fire the matching table event. Subclasses decide how
 * ratings are applied and which rows may be rated.
 */
package galrivio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import galrivio.control.QuestionRatingListener;
import galrivio.control.StudentQuestionListener;
import galrivio.resources.messages.Messages;

public abstract class StudentQuestionTableModel extends AbstractTableModel 
implements StudentQuestionListener, QuestionRatingListener {

    /**
     * Row order: a question's index in this list is its table row index.
     */
    protected ArrayList questionList = new ArrayList();
    /**
     * Integer server-side id to question, holding the same questions as questionList, so each add
     * and remove touches both.
     */
    protected Map idQuestionMap = new HashMap();
    protected String[] columnNames = {
          Messages.getString("StudentQuestionTableModel.interestedSymbol"),
          Messages.getString("StudentQuestionTableModel.notInterestedSymbol"),
          Messages.getString("question")
    };
    /**
     * Column indices; they must line up with the order of columnNames and columnClasses.
     */
    public static final int COL_RATING_POSITIVE = 0;
  public static final int COL_RATING_NEGATIVE = 1;
  public static final int COL_QUESTION = 2;
  protected Class[] columnClasses = {Integer.class, Integer.class, String.class};
    
	protected IdGenerator questionIdGenerator = new IdGenerator();

	protected class IdGenerator implements Serializable{

		private int nextDetId = 0;
		private final Random random;

		protected IdGenerator() {
			random = new Random(System.currentTimeMillis());
		}

		/**
		 * Puts a random value from 0 to 65534 in the upper 16 bits and a counter in the lower 16.
		 * With random 2 and counter 3 the result is (2 << 16) | 3 = 131075. The counter part wraps
		 * after 65536 calls. A random value of 32768 or more sets the sign bit, so ids can be
		 * negative.
		 */
		public int nextId() {
			int randBits = (random.nextInt(65535) << 16);
			return randBits | (nextDetId++ & 0xFFFF);
		}
	}
    /**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return questionList.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

    /** 
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
      return columnClasses[columnIndex];
    }

    /**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
      // A row outside 0..size-1 throws IndexOutOfBoundsException from the list.
      StudentQuestion sq = (StudentQuestion)questionList.get(rowIndex);
      switch(columnIndex) {
        case COL_RATING_POSITIVE :
          return new Integer(sq.getQuestionRating().getInterestedCount());
        case COL_RATING_NEGATIVE :
          return new Integer(sq.getQuestionRating().getNotInterestedCount());
        case COL_QUESTION :
          return sq.getQuestionText();
        default :
          return null;
      }
	}

    /** 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
      return columnNames[columnIndex];
    }

    /** 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    /** 
     * Adds a question.  
     */
    public synchronized void addQuestion(StudentQuestion sq, 
            ClientRecord src) {
      // A duplicate server-side id replaces the map entry but still appends another row.
      idQuestionMap.put(new Integer(sq.getServerSideId()), sq);
      int index = questionList.size();
      questionList.add(sq);
      // Fired after the add so listeners see the new row count at this index.
      fireTableRowsInserted(index, index);
    }

    
	/**
	 * Called on the Swing event thread from ratingReceived.
	 */
	public abstract void addRating(StudentQuestionRating sr, ClientRecord src);
    
    /**
     * @see galrivio.control.StudentQuestionListener#studentQuestionReceived(StudentQuestion, ClientRecord)
     */
	public final void studentQuestionReceived(final StudentQuestion q, final ClientRecord src) {
      // Trimmed on the calling thread, before the question is queued for the event thread.
      q.trimQuestionText();
      // Received on the network thread; the table is changed on the Swing event thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          addQuestion(q, src);
        }
      });
	}
	
	public void ratingReceived(final StudentQuestionRating rating, final ClientRecord src) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				addRating(rating, src);
			}
		});
	}
	
	public StudentQuestion deleteQuestion(int rowNum) {
      StudentQuestion q;
      try {
        // Fetched before removal so its id is known for the map removal.
        q = (StudentQuestion)questionList.get(rowNum);
        questionList.remove(rowNum);
        idQuestionMap.remove(new Integer(q.getServerSideId()));
        fireTableRowsDeleted(rowNum, rowNum);
      }
      catch (IndexOutOfBoundsException x) {
        // An out-of-range row leaves both structures unchanged and returns null.
        x.printStackTrace();
        q = null;
      }
      return q;
    }
	
	public StudentQuestion getStudentQuestion(int rowNum) {
		return (StudentQuestion) questionList.get(rowNum);
	}
	
	public abstract boolean canBeRated(int rowNum);

	public void clear() {
		idQuestionMap.clear();
		questionList.clear();
		// One whole-table change event, since every row is gone.
		fireTableDataChanged();
	}

}
