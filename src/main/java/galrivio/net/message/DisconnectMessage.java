package galrivio.net.message;

import java.io.Serializable;

/**
 * Notifies a client that it has been disconnected from the server.
 */
public class DisconnectMessage implements Serializable{
  private String message;
  
  public DisconnectMessage(String msg) {
    // Null is replaced so that getMessage never returns null.
    if(msg == null)
      msg = "";
    message = msg;
  }
  public String getMessage() {
    return message;
  }
}
