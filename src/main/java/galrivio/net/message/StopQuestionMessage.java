package galrivio.net.message;

import java.io.Serializable;
import java.text.MessageFormat;

import galrivio.resources.messages.Messages;

/**
 * Notifies all connected clients that the question specified in the message
 * has been stopped.
 */

public class StopQuestionMessage implements Serializable {
  /**
   * Identifies the stopped question; the id is matched by the registered stop listeners.
   */
  private int questionId;
  
  public int getQuestionId() {
    return questionId;
  }
  
  public StopQuestionMessage(int qid) {
    questionId = qid;
  }

  /** 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Boxed so that MessageFormat receives an Object argument.
    return MessageFormat.format(Messages.getString("StopQuestionMessage.stopQuestionToString"), new Integer(questionId));
  }
}
