package galrivio.qtypes;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import galrivio.control.ResultObserver;
import galrivio.model.ClientRecord;

/**
 * Abstract class that collects answers from clients.
 */
public abstract class Result implements Serializable {

	/**
	 * Returns the number of collected answers.
	 */
	public int getAnswerCount() {
		return answerMap.size();
	}

	/**
	 * Adds an answer for the question of this result. An earlier answer of
	 * the same client is replaced. Registered observers are notified.
	 * 
	 * @param o
	 *            The answer to store.
	 * @param c
	 *            The client the answer came from.
	 */
	public final void addAnswer(Answer o, ClientRecord c) {
		// The map is keyed by client, so a repeat answer replaces the earlier one and the answer
		// count does not grow.
		answerMap.put(c, o);
		// answerAdded() still runs for a replacement, so subclasses see every answer, including
		// overwritten ones.
		answerAdded(o);
		stateChanged();
	}

	/**
	 * Notifies the result about a added receiver. A receiver might have been
	 * added to a question that has already been sent. Some result might be
	 * affected by this.
	 */
	public final void receiverAdded() {
		stateChanged();
	}

	/**
	 * Checks whether the given client has already answered.
	 */
	public boolean hasAnswered(ClientRecord c) {
		return answerMap.containsKey(c);
	}
	
	/**
	 * Notifies added result observers about the result's changed state.
	 */
	private final void stateChanged() {
		// Notification is deferred to the Swing event thread, so observers run later and never on
		// the caller's thread.
		if (resultObservers.size() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The observer set is read on the event thread while add and remove are
					// unsynchronized; this must be kept in mind when changing it from other
					// threads.
					for (Iterator i = resultObservers.iterator(); i.hasNext();) {
						((ResultObserver) i.next()).resultChanged(Result.this);
					}
				}
			});
		}
	}

	public void addResultObserver(ResultObserver o) {
		resultObservers.add(o);
	}

	public boolean removeResultObserver(ResultObserver o) {
		return resultObservers.remove(o);
	}

	/**
	 * Called from <code>addAnswer()</code> after the answer has been stored.
	 * Must be implemented by the specific result subclass.
	 * 
	 * @param o
	 *            the answer to store.
	 */
	protected abstract void answerAdded(Answer o);

	/**
	 * Initializes the result. Called when the result is created.
	 * 
	 * @param q
	 *            the corresponding sent question
	 */
	protected abstract void init(SentQuestion q);

	/**
	 * Custom serialization writes only answerMap; subclass fields are handled by their own
	 * serialization.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(answerMap);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		answerMap = (Map) in.readObject();
		// Observers are transient and are not restored; the set is recreated empty so
		// stateChanged() does not fail.
		resultObservers = new HashSet();
	}

	protected Map answerMap = new HashMap();
	private transient Set resultObservers = new HashSet();
}
