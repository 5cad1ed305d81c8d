package galrivio.model;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import galrivio.net.ClientCommunicator;
import galrivio.resources.messages.Messages;

/**
 * The student's table of student questions. Beside the counts and the question it shows this
 * student's own rating; the student's own questions show in bold face.
 */
public class ClientStudentQuestionTableModel extends StudentQuestionTableModel {

    /**
     * The fourth column has no header and shows this student's own rating as a symbol.
     */
    public static final int COL_OWN_RATING = 3;

    /** The ids of the questions this student asked. */
    private Set ownQuestionIds = new HashSet();

    /** Told of each inserted row, after the table. */
    private TableModelListener questionAddListener;

    public ClientStudentQuestionTableModel() {
        // The inherited names are read before the array is replaced, so this must stay ahead of
        // any other change to columnNames.
        columnNames = new String[] { columnNames[COL_RATING_POSITIVE],
                                     columnNames[COL_RATING_NEGATIVE],
                                     columnNames[COL_QUESTION], "" };
        columnClasses = new Class[] { Integer.class, Integer.class,
                                      String.class, String.class };
    }

    /**
     * Sends a question to the lecturer.
     *
     * @return false if there is no connection.
     */
    public boolean askQuestion( String text ) {
        ClientCommunicator client = ClientCommunicator.getInstance();
        if( client == null || !client.isConnected() )
            return false;
        StudentQuestion sq = new StudentQuestion( text );
        int id = questionIdGenerator.nextId();
        sq.setServerSideId( id );
        // Recorded before sending, so the question is known as this student's own when the server
        // passes it back.
        ownQuestionIds.add( new Integer( id ) );
        // The question reaches this table when the server passes it back.
        client.sendMessage( sq );
        return true;
    }

    public Object getValueAt( int rowIndex, int columnIndex ) {
        StudentQuestion sq = getStudentQuestion( rowIndex );
        if( columnIndex == COL_QUESTION && isOwnQuestion( sq ) )
            return "<html><b>" + sq.getQuestionText() + "</b></html>";
        // A rating of 1 shows the interested symbol, 0 the other symbol, and NO_RATING an empty
        // cell.
        if( columnIndex == COL_OWN_RATING ) {
            switch( sq.getQuestionRating().getIndividualRating() ) {
            case 1 :
                return Messages.getString("StudentQuestionTableModel.interestedSymbol");
            case 0 :
                return Messages.getString("StudentQuestionTableModel.notInterestedSymbol");
            default :
                return "";
            }
        }
        return super.getValueAt( rowIndex, columnIndex );
    }

    private boolean isOwnQuestion( StudentQuestion sq ) {
        return ownQuestionIds.contains( new Integer( sq.getServerSideId() ) );
    }

    /**
     * Neither the student's own questions nor those already rated can be rated.
     */
    public boolean canBeRated( int rowNum ) {
        StudentQuestion sq = getStudentQuestion( rowNum );
        return !isOwnQuestion( sq ) &&
            sq.getQuestionRating().getIndividualRating() == StudentQuestionRating.NO_RATING;
    }

    /**
     * Counts a rating received from another student; a rating of an unknown question is ignored.
     */
    public synchronized void addRating( StudentQuestionRating sr, ClientRecord src ) {
        StudentQuestion sq =
            (StudentQuestion)idQuestionMap.get( new Integer( sr.getQuestionId() ) );
        // An id missing from the map changes no counts and fires no event.
        if( sq == null )
            return;
        // Only the counts change; this student's own rating stays as it was.
        sq.getQuestionRating().countRating( sr.getIndividualRating() );
        int row = questionList.indexOf( sq );
        fireTableRowsUpdated( row, row );
    }

    public synchronized void addQuestion( StudentQuestion sq, ClientRecord src ) {
        super.addQuestion( sq, src );
        if( questionAddListener != null ) {
            // Takes the new question to be the last row.
            int row = questionList.size() - 1;
            questionAddListener.tableChanged
                ( new TableModelEvent( this, row, row, TableModelEvent.ALL_COLUMNS,
                                       TableModelEvent.INSERT ) );
        }
    }

    public void setQuestionAddListener( TableModelListener listener ) {
        questionAddListener = listener;
    }
}
