/*
 * Lets a student type a question of at most 200 characters and hands it to the student question
 * table model for sending. The constructor creates and wires the components in initComponents,
 * lays them out in addComponents and places the dialog offset from its parent. A document listener
 * keeps the remaining-characters counter current. Send disposes the dialog only when the model
 * accepts the question and otherwise shows the no-connection message; Cancel simply disposes it.
 */
package galrivio.gui.client;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import galrivio.model.ClientStudentQuestionTableModel;
import galrivio.resources.messages.Messages;
import galrivio.util.BaseTextArea;
import galrivio.util.LimitedSizeDocument;

/**
 * Dialog allowing a student to ask the lecturer a question.
 */
public class AskQuestionDialog
    extends JDialog {
    //------------------------------------------------------------------------

    /**
     * The text area where the student enters his question.
     */
    private JTextArea questionArea = new BaseTextArea();

    //------------------------------------------------------------------------

    /**
     * The scroll pane for the question area.
     */
    private JScrollPane scrollPane = new JScrollPane( questionArea );

    //------------------------------------------------------------------------
    
    /**
     * The send button.
     */
    private JButton sendButton = new JButton();

    //------------------------------------------------------------------------

    /**
     * The cancel button.
     */
    private JButton cancelButton = new JButton();

    //------------------------------------------------------------------------

    /** The text field that displays the number of characters left. */
    private JTextField remainCharsField;

    /**
     * Holds the counter field and its label; created in initComponents and placed by
     * addComponents.
     */
    private JComponent remainInfoPanel;

    //------------------------------------------------------------------------
    private ClientStudentQuestionTableModel tableModel;

    //------------------------------------------------------------------------


    /**
     * Creates the <code>AskQuestionDialog</code>.
     */
    public AskQuestionDialog( JDialog parent,
                              ClientStudentQuestionTableModel tableModel)
    {
        // Non-modal, so the parent stays usable while the question is typed.
        super(parent, Messages.getString("askQuestion"), false );
        this.tableModel = tableModel;
	// Must run before addComponents, which adds remainInfoPanel and the buttons that are created
	// and configured here.
	initComponents();
	addComponents();
	pack();
	// Offset 50 pixels right and 50 down from the parent's top-left corner.
	setLocation( parent.getX() + 50, parent.getY() + 50 );
    }

    //------------------------------------------------------------------------

    /**
     * Adds all GUI components to the frame.
     */
    public void addComponents() {
        JPanel panel = new JPanel();
        setContentPane( panel );
        panel.setLayout( new GridBagLayout() );
        // A single constraints object is reused; gridx 0 with RELATIVE gridy stacks each component
        // below the one before it in the same column.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.insets = new Insets( 5, 24, 5, 24 );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add( new JLabel( Messages.getString("question") + ":" ),
                   constraints );
        // Only the scroll pane stretches horizontally; fill and weight are reset right after so
        // the components that follow keep their natural size.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        panel.add( scrollPane, constraints );
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new FlowLayout() );
        buttonPanel.add( sendButton );
        buttonPanel.add( cancelButton );

        // Pinned to row 12 at the right edge, so the button panel added next with RELATIVE gridy
        // lands in the row below it.
        panel.add( remainInfoPanel,
                   new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTHEAST,
                                          GridBagConstraints.NONE,
                                          new Insets(4, 24, 14, 24), 0, 0) );

        panel.add( buttonPanel, constraints );

        pack();
        // Not resizable, so the packed size is final.
        setResizable( false );
    }

    //------------------------------------------------------------------------

    /**
     * Initializes the GUI components.
     */
    private void initComponents() {
        // The close box does nothing; the dialog goes away only through Cancel or an accepted
        // Send.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        questionArea.setColumns( 25 );
        questionArea.setRows( 4 );

        scrollPane.setHorizontalScrollBarPolicy
            ( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        scrollPane.setVerticalScrollBarPolicy
            ( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );

        // the question is limited to 200 characters
        Document questionDoc =
            new LimitedSizeDocument( 200 );
        // Inserts and removals both change the length, so both refresh the counter; changedUpdate
        // reports attribute changes only and is ignored.
        questionDoc.addDocumentListener( new DocumentListener() {
                public void changedUpdate( DocumentEvent de ) { }
                public void insertUpdate( DocumentEvent de ) {
                    updateRemainCharsField();
                }
                public void removeUpdate( DocumentEvent de ) {
                    updateRemainCharsField();
                }
            });
        // The listener is attached before the document is installed, so every edit in the area
        // refreshes the counter.
        questionArea.setDocument( questionDoc );

        sendButton.setText( Messages.getString("send") );
        sendButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent actionEvent ) {
                    // A false result from askQuestion is treated as having no connection: the
                    // message is shown and the dialog stays open with the text kept for another
                    // try.
                    if( !tableModel.askQuestion( questionArea.getText() ) ) {
                        NoConnectionDialog.show( sendButton );
                    }
                    else
                        dispose();
                }
            });

        cancelButton.setText(Messages.getString("cancel"));
        cancelButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    dispose();
                }
            });

        remainCharsField = new JTextField();
        // Three columns fit the largest count, 200.
        remainCharsField.setColumns(3);
        remainCharsField.setEditable(false);
        remainCharsField.setHorizontalAlignment( SwingConstants.RIGHT );

        // info panel for remaining chars

        remainInfoPanel = new JPanel( new FlowLayout() );
        remainInfoPanel.add( remainCharsField );
        remainInfoPanel.add( new JLabel( Messages.getString("charsRemaining")));

        // Fills the counter once for the empty document, showing 200 before anything is typed.
        updateRemainCharsField();

    }

    //------------------------------------------------------------------------

    /**
     * Updates the contents of the char field.
     */
    private void updateRemainCharsField() {
        // The 200 here must match the limit given to LimitedSizeDocument; with 37 characters
        // typed, the field shows 163.
        remainCharsField.setText
            (String.valueOf
             (200 -
              questionArea.getDocument().getLength()));
    }
}
