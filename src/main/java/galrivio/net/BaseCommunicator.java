/*
 * Keeps listener registries that are static and so shared by every communicator thread: a
 * synchronized set of rating listeners and one student-question listener. Subclasses call the
 * notify methods from their receiving thread to pass received objects on.
 */
package galrivio.net;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import galrivio.control.QuestionRatingListener;
import galrivio.control.StudentQuestionListener;
import galrivio.model.ClientRecord;
import galrivio.model.StudentQuestion;
import galrivio.model.StudentQuestionRating;

/**
 * Does generic listener bookkeeping for the communicators.
 */
public class BaseCommunicator extends Thread {
  
  /**
   * Being a set, a listener added twice is notified once.
   */
  private static Set ratingListeners = 
    Collections.synchronizedSet(new HashSet());
  
  /**
   * Only one listener; setting it replaces the previous one, and while it is null received
   * questions are dropped.
   */
  private static StudentQuestionListener studentQuestionListener;
  
  /**
   * Passes a received rating to every registered rating listener.
   */
  protected final static void notifyRatingListeners(StudentQuestionRating sqr,
          ClientRecord src) {
    // The synchronized set's iterator is not itself synchronized, so the loop holds the set's
    // lock; add and remove from other threads wait until every listener has returned.
    synchronized(ratingListeners) {
      for(Iterator it = ratingListeners.iterator() ; it.hasNext() ; )
        ((QuestionRatingListener)it.next()).ratingReceived(sqr, src);
    }
  }
  
  protected final static void notifyStudentQuestionListener(StudentQuestion sq,
        ClientRecord src) {
	  if (studentQuestionListener != null) {
		  studentQuestionListener.studentQuestionReceived(sq, src);
	  }
  }

public static StudentQuestionListener getStudentQuestionListener() {
	return studentQuestionListener;
}

public static void setStudentQuestionListener(StudentQuestionListener studentQuestionListener) {
	BaseCommunicator.studentQuestionListener = studentQuestionListener;
}

  public static final void addRatingListener(QuestionRatingListener qrl) {
    ratingListeners.add(qrl);
  }
  
  public static QuestionRatingListener[] getRatingListeners() {
	// Returns a snapshot array, so later registrations do not change it.
	return (QuestionRatingListener[]) ratingListeners.toArray(new QuestionRatingListener[0]);
  }
  
  public static final boolean removeRatingListener(QuestionRatingListener qrl) {
    return ratingListeners.remove(qrl);
  }
}
