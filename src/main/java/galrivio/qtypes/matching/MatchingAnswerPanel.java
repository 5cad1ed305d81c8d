/*
 * Builds a matching question's answer form and reads it back into a MatchingAnswer. display
 * rebuilds the grid each time: the comment across the top row, then for each item a left label, an
 * arrow and a combo box listing every right-hand text in item order. storeAnswer turns each box's
 * selection into an index, so it reads the boxes made by the most recent display on the same
 * panel.
 */
package galrivio.qtypes.matching;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import galrivio.qtypes.Answer;
import galrivio.qtypes.AnswerPanel;
import galrivio.qtypes.Question;
import galrivio.util.CommentTextComponent;

/**
 * Answer form for a matching question: the comment and, for each left text, a choice of the
 * right-hand texts in the order received.
 */
public class MatchingAnswerPanel extends JPanel implements AnswerPanel {

	public static final ImageIcon ARROW_ICON = new ImageIcon(MatchingAnswerPanel.class.getResource("arrow.png"));

	/**
	 * Starts empty, so storeAnswer before any display stores a null index array.
	 */
	private JComboBox[] choiceBoxes = new JComboBox[0];

	public MatchingAnswerPanel() {
		setLayout(new GridBagLayout());
	}

	/**
	 * The modifiable flag is not used here, as in the free-text panel.
	 */
	public void display(Question question, boolean modifiable) {
		MatchingQuestion matchingQuestion = (MatchingQuestion) question;
		// Clearing first keeps the rows of an earlier question out of the grid.
		removeAll();

		CommentTextComponent commentText = new CommentTextComponent();
		commentText.setText(matchingQuestion.getCommentText());
		add(commentText, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(14, 20, 8, 20), 0, 0));

		int itemCount = matchingQuestion.getItemCount();
		String[] rightTexts = new String[itemCount];
		for (int i = 0; i < itemCount; i++) {
			rightTexts[i] = matchingQuestion.getItemText(i, MatchingQuestion.RIGHT);
		}

		choiceBoxes = new JComboBox[itemCount];
		for (int i = 0; i < itemCount; i++) {
			add(new JLabel(matchingQuestion.getItemText(i, MatchingQuestion.LEFT)), new GridBagConstraints(0, i + 1, 1,
					1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
			add(new JLabel(ARROW_ICON), new GridBagConstraints(1, i + 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(4, 0, 4, 6), 0, 0));
			// Every box lists the same right-text array, so index i in any box names right item i.
			choiceBoxes[i] = new JComboBox(rightTexts);
			// none chosen at first
			choiceBoxes[i].setSelectedIndex(-1);
			add(choiceBoxes[i], new GridBagConstraints(2, i + 1, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 20), 0, 0));
		}
	}

	public void storeAnswer(Answer answer) {
		int itemCount = choiceBoxes.length;
		if (itemCount == 0) {
			((MatchingAnswer) answer).setChosenItemIndexes(null);
			return;
		}
		// With three items, selections 2, -1 and 0 become [2, 3, 0]; with no boxes, null is stored
		// instead.
		int[] indexes = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			int selected = choiceBoxes[i].getSelectedIndex();
			// an unchosen item is sent as one past the last index
			indexes[i] = selected == -1 ? itemCount : selected;
		}
		((MatchingAnswer) answer).setChosenItemIndexes(indexes);
	}
}
