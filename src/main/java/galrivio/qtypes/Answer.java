package galrivio.qtypes;

import java.io.Serializable;

/**
 * Abstract class representing a client's answer to a question. Actual answers have to be created
 * by subclassing this class.
 */
public abstract class Answer implements Serializable {

   /** The id of the answered question. */
   private int questionId;

   /**
    * Zero until setQuestionId is called.
    */
   public int getQuestionId() {
      return questionId;
   }

   public void setQuestionId(int id) {
      questionId = id;
   }
}
