package galrivio.qtypes.matching;

import galrivio.qtypes.Answer;

/**
 * For each left item, the index of the chosen right-hand text in the list the client received.
 */
public class MatchingAnswer extends Answer {

	/**
	 * One past the last index for an item left unchosen; null when there are no items.
	 */
	private int[] chosenItemIndexes;

	/**
	 * Example: with 3 items, an item left unchosen holds 3.
	 */
	public int[] getChosenItemIndexes() {
		return chosenItemIndexes;
	}

	public void setChosenItemIndexes(int[] indexes) {
		chosenItemIndexes = indexes;
	}
}
