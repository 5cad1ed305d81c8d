/*
 * An acceptor thread starts one Client thread per connection, and each one hands the objects it
 * reads to received, which adds answers to their SentQuestion's result and relays student
 * questions and ratings to the other clients, while lines typed on standard input go to command.
 */
package galrivio.stubs;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.lowagie.text.Chapter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import galrivio.model.ClientRecord;
import galrivio.model.StudentQuestion;
import galrivio.model.StudentQuestionRating;
import galrivio.net.message.ArtificialPayload;
import galrivio.net.message.DisconnectMessage;
import galrivio.net.message.QuestionMessage;
import galrivio.net.message.StopQuestionMessage;
import galrivio.qtypes.Answer;
import galrivio.qtypes.DocumentWriter;
import galrivio.qtypes.Question;
import galrivio.qtypes.QuestionType;
import galrivio.qtypes.QuestionTypeFactory;
import galrivio.qtypes.Result;
import galrivio.qtypes.ResultPanel;
import galrivio.qtypes.SentQuestion;
import galrivio.qtypes.freetext.FreeTextResult;
import galrivio.qtypes.matching.Matching;
import galrivio.qtypes.matching.MatchingResult;

/**
 * STAND-IN for the lecturer's server program, which is not part of this project. It listens on
 * port 1981, keeps a ClientRecord per connected client and is driven by commands typed on standard
 * input; it uses the project's own question types, sent questions, results, panels and document
 * writers for all it sends, keeps and shows.
 */
public class LecturerServer {

    private static final int PORT = 1981;

    private static final String HELP =
        "commands: new TYPE (freetext, matching) | load FILE | save N FILE |\n" +
        "  send N [RECEPTION_PAYLOAD ANSWER_PAYLOAD] | stop S | results S | pdf FILE |\n" +
        "  kick [MESSAGE] | quit\n" +
        "  (N: the number of a new or loaded question, S: the number send prints)";

    /** The connected clients. */
    private static final List clients = Collections.synchronizedList( new ArrayList() );

    /** The questions written or loaded; question N is at index N-1. */
    private static final List questions = new ArrayList();

    /** The sent questions by their id. */
    private static final Map sentQuestions = Collections.synchronizedMap( new TreeMap() );

    private static int nextSentId = 1;

    /**
     * One connected client; reads the client's messages on its own thread.
     */
    private static class Client extends Thread {
        final ClientRecord record = new ClientRecord();
        final Socket socket;
        ObjectOutputStream out;

        Client( Socket socket ) {
            this.socket = socket;
        }

        synchronized void send( Object message ) {
            try {
                out.writeObject( message );
                out.flush();
            }
            catch( IOException e ) {
                System.out.println( "could not send to a client: " + e.getMessage() );
            }
        }

        public void run() {
            try {
                // The client's ObjectInputStream waits for this stream's header.
                out = new ObjectOutputStream( socket.getOutputStream() );
                out.flush();
                ObjectInputStream in = new ObjectInputStream( socket.getInputStream() );
                clients.add( this );
                System.out.println( "client connected (" + clients.size() + " connected)" );
                while( true )
                    received( this, in.readObject() );
            }
            catch( Exception e ) {
                clients.remove( this );
                System.out.println( "client left (" + clients.size() + " connected)" );
            }
        }
    }

