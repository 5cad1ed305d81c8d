package galrivio.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import galrivio.control.QuestionStopListener;
import galrivio.gui.client.ClientMainFrame;
import galrivio.model.ClientRecord;
import galrivio.model.StudentQuestion;
import galrivio.model.StudentQuestionRating;
import galrivio.net.message.ArtificialPayload;
import galrivio.net.message.DisconnectMessage;
import galrivio.net.message.QuestionMessage;
import galrivio.net.message.StopQuestionMessage;
import galrivio.qtypes.Answer;
import galrivio.resources.messages.Messages;

/**
 * Handles the client-side network connection to a GalriVio server.  It
 * provides a means for the main client to send Answer objects back to the
 * server.  This class inherits a thread-safe means of maintaining
 * external listeners for StudentQuestionRating objects received from other
 * clients.  Messages received within the run() method are passed on to the
 * ClientMainFrame and the registered listeners.
 */
public class ClientCommunicator extends BaseCommunicator {
  private ClientMainFrame clientGui;
  private ObjectInputStream in;
  private ObjectOutputStream out;
  private Socket socket;
  private static final List stopListeners = 
    Collections.synchronizedList(new ArrayList());
  private boolean debug = false;
  /**
   * In seconds; connect takes milliseconds, so 10 becomes 10000.
   */
  private static final int socketTimeout = 10;
  /**
   * Last constructed communicator; set to null when its connection closes.
   */
  private static ClientCommunicator instance;
  public static ClientCommunicator getInstance(){
	  return instance;
  }
  /**
   * Maps question id to answer payload size. The entry is consumed by the first Answer sent for
   * that question.
   */
  private static Map qidAnswerPayloadMap = 
    Collections.synchronizedMap(new HashMap());

  
  /**
   * Connects to the server and starts the receiving thread.
   */
  public ClientCommunicator(
          String host,
          int port,
          ClientMainFrame cmf) throws IOException {
    InetSocketAddress sa = new InetSocketAddress(host, port);
    socket = new Socket();
    try {
      socket.connect(sa, (socketTimeout * 1000));
      in = new ObjectInputStream(socket.getInputStream());
      out = new ObjectOutputStream(socket.getOutputStream());
    }
    catch(IOException x) {
      // Closes the socket so a failed constructor does not leave it open, then rethrows.
      socket.close();
      throw x;
    }
    clientGui = cmf;
    // Published and started only after both streams exist.
    instance = this;
    start();
  }
  
  /**
   * Handles messages received from the server, notifying listeners of
   * such events.  Meant only to be called by the internal Thread mechanism.
   */
  public void run() {
    clientGui.connected();
    // isConnected stays true after a close once it has connected, so the loop normally ends
    // through the DisconnectMessage or IOException returns.
    while(socket.isConnected()) {
      try {
        Object o = in.readObject();
        debugln(MessageFormat.format(
                Messages.getString("ClientCommunicator.receivedMessage"), o));
        if(o instanceof QuestionMessage) {
          QuestionMessage qm = (QuestionMessage)o;
          // Sent at once and tagged with the question id.
          if(qm.getReceptionPayload() > 0)  // do we send an immediate payload?
            sendMessage(new ArtificialPayload(qm.getQuestion().getId(),
                    qm.getReceptionPayload()));
          int apSize = qm.getAnswerPayload();  // do we send an answer payload?
          // Remembered until the answer to this question is sent.
          if(apSize > 0)
            qidAnswerPayloadMap.put(new Integer(qm.getQuestion().getId()),
                    new Integer(apSize));
          clientGui.questionReceived(qm.getQuestion());          
        }        
        else if(o instanceof StopQuestionMessage)
          notifyStopListeners((StopQuestionMessage)o);
        else if(o instanceof StudentQuestion)
          notifyStudentQuestionListener((StudentQuestion)o, 
                  null);
        else if(o instanceof StudentQuestionRating)
          notifyRatingListeners((StudentQuestionRating)o, 
                  null);
        else if(o instanceof DisconnectMessage) {
          tryCloseAll();
          clientGui.disconnected(((DisconnectMessage)o).getMessage());
          return;
        }          
      }
      catch(IOException x) {
        tryCloseAll();
        clientGui.disconnected();
        return;
      }
      catch(ClassNotFoundException x) {
        // An object of an unknown class is skipped, and reading continues.
        x.printStackTrace();
      }
    }
    tryCloseAll();
    clientGui.disconnected();
  }

  private void tryCloseAll() {
    try {
      in.close();
      out.close();
      socket.close();
    }
    catch(IOException x) {
      ;
    }
    instance = null;
  }
  
  /**
   * Sends a message to the server, provided that a connection is established.
   */
  public synchronized void sendMessage(Serializable message) {
     // Synchronized so that an Answer and its following payload stay adjacent on the stream when
     // several threads send.
     try {
       out.writeObject(message);
       out.flush();
       debugln(MessageFormat.format(
               Messages.getString("ClientCommunicator.sendMessage"), message));
       if(message instanceof Answer) {  // do we send an artificial payload?
         Integer qid = new Integer(((Answer)message).getQuestionId());
         Integer payloadSize;
         if((payloadSize = 
           (Integer)qidAnswerPayloadMap.remove(qid)) != null) {
           // Tagged with ANSWER_PAYLOAD instead of the question id.
           out.writeObject(new ArtificialPayload(ArtificialPayload.ANSWER_PAYLOAD,
                   payloadSize.intValue()));
           out.flush();
         }
       }       
     }
     catch (IOException x) {
       // Send failures are only logged; the caller is not told.
       System.out.println(MessageFormat.format(Messages.getString("ClientCommunicator.IOerrorOnSend"), message));
     }
  }

  public void disconnect() {
    try {
      // A blocked readObject in run then throws, and run reports the disconnection.
      socket.close();
    }
    catch(IOException x) {
      x.printStackTrace();
    }
    instance = null;
  }

  private void debugln(String message) {
    if(debug)
      System.out.println(message);
  }
  
  protected final static void notifyStopListeners(StopQuestionMessage c) {
    Iterator it;
    synchronized(stopListeners) {
      for(it = stopListeners.iterator() ; it.hasNext() ; ) {
        // A listener that returns false is unregistered.
        if(!((QuestionStopListener)it.next()).stopMessageReceived(c))
          it.remove();
      }
    }
  }
  
  public static final void addStopListener(QuestionStopListener csl) {
    stopListeners.add(csl);
  }

  /**
   * Returns whether a socket exists and has been connected.
   */
  public boolean isConnected() {
	  // Remains true after the socket is closed.
	  return ((socket != null) && (socket.isConnected()));
  }
}
