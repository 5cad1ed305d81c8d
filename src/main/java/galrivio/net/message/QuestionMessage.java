/*
 * Wraps a Question for sending together with two byte counts. ClientCommunicator sends a payload
 * of the reception size at once when it is above zero, and remembers the answer size to send after
 * the matching Answer.
 */
package galrivio.net.message;

import java.io.Serializable;
import java.text.MessageFormat;

import galrivio.qtypes.Question;
import galrivio.resources.messages.Messages;

/**
 * Used to wrap a Question object and transmit it over the network.
 */

public class QuestionMessage implements Serializable {
  /**
   * Bytes to send back on receipt; zero or less means none.
   */
  private int receptionPayload;
  private int answerPayload;
  private Question question;
  
  public Question getQuestion() {
    return question;
  }
  
  public QuestionMessage(Question q, int rp, int ap) {
    question = q;
    receptionPayload = rp;
    answerPayload = ap;
  }
  
  public int getReceptionPayload() {
    return receptionPayload;
  }
  
  public int getAnswerPayload() {
    return answerPayload;
  }

  /** 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // A null question gets its own message rather than failing on getId.
    if(question == null)
      return Messages.getString("QuestionMessage.nullQuestionToString");
    else
      return MessageFormat.format(
              Messages.getString("QuestionMessage.questionToString"),
              new Integer(question.getId()),
              question.getName(), 
              question.getType().getDisplayName());
  }
  
}