    public static void main( String[] args ) throws Exception {
        QuestionTypeFactory.init( 2 );
        final ServerSocket serverSocket = new ServerSocket( PORT );
        Thread acceptor = new Thread() {
                public void run() {
                    try {
                        while( true )
                            new Client( serverSocket.accept() ).start();
                    }
                    catch( IOException e ) {
                        e.printStackTrace();
                    }
                }
            };
        acceptor.setDaemon( true );
        acceptor.start();
        System.out.println( "listening on port " + PORT + "\n" + HELP );

        BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );
        String line;
        while( (line = reader.readLine()) != null ) {
            try {
                command( line.trim() );
            }
            catch( Exception e ) {
                System.out.println( "error: " + e );
            }
        }
        System.exit( 0 );
    }

    private static void received( Client from, Object o ) {
        System.out.println( "received: " + o.getClass().getName() );
        if( o instanceof Answer ) {
            Answer answer = (Answer)o;
            SentQuestion sent =
                (SentQuestion)sentQuestions.get( new Integer( answer.getQuestionId() ) );
            if( sent == null )
                System.out.println( "  answer to unknown question " + answer.getQuestionId() );
            else {
                sent.getResult().addAnswer( answer, from.record );
                System.out.println( "  answer to " + sent.getId() + ": " + sent );
            }
        }
        else if( o instanceof StudentQuestion ) {
            System.out.println( "  \"" + ((StudentQuestion)o).getQuestionText() + "\"" );
            broadcast( o, null );
        }
        else if( o instanceof StudentQuestionRating ) {
            StudentQuestionRating rating = (StudentQuestionRating)o;
            System.out.println( "  " + (rating.getIndividualRating() == 1 ? "" : "not ") +
                                "interested in " + rating.getQuestionId() );
            broadcast( o, from );
        }
        else if( o instanceof ArtificialPayload ) {
            ArtificialPayload payload = (ArtificialPayload)o;
            System.out.println( "  payload of " + payload.getPayloadSize() + " bytes, " +
                                (payload.getQuestionId() == ArtificialPayload.ANSWER_PAYLOAD ?
                                 "after an answer" : "on reception of " + payload.getQuestionId()) );
        }
    }

    /** Sends a message to every client but the one given. */
    private static void broadcast( Object message, Client except ) {
        Client[] all = (Client[])clients.toArray( new Client[0] );
        for( int i = 0; i < all.length; i++ )
            if( all[i] != except )
                all[i].send( message );
    }

    private static void command( String line ) throws Exception {
        String[] words = line.split( "\\s+" );
        String command = words[0];
        if( command.equals( "new" ) ) {
            QuestionType type = QuestionTypeFactory.getType( words[1] );
            Question question = (Question)type.getQuestionClass().newInstance();
            question.setName( "Question " + (questions.size() + 1) );
            edit( question );
        }
        else if( command.equals( "load" ) ) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse( new File( words[1] ) ).getDocumentElement();
            // The root element names the type.
            Question question = (Question)QuestionTypeFactory.getType( root.getNodeName() )
                .getQuestionClass().newInstance();
            question.importFrom( root );
            edit( question );
        }
        else if( command.equals( "save" ) ) {
            Question question = (Question)questions.get( Integer.parseInt( words[1] ) - 1 );
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement( question.getType().getId() );
            doc.appendChild( root );
            question.exportTo( root );
            TransformerFactory.newInstance().newTransformer()
                .transform( new DOMSource( doc ), new StreamResult( new File( words[2] ) ) );
            System.out.println( "saved to " + words[2] );
        }
        else if( command.equals( "send" ) ) {
            Question question = (Question)questions.get( Integer.parseInt( words[1] ) - 1 );
            int receptionPayload = words.length > 3 ? Integer.parseInt( words[2] ) : 0;
            int answerPayload = words.length > 3 ? Integer.parseInt( words[3] ) : 0;
            SentQuestion sent = new SentQuestion( question, nextSentId++ );
            sentQuestions.put( new Integer( sent.getId() ), sent );
            Client[] all = (Client[])clients.toArray( new Client[0] );
            for( int i = 0; i < all.length; i++ )
                sent.addReceiver( all[i].record );
            for( int i = 0; i < all.length; i++ )
                all[i].send( new QuestionMessage( sent.getQuestion().cloneWithoutSolution(),
                                                  receptionPayload, answerPayload ) );
            System.out.println( "sent as " + sent.getId() + " to " + all.length + " clients" );
        }
        else if( command.equals( "stop" ) ) {
            broadcast( new StopQuestionMessage( Integer.parseInt( words[1] ) ), null );
        }
        else if( command.equals( "results" ) ) {
            results( (SentQuestion)sentQuestions.get( Integer.valueOf( words[1] ) ) );
        }
        else if( command.equals( "pdf" ) ) {
            com.lowagie.text.Document document = new com.lowagie.text.Document();
            PdfWriter writer = PdfWriter.getInstance( document, new FileOutputStream( words[1] ) );
            document.open();
            SentQuestion[] sent =
                (SentQuestion[])sentQuestions.values().toArray( new SentQuestion[0] );
            for( int i = 0; i < sent.length; i++ ) {
                Chapter chapter = new Chapter( new Paragraph( sent[i].toString() ), i + 1 );
                DocumentWriter documentWriter = sent[i].getType().getDocumentWriter();
                if( documentWriter != null )
                    documentWriter.write( sent[i].getQuestion(), sent[i].getResult(), chapter,
                                          writer.getDirectContent() );
                document.add( chapter );
            }
            document.close();
            System.out.println( "written to " + words[1] );
        }
        else if( command.equals( "kick" ) ) {
            String message = line.substring( command.length() ).trim();
            Client[] all = (Client[])clients.toArray( new Client[0] );
            for( int i = 0; i < all.length; i++ ) {
                all[i].send( new DisconnectMessage( message ) );
                all[i].socket.close();
            }
        }
        else if( command.equals( "quit" ) ) {
            System.exit( 0 );
        }
        else if( command.length() > 0 ) {
            System.out.println( HELP );
        }
    }

    /** Keeps a question and opens its type's edit panel. */
    private static void edit( Question question ) {
        questions.add( question );
        question.getType().getEditPanel().display( question );
        show( question.getName(), (Component)question.getType().getEditPanel() );
        System.out.println( "question " + questions.size() );
    }

    /** Prints a result and opens its type's result panel. */
    private static void results( SentQuestion sent ) {
        Result result = sent.getResult();
        System.out.println( sent );
        if( result instanceof FreeTextResult ) {
            for( Iterator i = ((FreeTextResult)result).getAnswerList().iterator(); i.hasNext(); )
                System.out.println( "  answer: " + i.next() );
        }
        else if( result instanceof MatchingResult ) {
            int[] counts = ((MatchingResult)result).getCorrectAnswersCounter();
            for( int i = 0; i < counts.length; i++ )
                System.out.println( "  " + i + " correct: " + counts[i] );
            for( Iterator i = ((MatchingResult)result).getWrongMatchesSet().iterator();
                 i.hasNext(); ) {
                Matching m = (Matching)i.next();
                System.out.println( "  wrong: " + m.leftText + " -> " + m.rightText +
                                    " (" + m.count + ")" );
            }
        }
        ResultPanel panel = sent.getType().getResultPanel();
        panel.display( result );
        show( "Results of " + sent.getId(), (Component)panel );
    }

    private static void show( String title, Component component ) {
        JFrame frame = new JFrame( title );
        frame.getContentPane().add( component );
        frame.pack();
        // A chart has no preferred size of its own.
        frame.setSize( Math.max( frame.getWidth(), 500 ), Math.max( frame.getHeight(), 400 ) );
        frame.setVisible( true );
    }
}
