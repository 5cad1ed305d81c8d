/*
 * Builds a Swing editor for a matching question: a comment area and MatchingQuestion.MAX_ITEMS
 * rows of paired left and right text fields joined by an arrow icon. display copies the question's
 * comment and item texts into the widgets and keeps the question as the target for edits.
 * Focus-lost listeners then write an edited value back into that question, but only when it
 * differs from what the question already holds. The constructor must create the fields in
 * initComponents before initChangeListeners attaches listeners to them.
 */
package galrivio.qtypes.matching;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import galrivio.qtypes.Question;
import galrivio.qtypes.QuestionEditPanel;
import galrivio.resources.messages.Messages;
import galrivio.util.BaseTextArea;
import galrivio.util.BaseTextField;

public class MatchingEditPanel extends JPanel implements QuestionEditPanel {
	JLabel commentLabel = new JLabel();

	JScrollPane commentScrollPane = new JScrollPane();

	JTextArea commentTextArea = new BaseTextArea();

	JLabel itemsLabel = new JLabel();

	/**
	 * Text field that records which item row (index) and which side (position, LEFT or RIGHT) it
	 * edits, so one shared focus listener can send its text to the right slot.
	 */
	public static class ItemTextField extends BaseTextField {
		public int index;

		public int position;

		public ItemTextField(int index, int position) {

			this.index = index;
			this.position = position;

			setColumns(15);
			// Capping the maximum height at the preferred height stops the vertical Box layout
			// from stretching the field when the panel grows taller.
			Dimension maxSize = getMaximumSize();
			maxSize.height = getPreferredSize().height;
			setMaximumSize(maxSize);
		}
	};

	/**
	 * One row per possible item, indexed [item][LEFT or RIGHT]; the entries stay null until
	 * initComponents fills them.
	 */
	ItemTextField[][] itemFields = new ItemTextField[MatchingQuestion.MAX_ITEMS][2];

	private MatchingQuestion displayQuestion;

	/**
	 * Construct the panel
	 */
	public MatchingEditPanel() {
		super();

		// Any failure while building the layout is printed and swallowed, so construction still
		// returns a panel.
		try {
			initComponents();
			initChangeListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initChangeListeners() {
		commentTextArea.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				String value;
				// Writing back only on a real change keeps setCommentText, and the change
				// notification it can fire, from running each time focus merely passes through.
				// This relies on display having set displayQuestion first.
				if (!(value = commentTextArea.getText()).equals(displayQuestion.getCommentText())) {
					displayQuestion.setCommentText(value);
				}

			}
		});

		// One listener serves all twelve fields; the source field's index and position pick the
		// item slot, so the right field of row 2 calls setItemText(2, RIGHT, text).
		FocusAdapter itemFocusListener = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				ItemTextField itemTextField = (ItemTextField) e.getSource();
				String value;
				if (!(value = itemTextField.getText()).equals(displayQuestion.getItemText(itemTextField.index,
						itemTextField.position))) {
					displayQuestion.setItemText(itemTextField.index, itemTextField.position, value);
				}
			}

		};

		for (int i = 0; i < itemFields.length; i++) {
			itemFields[i][MatchingQuestion.LEFT].addFocusListener(itemFocusListener);
			itemFields[i][MatchingQuestion.RIGHT].addFocusListener(itemFocusListener);
		}
	}

	void initComponents() throws Exception {
		for (int i = 0; i < itemFields.length; i++) {
			itemFields[i][MatchingQuestion.LEFT] = new ItemTextField(i, MatchingQuestion.LEFT);
			itemFields[i][MatchingQuestion.RIGHT] = new ItemTextField(i, MatchingQuestion.RIGHT);
		}

		commentLabel.setRequestFocusEnabled(true);
		commentLabel.setText(Messages.getString("comment") + ":");
		commentTextArea.setColumns(30);
		commentTextArea.setRows(5);
		commentScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		commentScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		commentScrollPane.setViewportView(commentTextArea);

		itemsLabel.setText(Messages.getString("items") + ":");

		Box verticalBox = Box.createVerticalBox();

		this.setLayout(new BorderLayout());

		this.add(verticalBox, BorderLayout.CENTER);
		verticalBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		Box horizontalBox = Box.createHorizontalBox();
		horizontalBox.add(commentLabel);
		horizontalBox.add(Box.createHorizontalGlue());
		verticalBox.add(horizontalBox);

		verticalBox.add(Box.createRigidArea(new Dimension(0, 4)));
		verticalBox.add(commentScrollPane);

		verticalBox.add(Box.createRigidArea(new Dimension(0, 10)));

		horizontalBox = Box.createHorizontalBox();
		horizontalBox.add(itemsLabel);
		horizontalBox.add(Box.createHorizontalGlue());
		verticalBox.add(horizontalBox);

		// Each row gets a 4-pixel gap before it and vertical glue after it, so extra height is
		// spread between the rows instead of stretching the fields.
		for (int i = 0; i < itemFields.length; i++) {
			horizontalBox = Box.createHorizontalBox();

			horizontalBox.add(itemFields[i][MatchingQuestion.LEFT]);
			horizontalBox.add(Box.createHorizontalStrut(6));
			horizontalBox.add(new JLabel(MatchingAnswerPanel.ARROW_ICON));
			horizontalBox.add(Box.createHorizontalStrut(6));
			horizontalBox.add(itemFields[i][MatchingQuestion.RIGHT]);
			verticalBox.add(Box.createRigidArea(new Dimension(0, 4)));
			verticalBox.add(horizontalBox);
			verticalBox.add(Box.createVerticalGlue());
		}
	}

	public void display(Question question) {
		// The cast means only a MatchingQuestion may be passed in; the reference is kept so that
		// later focus-lost edits go to this question.
		displayQuestion = (MatchingQuestion) question;
		commentTextArea.setText(displayQuestion.getCommentText());

		for (int i = 0; i < itemFields.length; i++) {
			itemFields[i][MatchingQuestion.LEFT].setText(displayQuestion.getItemText(i, MatchingQuestion.LEFT));
			itemFields[i][MatchingQuestion.RIGHT].setText(displayQuestion.getItemText(i, MatchingQuestion.RIGHT));
		}
	}
}
