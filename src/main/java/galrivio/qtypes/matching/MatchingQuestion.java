/*
 * Holds a matching question's comment and up to MAX_ITEMS left and right text pairs, with change
 * notification through dataChanged, XML export and import, and Java serialization. clone produces
 * a copy that also carries a shuffled version: each row keeps its left text but shows the right
 * text of the item recorded in serializedIndexMap. cloneWithoutSolution then removes the real
 * pairs and the map, leaving only the shuffled texts. When such a copy is deserialized, readObject
 * falls back to the shuffled texts as the item texts.
 */
package galrivio.qtypes.matching;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Random;

import galrivio.qtypes.Question;
import galrivio.qtypes.QuestionTypeFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MatchingQuestion extends Question implements Serializable {
	private String commentText = "";

	public static final int MAX_ITEMS = 6;

	public static final int LEFT = 0;

	public static final int RIGHT = 1;

	/**
	 * contains the left and right text of each item
	 */
	private String[][] itemTexts = new String[MatchingQuestion.MAX_ITEMS][2];

	/**
	 * index for array "serializedItemTexts"
	 */
	private int[] serializedIndexMap;

	/**
	 * contains the item texts with the right texts shuffled
	 */
	private String[][] serializedItemTexts;

	public MatchingQuestion() {
		super(QuestionTypeFactory.getType("matching"));
	}

	/**
	 * Empty or never-set slots read as "", so callers can compare and display the text without
	 * null checks. An idx outside 0 to MAX_ITEMS-1 throws from the array access.
	 */
	public String getItemText(int idx, int position) {
		if (position != LEFT && position != RIGHT) {
			throw new IllegalArgumentException("itemPos must either be LEFT or RIGHT");
		}
		String tmp = itemTexts[idx][position];
		return tmp != null ? tmp : "";
	}

	/**
	 * Only trailing rows are trimmed, where either side is null or empty; gaps before the last
	 * complete row still count. With rows 0, 1 and 3 complete and row 2 empty, the result is 4.
	 * With only row 0 complete and row 1 half filled, it is 1.
	 */
	public int getItemCount() {
		int count = itemTexts.length;
		while (count > 0
				&& (itemTexts[count - 1][LEFT] == null || "".equals(itemTexts[count - 1][LEFT])
						|| itemTexts[count - 1][RIGHT] == null || "".equals(itemTexts[count - 1][RIGHT])))
			count--;
		return count;
	}

	public void setItemText(int idx, int position, String text) {
		if (position != LEFT && position != RIGHT) {
			throw new IllegalArgumentException("itemPos must either be LEFT or RIGHT");
		}
		itemTexts[idx][position] = text;
		dataChanged();
		// The shuffled copy no longer fits the texts, so the next clone shuffles them anew.
		serializedIndexMap = null;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		if (commentText == null || (this.commentText == null || !commentText.equals(this.commentText))) {
			this.commentText = commentText;
			dataChanged();
		}
	}

	private synchronized void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	/**
	 * Starts from the identity map and swaps each position i with a random position. It then
	 * builds rows whose left text comes from item i and whose right text comes from item
	 * serializedIndexMap[i]. For example, with three items and a resulting map of [2, 0, 1], row 0
	 * shows the right text of item 2, row 1 that of item 0 and row 2 that of item 1.
	 */
	void createSerializedItemTexts() {
		Random rnd = new Random();

		int numberOfItems = getItemCount();

		serializedIndexMap = new int[numberOfItems];
		for (int i = 0; i < serializedIndexMap.length; i++) {
			serializedIndexMap[i] = i;
		}

		for (int i = 0; i < numberOfItems; i++) {
			int swapIdx = rnd.nextInt(numberOfItems);
			int tmp = serializedIndexMap[swapIdx];
			serializedIndexMap[swapIdx] = serializedIndexMap[i];
			serializedIndexMap[i] = tmp;
		}

		serializedItemTexts = new String[numberOfItems][2];

		for (int i = 0; i < numberOfItems; i++) {
			serializedItemTexts[i][LEFT] = itemTexts[i][LEFT];
			serializedItemTexts[i][RIGHT] = itemTexts[serializedIndexMap[i]][RIGHT];
		}
	}

	public int[] getSerializedIndexMap() {
		return serializedIndexMap;
	}

	public String[][] getSerializedItemTexts() {
		return serializedItemTexts;
	}

	protected void exportTypeDataTo(Element qinfo) {
		Document doc = qinfo.getOwnerDocument();

		Element qcomment = doc.createElement("comment");
		// The count is written as an attribute. Then every item from 0 up to that count is
		// exported, and empty inner rows are written as empty left and right elements.
		qcomment.setAttribute("itemCount", String.valueOf(getItemCount()));
		qcomment.appendChild(doc.createTextNode(commentText));
		qinfo.appendChild(qcomment);

		int itemCount = getItemCount();

		for (int i = 0; i < itemCount; i++) {
			Element qitem = doc.createElement("item");
			qitem.setAttribute("number", String.valueOf(i));

			Element leftTextNode = doc.createElement("left");
			leftTextNode.appendChild(doc.createTextNode(getItemText(i, MatchingQuestion.LEFT)));
			qitem.appendChild(leftTextNode);

			Element rightTextNode = doc.createElement("right");
			rightTextNode.appendChild(doc.createTextNode(getItemText(i, MatchingQuestion.RIGHT)));
			qitem.appendChild(rightTextNode);

			qinfo.appendChild(qitem);
		}
	}

	protected void importTypeDataFrom(Element questionData) throws Exception {
		NodeList tmpList = questionData.getElementsByTagName("comment");
		if (!(tmpList.getLength() == 1)) {
			throw new Exception("Mismatched data. \"Associate\"-DOM node must have exactly one comment element.");
		}

		Element node = (Element) tmpList.item(0);
		// Only the first child node's value is read; an element with no child yields "".
		if (node.getFirstChild() != null)
			commentText = node.getFirstChild().getNodeValue();
		else
			commentText = "";

		NodeList itemList = questionData.getElementsByTagName("item");
		for (int i = 0; i < itemList.getLength(); i++) {
			node = (Element) itemList.item(i);
			int idx = Integer.parseInt(node.getAttribute("number"));
			// Items numbered MAX_ITEMS or higher are skipped, and a missing left or right element
			// clears that side to "". Slots that no item in the data names keep their previous
			// texts.
			if (idx < MatchingQuestion.MAX_ITEMS) {
				NodeList leftItems = node.getElementsByTagName("left");

				if (leftItems.getLength() >= 1 && leftItems.item(0).getFirstChild() != null)
					itemTexts[idx][LEFT] = leftItems.item(0).getFirstChild().getNodeValue();
				else
					itemTexts[idx][LEFT] = "";

				NodeList rightItems = node.getElementsByTagName("right");
				if (rightItems.getLength() >= 1 && rightItems.item(0).getFirstChild() != null)
					itemTexts[idx][RIGHT] = rightItems.item(0).getFirstChild().getNodeValue();
				else
					itemTexts[idx][RIGHT] = "";
			}
		}
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

		ois.defaultReadObject();

		// A copy made by cloneWithoutSolution is written with itemTexts null, so after reading it
		// the shuffled texts take the place of the item texts.
		if (itemTexts == null)
			itemTexts = serializedItemTexts;
	}

	public Object clone() {
		try {
			MatchingQuestion ret;

			ret = (MatchingQuestion) super.clone();

			// Each row is copied so the clone's arrays are its own, and setItemText on one
			// question leaves the other unchanged.
			if (itemTexts != null) {
				ret.itemTexts = new String[itemTexts.length][];
				for (int i = 0; i < itemTexts.length; i++) {
					ret.itemTexts[i] = itemTexts[i].clone();
				}
			}
			if (serializedItemTexts != null) {
				ret.serializedItemTexts = new String[serializedItemTexts.length][];
				for (int i = 0; i < serializedItemTexts.length; i++) {
					ret.serializedItemTexts[i] = serializedItemTexts[i].clone();
				}
			}
			// A question with no shuffle yet gets a fresh one built on the clone, so the returned
			// clone carries serializedIndexMap and serializedItemTexts.
			if (serializedIndexMap != null)
				ret.serializedIndexMap = serializedIndexMap.clone();
			else
				ret.createSerializedItemTexts();

			return ret;
		} catch (Throwable e) {
			// Any throwable, checked or not, is rethrown unchanged through sneakyThrow rather than
			// wrapped, so clone declares no exceptions.
			throw MatchingQuestion.<RuntimeException> sneakyThrow(e);
		}
	}

	public Question cloneWithoutSolution() {
		MatchingQuestion copy = (MatchingQuestion) clone();
		// Clearing the real pairs and the map leaves the copy with only the comment and the
		// shuffled rows.
		copy.itemTexts = null;
		copy.serializedIndexMap = null;
		return copy;
	}

	/**
	 * rethrows the given throwable unchanged, even if it is a checked exception
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so a checked throwable passes through even though callers
		// only see the declared RuntimeException return type.
		throw (T) thrown;
	}
}
