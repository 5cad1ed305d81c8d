/*
 * Tallies the answers to a sent matching question. init sizes a histogram of how many pairs each
 * answer got right. answerAdded fills that histogram and counts each distinct wrong pair in a
 * sorted map. A nested table model shows the map as rows of count text, left text, arrow icon and
 * right text, and getWrongMatchesTableModel refreshes it from the map each time it is requested.
 * init must run before answers arrive, because it sets the question and creates the histogram.
 */
package galrivio.qtypes.matching;

import java.text.ChoiceFormat;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import galrivio.qtypes.Answer;
import galrivio.qtypes.Result;
import galrivio.qtypes.SentQuestion;
import galrivio.resources.messages.Messages;

public class MatchingResult extends Result {

	/**
	 * Indexed by the number of correct pairs in one answer, from 0 up to the item count.
	 */
	private int[] correctAnswersCounter;

	private SentQuestion sentQuestion;

	private MatchingQuestion associateQuestion;

	/**
	 * Keys and values are the same Matching objects; with no comparator, the TreeMap orders them
	 * by their natural ordering.
	 */
	private SortedMap wrongMatchesMap = new TreeMap();

	/**
	 * Created during field initialization, after wrongMatchesMap, so its constructor already finds
	 * the map in place.
	 */
	private WrongMatchesTableModel wrongMatchesTableModel = new WrongMatchesTableModel();

	private static final int COL_COUNT = 0;

	private static final int COL_LEFT = 1;

	private static final int COL_MATCHES = 2;

	private static final int COL_RIGHT = 3;

	/**
	 * every non-matching pair of items is counted as an error
	 */
	protected void answerAdded(Answer a) {
		MatchingAnswer answer = (MatchingAnswer) a;
		int[] matches = answer.getChosenItemIndexes();

		int[] serializedIndexMap = associateQuestion.getSerializedIndexMap();

		int numberOfCorrectMatches = 0;

		// answer without any chosen items
		if (matches == null) {
			return;
		}

		// matches[i] is the shuffled row chosen for left item i, and the choice is right when
		// serializedIndexMap maps that row back to i. With map [2, 0, 1], item 0 choosing row 1 is
		// right because map[1] is 0, while row 0 points to item 2. Chosen rows beyond the map are
		// skipped.
		for (int i = 0; i < matches.length; i++) {
			if (matches[i] >= serializedIndexMap.length) {
				continue;
			}

			if (serializedIndexMap[matches[i]] != i) {
				// check if the text of the answer is equal to any other text
				// in the right row of the questions
				if (associateQuestion.getItemText(serializedIndexMap[matches[i]], MatchingQuestion.RIGHT).equals(
						associateQuestion.getItemText(i, MatchingQuestion.RIGHT))) {
					numberOfCorrectMatches++;
					continue;
				}

				Matching m = new Matching(associateQuestion.getItemText(i, MatchingQuestion.LEFT), associateQuestion
						.getItemText(serializedIndexMap[matches[i]], MatchingQuestion.RIGHT));

				Matching oldEntry;
				// The entry is taken out before its count grows and put back afterwards, so equal
				// pairs share one entry that holds the total.
				if ((oldEntry = (Matching) wrongMatchesMap.remove(m)) == null) {
					oldEntry = m;
				} else {
					oldEntry.count++;
				}
				wrongMatchesMap.put(oldEntry, oldEntry);

			} else {
				numberOfCorrectMatches++;
			}

		}
		// Every answer with a non-null choice array adds to exactly one bucket, and one with no
		// correct pairs adds to bucket 0.
		correctAnswersCounter[numberOfCorrectMatches]++;
	}

	protected final void init(SentQuestion sentQuestion) {
		this.sentQuestion = sentQuestion;
		associateQuestion = (MatchingQuestion) sentQuestion.getQuestion();
		correctAnswersCounter = new int[associateQuestion.getItemCount() + 1];
	}

	public int[] getCorrectAnswersCounter() {
		return correctAnswersCounter;
	}

	public Set getWrongMatchesSet() {
		return wrongMatchesMap.keySet();
	}

	public SentQuestion getSentQuestion() {
		return sentQuestion;
	}

	public WrongMatchesTableModel getWrongMatchesTableModel() {
		wrongMatchesTableModel.updateTableData();
		return wrongMatchesTableModel;
	}

	private class WrongMatchesTableModel extends AbstractTableModel {

		private ArrayList dataList = new ArrayList();

		public WrongMatchesTableModel() {
			updateTableData();
		}

		public void updateTableData() {
			dataList.clear();
			dataList.addAll(MatchingResult.this.getWrongMatchesSet());
			fireTableDataChanged();
		}

		public Class getColumnClass(int column) {
			return columnClasses[column];
		}

		public int getColumnCount() {
			return columnClasses.length;
		}

		public int getRowCount() {
			return dataList.size();
		}

		public Object getValueAt(int row, int column) {
			Matching matching = (Matching) dataList.get(row);

			switch (column) {
			case COL_COUNT:
				// The limits 0, 1 and 2 pick the text: a count of 0 uses the zero-students
				// message, 1 the one-student message, and 2 or more the many-students message.
				return new ChoiceFormat(new double[] { 0, 1, 2 }, new String[] {
						Messages.getString("MatchingResult.zeroStudents"),
						Messages.getString("MatchingResult.oneStudent"),
						Messages.getString("MatchingResult.manyStudents") }).format(matching.count);
			case COL_LEFT:
				return matching.leftText;
			case COL_MATCHES:
				return MatchingAnswerPanel.ARROW_ICON;
			case COL_RIGHT:
				return matching.rightText;
			default:
				return null;
			}
		}

	}

	/**
	 * The column order matches the COL_ constants: count text, left text, arrow icon, right text.
	 */
	private static final Class[] columnClasses = new Class[] { String.class, String.class, ImageIcon.class, String.class };

}
