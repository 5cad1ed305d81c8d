/*
 * Runs the client's main window, a single instance that connects to and disconnects from the
 * server, shows the connection state and opens dialogs for incoming questions and student
 * questions. The constructor enforces one live frame through the static instance field, builds the
 * buttons and menus, optionally hooks the OS X application menu, and registers itself and its
 * table model with ClientCommunicator. Server callbacks arrive through questionReceived,
 * studentQuestionReceived, connected and disconnected. The last two, like the buttons, funnel into
 * updateStatus, which reads the communicator's state and updates the buttons and status label on
 * the event dispatch thread. Closing the window disconnects, clears the instance and either exits
 * or, in an applet, only disposes.
 */
package galrivio.gui.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import galrivio.control.StudentQuestionListener;
import galrivio.gui.AboutDialog;
import galrivio.gui.StudentQuestionsDialog;
import galrivio.model.ClientRecord;
import galrivio.model.ClientStudentQuestionTableModel;
import galrivio.model.StudentQuestion;
import galrivio.net.ClientCommunicator;
import galrivio.qtypes.Question;
import galrivio.qtypes.QuestionTypeFactory;
import galrivio.resources.GlobalProperties;
import galrivio.resources.messages.Messages;

/**
 * The clients main window.
 */
public class ClientMainFrame
    extends JFrame
    implements StudentQuestionListener
{
    // initialize the question type factory for the client side
    static {
        // Runs once when the class is loaded, before any frame is built.
        QuestionTypeFactory.init( 1 );
    }
    //------------------------------------------------------------------------

    /**
     * The name of the server.
     */
    private String serverAddress = "localhost";

    //------------------------------------------------------------------------

    /**
     * The model for the table of student questions.
     */
    private ClientStudentQuestionTableModel studentQuestionTableModel =
        new ClientStudentQuestionTableModel();

    //------------------------------------------------------------------------

    /**
     * The button for connecting to the server.
     */
    private JButton connectButton = new JButton();

    //------------------------------------------------------------------------

    /**
     * The button for disconnecting from the server.
     */
    private JButton disconnectButton = new JButton();

    //------------------------------------------------------------------------

    /**
     * The button for showing the student questions dialog.
     */
    private JButton questionsButton = new JButton();

    //------------------------------------------------------------------------

    /**
     * The status label.
     */
    private JLabel statusLabel = new JLabel();

    //------------------------------------------------------------------------

    /**
     * The student questions dialog.
     */
    private StudentQuestionsDialog studentQuestionsDialog =
	new ClientStudentQuestionsDialog( this, studentQuestionTableModel );

    //------------------------------------------------------------------------

    JMenuItem quitMenuItem;
    /**
     * Package-visible, like quitMenuItem, because OSXMenus clicks these items from the application
     * menu; both are created in initMenus.
     */
    JMenuItem aboutMenuItem;

    //------------------------------------------------------------------------

    /**
     * Creates a new client window.
     */
    public ClientMainFrame( boolean isApplet ) {
        // Recorded first; the window closing handler later reads it to choose between exiting and
        // disposing.
        this.isApplet = isApplet;
        // A second frame is refused while one is live; the closing handler sets instance back to
        // null, which allows a new one.
        if( instance != null )
            throw new IllegalStateException
                ("ClientMainFrame was already instantiated. This must only " +
                 "been done once.");
        // Set before initMenus and the OS X hook, because OSXMenus reads ClientMainFrame.instance
        // and installs nothing when it is null.
        instance = this;

        initComponents();
        initMenus();

        if( GlobalProperties.USE_OSX_FEATURES ) {
            try {
                ClassLoader cl = ClassLoader.getSystemClassLoader();
                // Loaded by name through the system class loader, so OSXMenus and the OS X classes
                // it uses are needed only when this flag is set; a failure is printed and the
                // frame works without the hook.
                Class osxMenusClass = cl.loadClass( "galrivio.gui.client.OSXMenus" );
                osxMenusClass.newInstance();
            } catch (Exception ex ) {
                ex.printStackTrace();
            }
        }

	// Incoming student questions go to this frame, while rating messages go straight to the table
	// model.
	ClientCommunicator.setStudentQuestionListener( this );
        ClientCommunicator.addRatingListener( studentQuestionTableModel );
    }

    //------------------------------------------------------------------------

    /**
     * Creates a new client window.
     *
     * @param serverAddress The name of the server.
     */
    public ClientMainFrame( String serverAddress, boolean isApplet ) {
	// The delegated constructor builds everything with the localhost default; overwriting
	// serverAddress afterwards is enough because it is read only when Connect is pressed.
	this( isApplet );
	this.serverAddress = serverAddress;
    }

    //------------------------------------------------------------------------

    private void initMenus() {

        // get menu mask for keyboard shortcuts

        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        // program menu

        quitMenuItem = new JMenuItem( Messages.getString("quit") );
        // The platform's menu shortcut modifier plus Q, for example Ctrl+Q on most systems and
        // Command+Q on OS X.
        quitMenuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_Q, mask) );
        quitMenuItem.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent event ) {
                    // Quit posts a window closing event so it takes the same path as the close
                    // box: disconnect, clear the instance, then exit or dispose.
                    dispatchEvent( new WindowEvent( ClientMainFrame.this,
                                                    WindowEvent.WINDOW_CLOSING ));
                }
            });


        // help menu

        final AboutDialog aboutDialog = new AboutDialog( this );
        // The about dialog is built once in initMenus and shown again on each click.
        aboutMenuItem = new JMenuItem( Messages.getString("about") );
        aboutMenuItem.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent event ) {
                    aboutDialog.show();
                }
            });

        // Under OS X no menu bar is set; the items still exist because OSXMenus triggers them from
        // the application menu.
        if( ! GlobalProperties.USE_OSX_FEATURES ) {

            // menu bar

            JMenuBar menuBar = new JMenuBar();
            setJMenuBar( menuBar );

            JMenu programMenu = new JMenu( Messages.getString("file"));
            menuBar.add( programMenu );
            programMenu.add( quitMenuItem );

            JMenu helpMenu = new JMenu( Messages.getString("help") );
            menuBar.add( helpMenu );
            helpMenu.add( aboutMenuItem );
        }
    }



    /**
     * Adds all GUI components to the menu window.
     */
    public void initComponents() {
        try {
            // Asks the Mac look and feel to put menu bars at the top of the screen; other look and
            // feels ignore it. An exception here, such as a SecurityException where system
            // properties may not be written, is ignored.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        }
        catch( Exception e ) {
        }
        addWindowListener( new WindowAdapter() {
                public void windowClosing( WindowEvent we) {
                    ClientCommunicator clientCommunicator =
                        ClientCommunicator.getInstance();
                    // A null communicator means there is nothing to disconnect.
                    if( clientCommunicator != null )
                        clientCommunicator.disconnect();
                    instance = null;
                    // A standalone client ends the JVM; inside an applet only the window is
                    // released, so the host keeps running.
                    if( !isApplet )
                        System.exit(0);
                    else
                        dispose();
                }
            });
        setTitle( Messages.getString("ClientMainFrame.programNameClient") );
        setResizable( false );

        Container cp = getContentPane();
	cp.setLayout( new BorderLayout() );

	// upper button panel

	Box buttonPanel = Box.createHorizontalBox();
	// The centre holds the buttons and the south holds the status label.
	buttonPanel.setBorder
	    ( BorderFactory.createEmptyBorder(14, 20, 18, 20) );
	cp.add( buttonPanel, BorderLayout.CENTER );

        questionsButton.setText( Messages.getString("studentQuestions") );
        questionsButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent actionEvent ) {
		    studentQuestionsDialog.show();
                }
            });
        buttonPanel.add( questionsButton );

	// The glue pushes Connect and Disconnect to the right edge, and the strut keeps at least 24
	// pixels between them and the questions button.
	buttonPanel.add( Box.createHorizontalGlue() );
        buttonPanel.add( Box.createHorizontalStrut(24) );


        connectButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    try {
                        // With an existing communicator only the status is refreshed; otherwise
                        // one is created for serverAddress on port 1981 with this frame passed in,
                        // and any exception from that appears as the error text in the status
                        // line.
                        ClientCommunicator cc = ClientCommunicator.getInstance();
                        if( cc != null )
                            updateStatus();
                        else
                            new ClientCommunicator( serverAddress, 1981,
                                                    ClientMainFrame.this );
                    }
                    catch (Exception e) {
                        updateStatus(e.getMessage());
                    }
                }
            });
        connectButton.setText( Messages.getString("ClientMainFrame.connect") );
        buttonPanel.add( connectButton );

        disconnectButton.setText( Messages.getString("ClientMainFrame.disconnect") );
        disconnectButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent actionEvent ) {
                    try {
                        // With no communicator this call throws NullPointerException, which is
                        // ignored, so the button then only refreshes the status.
                        ClientCommunicator.getInstance().disconnect();
                    }
                    catch( NullPointerException e ) {
                    }
                    updateStatus();
                }
            });
        buttonPanel.add( disconnectButton );

        // status label

        statusLabel.setBorder( BorderFactory.createLoweredBevelBorder() );
        cp.add( statusLabel, BorderLayout.SOUTH );

        // Sets the initial button states and status text.
        updateStatus();
    }

    //------------------------------------------------------------------------

    private void updateStatus() {
        // Status refresh without an error text.
        updateStatus( null );
    }

    //------------------------------------------------------------------------

    private void updateStatus( final String errorMsg ) {
        ClientCommunicator cc = ClientCommunicator.getInstance();
        // The state is read on the calling thread and captured in final locals, and the components
        // are changed on the event dispatch thread, whichever thread calls this.
        final boolean isConnected = cc != null && cc.isConnected();
        SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    // Exactly one of Connect and Disconnect is enabled.
                    connectButton.setEnabled( !isConnected );
                    disconnectButton.setEnabled( isConnected );
                    String statusMsg =
                        isConnected ?
                        Messages.getString("ClientMainFrame.connectedToServer") :
                        Messages.getString("ClientMainFrame.notConnected");
                    String fullMsg;
                    // With an error, the text is status, dash, error: an error message "Connection
                    // refused" gives the not-connected text followed by " - Connection refused."
                    if( errorMsg != null )
                        fullMsg = statusMsg + " - " + errorMsg + ".";
                    else
                        fullMsg = statusMsg + ".";

                    statusLabel.setText( fullMsg );
                }
            });
    }

    //------------------------------------------------------------------------

    public void questionReceived( Question question ) {
        // Each received question gets its own non-modal dialog, which shows itself from its
        // constructor.
        new AnswerQuestionDialog( ClientMainFrame.this, question );
    }
    //------------------------------------------------------------------------
    // StudentQuestionListener interface
    //------------------------------------------------------------------------

    public void studentQuestionReceived( StudentQuestion studentQuestion,
                                         ClientRecord srcClientRecord ) {
	// The dialog is brought up before the question is added to the model it displays.
	studentQuestionsDialog.show();
	studentQuestionTableModel.studentQuestionReceived
	    (studentQuestion, srcClientRecord);
    }

    //------------------------------------------------------------------------

    public void connected() {
        // Connection callbacks only refresh the status; the variant with errorMsg adds that text
        // to the label.
        updateStatus();
    }

    //------------------------------------------------------------------------

    public void disconnected() {
        updateStatus();
    }

    //------------------------------------------------------------------------

    public void disconnected( String errorMsg ) {
        updateStatus( errorMsg );
    }

    //------------------------------------------------------------------------

    /** True if this ClientMainFrame was created by an applet. */
    private boolean isApplet;

    //------------------------------------------------------------------------

    /** The singleton instance of this class. */
    public static ClientMainFrame instance;

    //------------------------------------------------------------------------

    /**
     * Starts the client; the server address is the first argument, localhost without one.
     */
    public static void main( String[] args ) {
        // The server address is the first argument if one is given.
        ClientMainFrame frame =
            new ClientMainFrame( args.length > 0 ? args[0] : "localhost", false );
        // Packed before showing because the frame is not resizable and keeps this size.
        frame.pack();
        frame.show();
    }
}
