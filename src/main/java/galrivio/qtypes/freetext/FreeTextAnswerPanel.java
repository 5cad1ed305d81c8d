/*
 * Shows a question's text above an editable answer area and, when the question caps answer length,
 * a read-only counter of the characters left. For every question, display installs a fresh
 * document in the answer area: a plain one when there is no cap, or a LimitedSizeDocument built
 * from the cap. In the capped case it also attaches a listener that refreshes the counter after
 * each insertion or removal. storeAnswer copies whatever text is in the area into the caller's
 * answer object, so it belongs after display for the same question.
 */
package galrivio.qtypes.freetext;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import galrivio.qtypes.Answer;
import galrivio.qtypes.AnswerPanel;
import galrivio.qtypes.Question;
import galrivio.resources.messages.Messages;
import galrivio.util.BaseTextArea;
import galrivio.util.CommentTextComponent;
import galrivio.util.LimitedSizeDocument;

public class FreeTextAnswerPanel
    extends JPanel
    implements AnswerPanel
{
    private CommentTextComponent  questionArea;
    private JTextArea             answerArea;
    private JTextField            remainCharsField;
    private JComponent            remainInfoPanel;
    /**
     * Cap copied from the current question by display, where 0 means no cap;
     * updateRemainCharsField subtracts the document length from it to get the count shown.
     */
    private int                   maxAnswerLength;
    
    public FreeTextAnswerPanel()
    {
        setLayout(new GridBagLayout());

        questionArea = new CommentTextComponent();

        answerArea = new BaseTextArea();
        answerArea.setColumns(30);
        answerArea.setRows(4);
        JScrollPane sp = new JScrollPane(answerArea,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        remainCharsField = new JTextField();
        remainCharsField.setColumns(4);
        remainCharsField.setEditable(false);
        remainCharsField.setHorizontalAlignment(SwingConstants.RIGHT);

        remainInfoPanel = new JPanel(new FlowLayout());
        remainInfoPanel.add(remainCharsField);
        remainInfoPanel.add(new JLabel(Messages.getString("charsRemaining")));
        
        add(questionArea,
            new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE,
                                   new Insets(14, 20, 0, 20),
                                   0, 0));
             
        add(sp,
            new GridBagConstraints(0, 1, 1, 1, 1, 1,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(8, 20, 0, 20),
                                   0, 0));
        
        // gridy 12 leaves rows 2 to 11 without components, and GridBagLayout gives such rows no
        // height, so the counter sits directly below the scroll pane, anchored to the right.
        add(remainInfoPanel,
            new GridBagConstraints(0, 12, 1, 1, 0, 0,
                                   GridBagConstraints.NORTHEAST,
                                   GridBagConstraints.NONE,
                                   new Insets(4, 20, 14, 20),
                                   0, 0));
    }

    /**
     * Resets the answer area for each question shown; the modifiable flag is not used here.
     */
    public void display(Question quest, boolean modifiable)
    {
        FreeTextQuestion question = (FreeTextQuestion)quest;

        questionArea.setText(question.getQuestionText());
        answerArea.setText("");
        
        maxAnswerLength = question.getMaxAnswerChars();
        
        // A cap of 0 hides the counter and installs a plain document, so this panel puts no limit
        // on typing.
        if( maxAnswerLength == 0 )
        {
            remainInfoPanel.setVisible(false);
            answerArea.setDocument(new PlainDocument());
        }
        else
        {
            remainInfoPanel.setVisible(true);

            // A new document per question means the listener added for an earlier question stays
            // on that earlier document, which the area no longer uses.
            LimitedSizeDocument doc =
                new LimitedSizeDocument(maxAnswerLength);

            remainCharsField.setText(
                String.valueOf( maxAnswerLength - doc.getLength() ) );

            // Insertions and removals both change the length, so both refresh the counter; with a
            // cap of 200 and 15 characters typed it shows 185.
            doc.addDocumentListener(
                new DocumentListener()
                {
                    // Attribute changes leave the length unchanged, so the count needs no refresh.
                    public void changedUpdate(DocumentEvent ev)
                    {
                        //Included for completeness of implementation
                    }
                    
                    public void insertUpdate(DocumentEvent ev)
                    {
                        updateRemainCharsField();
                    }
                    
                    public void removeUpdate(DocumentEvent ev)
                    {
                        updateRemainCharsField();
                    }
                });
                        
            answerArea.setDocument(doc);
            // The installed document is empty at this point, so the counter starts at the full
            // cap.
            updateRemainCharsField();
        }
    }
    
    /**
     * Reads the area's current document rather than a stored reference, so it always follows
     * whichever document display installed last.
     */
    private void updateRemainCharsField()
    {
        remainCharsField.setText(
            String.valueOf(
                maxAnswerLength - answerArea.getDocument().getLength() ) );
    }
    
    /**
     * Only the raw text is passed on; the cast throws ClassCastException if the answer is not a
     * FreeTextAnswer.
     */
    public void storeAnswer(Answer answer)
    {
        ((FreeTextAnswer)answer).setAnswerText(answerArea.getText());
    }
}
