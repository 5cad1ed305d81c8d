package galrivio.net.message;

import java.io.Serializable;

/**
 * Convenience class to send binary payloads over the network to facilitate
 * testing under varying data loads
 */
public class ArtificialPayload implements Serializable {
  private byte[] payload;
  private int questionId;

  /**
   * Equal to Integer.MIN_VALUE; stored as questionId to mark an answer payload.
   */
  public static final int ANSWER_PAYLOAD = 0x80000000; 
  
  public ArtificialPayload(int qid, int size /* bytes */) {
    questionId = qid;
    // A negative size throws NegativeArraySizeException.
    payload = new byte[size];
  }
  
  public int getQuestionId() {
    return questionId;
  }
  
  public int getPayloadSize() {
    return payload.length;
  }
}
