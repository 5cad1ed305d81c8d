/*
 * Edits a FreeTextQuestion's text and its optional answer-length cap. display loads a question
 * into the controls without changing it. After that, the question is changed only by listeners:
 * losing focus in the text area writes the text, and losing focus in the number field writes the
 * cap. Toggling the checkbox enables or disables the field and writes either its number or 0.
 * Every listener dereferences the question stored by display, so display has to run before the
 * user can edit.
 */
package galrivio.qtypes.freetext;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import galrivio.qtypes.Question;
import galrivio.qtypes.QuestionEditPanel;
import galrivio.resources.messages.Messages;
import galrivio.util.BaseTextArea;

/**
 * A minimal implementation of an editor for a {@link FreeTextQuestion}.
 */
public class FreeTextEditPanel
    extends    JPanel
    implements QuestionEditPanel
{
    private JTextArea questionTextArea = new BaseTextArea();
    private JCheckBox limitSizeCheckbox = new JCheckBox();
    /**
     * The "#" pattern shows the value as a whole number without grouping separators.
     */
    private JFormattedTextField maxCharsField =
        new JFormattedTextField(new DecimalFormat("#"));
    /**
     * Question being edited; it is set by display and written by each listener.
     */
    private FreeTextQuestion displayQuestion;
    
    public FreeTextEditPanel()
    {
        try
        {
            initComponents();
            initChangeListeners();

            // 200 is the suggested cap shown while limiting is off, and the field stays disabled
            // until the checkbox is ticked.
            maxCharsField.setValue(new Integer(200));
            limitSizeCheckbox.setSelected(false);
            maxCharsField.setEnabled(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initChangeListeners()
    {
        questionTextArea.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                displayQuestion.setQuestionText(questionTextArea.getText());
            }
        });

        maxCharsField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                // A disabled field means limiting is off, so the cap written is 0 whatever the
                // field shows.
                if( ! maxCharsField.isEnabled() )
                {
                    displayQuestion.setMaxAnswerChars(0);
                }
                else
                {
                    try
                    {
                        // commitEdit parses the typed text into the field's value; if parsing
                        // fails, the previous value stays in place and is what gets written.
                        maxCharsField.commitEdit();
                    }
                    catch (ParseException pe)
                    {
                        //Invalid input: keep the last valid value
                    }

                    int size = ((Number)maxCharsField.getValue()).intValue();

                    // A cap of 0 would mean no limit, so doClick unticks the checkbox and runs its
                    // action listener, which disables the field, writes 0 and moves focus to the
                    // question text.
                    if( size == 0 )
                    {
                        limitSizeCheckbox.doClick();
                    }
                    else if( size < 0 )
                    {
                        // A negative entry is flipped rather than rejected, so -50 becomes 50 in
                        // both the field and the question.
                        size = Math.abs(size);
                        maxCharsField.setValue(new Integer(size));
                    }

                    displayQuestion.setMaxAnswerChars(size);
                }
            }
        });

        limitSizeCheckbox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Ticking copies the field's current number into the question, such as the
                    // default 200 for a question that had no cap.
                    if( limitSizeCheckbox.isSelected() )
                    {
                        maxCharsField.setEnabled(true);
                        displayQuestion.setMaxAnswerChars(
                            ((Number)maxCharsField.getValue()).intValue());
                        maxCharsField.requestFocus();
                    }
                    else
                    {
                        maxCharsField.setEnabled(false);
                        displayQuestion.setMaxAnswerChars(0);
                        questionTextArea.requestFocus();
                    }
                }
            });
    }

    /**
     * Tell editor panel to edit the data associated with the specified
     * question and make appropriate changes to display this data to the
     * user.  This method does not change the specified question; it only
     * reads from it.
     *
     * @param quest  a <code>Question</code> value
     */
    public void display(Question quest)
    {
        displayQuestion = (FreeTextQuestion)quest;

        questionTextArea.setText(displayQuestion.getQuestionText());

        int maxChars =  displayQuestion.getMaxAnswerChars();

        // setSelected fires no action event, so loading a question does not run the checkbox
        // listener and leaves the question unchanged.
        limitSizeCheckbox.setSelected(maxChars != 0);
        maxCharsField.setEnabled( maxChars != 0 );

        // An uncapped question shows 200, so ticking the box offers a starting value; an existing
        // cap is shown as it is.
        maxCharsField.setValue( new Integer( (maxChars == 0) ? 200 : maxChars ) );

    }

    void initComponents()
        throws Exception
    {
        setLayout(new GridBagLayout());
        	
        JScrollPane sp = new JScrollPane(questionTextArea);
        sp.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        sp.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        questionTextArea.setColumns(30);
        questionTextArea.setRows(5);

        maxCharsField.setColumns(3);
        maxCharsField.setHorizontalAlignment(SwingConstants.RIGHT);

        JPanel flowPanel = new JPanel();
        flowPanel.setLayout(new FlowLayout());
        limitSizeCheckbox.setText(Messages.getString("FreeTextEditPanel.limitLengthLabel1"));
        flowPanel.add(limitSizeCheckbox);
        flowPanel.add(maxCharsField);
        flowPanel.add(
            new JLabel(Messages.getString("FreeTextEditPanel.limitLengthLabel2")));


        add(
            new JLabel(
                "" + Messages.getString("question") + ":"),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 5), 0,0));

        add(sp,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(5, 5, 5, 5), 0,0));
        
        add(flowPanel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 5), 0,0));

        // An empty panel in row 3 with weighty 0.5 takes half the spare height, so the question
        // area grows only by the other half and the controls stay near the top.
        add(new JPanel(),
            new GridBagConstraints(0, 3, 1, 1, 1.0, 0.5,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 0,0));
    }
}
