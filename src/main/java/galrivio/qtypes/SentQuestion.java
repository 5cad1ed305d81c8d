package galrivio.qtypes;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import galrivio.model.ClientRecord;

/**
 * Represents a question that has been sent to one or more clients.
 */
public class SentQuestion implements Serializable {

	private Question question;
	private int id;
	private Set receiverSet = new HashSet();
	private int state;
	private Result result;
	/** The question is being resent. **/
	public static final int STATE_RESENDING = 0;
	/** The question is open. **/
	public static final int STATE_OPEN = 1;
	/** The question is closed. **/
	public static final int STATE_CLOSED = 2;

    /**
     * Only the three STATE_ constants are accepted. A new instance starts at 0, which is
     * STATE_RESENDING.
     */
    public void setState(int newState) {
        if (newState == STATE_RESENDING
         || newState == STATE_OPEN
         || newState == STATE_CLOSED) {
            state = newState;
        } else {
            throw new IllegalArgumentException(MessageFormat.format(
                  "Invalid state '{0}'", new Object []	
                  	{ new Integer(newState) }));
        }
    }
    
	public SentQuestion(Question q, int newId) {
		// new question is not modifiable
		id = newId;
		// A clone is stored so later edits to q do not affect the sent copy. The id is set before
		// locking because setId() throws once the question is unmodifiable.
		question = (Question)q.clone();
        question.setId(newId);
        question.makeUnmodifiable();
		// create Result storage
		try {
			// The result class comes from the original question's type. Reflection failures leave
			// result null, and an application-type-1 factory gives a null result class, which
			// throws here.
			result = (Result)q.getType().getResultClass().newInstance();
			// init() receives this while the constructor is still running; question and id are
			// already set at that point.
			result.init(this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the ID of this question.
	 * 
	 * @return this question's ID
	 */
	public int getId() {
		return id;
	}

    public int getState() {
        return state;
    }
    
    public String getName() {
        return question.getName();
    }
    
    public QuestionType getType() {
        return question.getType();
    }
    
	/**
	 * Sets the <code>ClientRecord</code> s of the adressees. There is no
	 * client addition or removal here. Only the new set is stored.
	 * 
	 * @param rs
	 *            the set of new <code>ClientRecord</code> s.
	 */
	public void setReceivers(Set rs) {
		// A copy is stored so later changes to the caller's set are not seen. Unlike
		// addReceiver(), this does not notify the result.
		receiverSet = new HashSet(rs);
	}

	/**
	 * Adds a <code>ClientRecord</code> to the receiver set.
	 * 
	 * @param c
	 *            a client record to add.
	 */
	public void addReceiver(ClientRecord c) {
		receiverSet.add(c);
		// The result is notified because receiver-dependent figures may change after sending.
		result.receiverAdded();
	}

	/**
	 * Checks, if the question was sent to the given <code>ClientRecord</code>.
	 * 
	 * @param c
	 *            a client record to test.
	 * @return <code>true</code> if the question was sent/received to/by client
	 */
	public boolean wasReceivedBy(ClientRecord c) {
		return receiverSet.contains(c);
	}

	public int getNofClients() {
		return receiverSet.size();
	}

	/**
	 * Returns the unmodifiable copy of the question that was sent.
	 * 
	 * @return a question object.
	 */
	public Question getQuestion() {
		return question;
	}

	/**
	 * Returns the result.
	 * 
	 * @return a result object.
	 */
	public Result getResult() {
		return result;
	}
	
	public String toString() {
		// This produces, for example, "Q1 - Multiple choice (3/10)": the answer count over the
		// number of receivers.
		return question.getName() 
			+ " - " 
			+ question.getType().getDisplayName()
			+ " (" 
			+ result.getAnswerCount()
			+ "/" 
			+ getNofClients() 
			+ ")";
	}
}
