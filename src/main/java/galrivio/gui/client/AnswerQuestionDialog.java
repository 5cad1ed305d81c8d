/*
 * Shows one incoming question in a non-modal dialog, lets the user fill in the answer panel of the
 * question's type and sends the result through ClientCommunicator. The constructor registers the
 * dialog as a stop listener, builds the panel and the send button, and shows the dialog below its
 * parent frame. The send action copies the panel's input into an Answer object, tags it with the
 * question's id, sends it and disposes the dialog. A stop message for the same question instead
 * disables sending and makes the window closable, which it is not until then.
 */
package galrivio.gui.client;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import galrivio.control.QuestionStopListener;
import galrivio.net.ClientCommunicator;
import galrivio.net.message.StopQuestionMessage;
import galrivio.qtypes.Answer;
import galrivio.qtypes.AnswerPanel;
import galrivio.qtypes.Question;
import galrivio.resources.messages.Messages;

/**
 * The dialog for answering an incoming question.
 */
public class AnswerQuestionDialog
    extends JDialog
    implements QuestionStopListener {
    //------------------------------------------------------------------------

    /**
     * The question that is being answered.
     */
    private Question question;

    //------------------------------------------------------------------------

    /**
     * The answer that is being given to the question.
     */
    private Answer answer;

    //------------------------------------------------------------------------

    /**
     * The send button.
     */
    private JButton sendButton = new JButton();

    //------------------------------------------------------------------------

    /**
     * The message label.
     */
    private JLabel messageLabel = new JLabel();

    //------------------------------------------------------------------------

    /**
     * The button panel at the bottom of the dialog.
     */
    private JPanel buttonPanel = new JPanel();

    //------------------------------------------------------------------------

    /**
     * Creates a question dialog with the specified parent frame and question.
     */
    public AnswerQuestionDialog( JFrame parentFrame, Question question ) {
        // Non-modal (last argument false), so the main frame stays usable while the question is
        // open.
        super(parentFrame,
              Messages.getString("AnswerQuestionDialog.answerQuestion"),
              false);
        try {
            // Registered before the components are built, with the question already set, so a
            // stop message that arrives meanwhile or after a failed build finds it.
            this.question = question;
            ClientCommunicator.addStopListener( this );
            initComponents( question );
            pack();
            // Places the dialog directly below the parent: a parent at (100, 50) that is 200
            // pixels tall puts it at (100, 250).
            setLocation( parentFrame.getX(), parentFrame.getY() + 
                         parentFrame.getHeight() );
            show();
        }
        catch( Exception e ) {
            // Any failure while building, such as a panel or answer class that cannot be
            // instantiated, is only printed, and the dialog is then never shown.
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------------

    private void initComponents( Question question )
        throws Exception
    {
        // The close box does nothing until stopMessageReceived switches to DISPOSE_ON_CLOSE, so
        // before expiry the dialog leaves only through a successful send.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        getContentPane().setLayout( new GridBagLayout() );

        // answer panel

        Class panelType =
            question.getType().getAnswerPanel().getClass();
        // A fresh panel of the same class as the type's answer panel, so this dialog gets its own
        // instance; the class needs a public no-argument constructor or newInstance throws.
        final AnswerPanel answerPanel =
            (AnswerPanel)panelType.newInstance();
        answerPanel.display( question, false );
        // Row 0 has weight 1.0 and BOTH fill, so it takes any extra space; the button row below
        // has no weight and keeps its natural size.
        getContentPane().add( (Component)answerPanel, new
                              GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(0,0,0,0), 0, 0) );

        // send button

        sendButton.setText( Messages.getString("send") );
        // Created once per dialog and filled in only when Send is pressed.
        this.answer =
            (Answer)question.getType().getAnswerClass().newInstance();
        sendButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent event ) {
                    ClientCommunicator clientCommunicator =
                        ClientCommunicator.getInstance();
                    // With no communicator or a lost connection the user is told, and the dialog
                    // stays open so the answer can be sent after reconnecting.
                    if( clientCommunicator == null ||
                        !clientCommunicator.isConnected() )
                    {
                        NoConnectionDialog.show( sendButton );
                        return;
                    }
                    // Copies what the user entered into the answer object, which is then tagged
                    // with the question id and sent as the message itself.
                    answerPanel.storeAnswer( answer );
                    answer.setQuestionId(AnswerQuestionDialog.this.question.getId());
                    clientCommunicator.sendMessage( answer );
                    // Disposing after the send closes the dialog even though the close box is
                    // still inert.
                    dispose();
                }
            });


        // button panel

        buttonPanel.setLayout( new FlowLayout(FlowLayout.LEFT, 24, 20) );
        buttonPanel.add( sendButton );
        buttonPanel.add( messageLabel );
        getContentPane().add( buttonPanel, new GridBagConstraints(0, 1, 1, 1,
                                                                  0.0, 0.0,
                                                                  GridBagConstraints.NORTHWEST,
                                                                  GridBagConstraints.NONE,
                                                                  new Insets(0,0,0,0), 0, 0) );
    }

    //------------------------------------------------------------------------

    public boolean stopMessageReceived( StopQuestionMessage message ) {
        // Messages for other questions are ignored and answered with true; for this question the
        // method returns false after scheduling the update.
        if( message.getQuestionId() != question.getId() )
            return true;
        // The Swing changes are posted to the event dispatch thread, whatever thread delivers the
        // stop message.
        SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    sendButton.setEnabled( false );
                    messageLabel.setText
                        ("<html><b>" +
                         Messages.getString("AnswerQuestionDialog.questionHasExpired") +
                         "</b></html>");
                    // From now on the close box disposes the dialog, its only way out once sending
                    // is disabled.
                    setDefaultCloseOperation( DISPOSE_ON_CLOSE );
                }});
        return false;
    }
}
