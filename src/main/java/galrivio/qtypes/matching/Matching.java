package galrivio.qtypes.matching;

import java.io.Serializable;

/**
 * A wrong pairing of a left and a right text, with how many students chose it. Ordered by its
 * texts, never by its count.
 */
public class Matching implements Comparable, Serializable {

	public String leftText;

	public String rightText;

	/**
	 * Starts at 1 for the student whose choice created the pairing.
	 */
	public int count = 1;

	public Matching(String leftText, String rightText) {
		this.leftText = leftText;
		this.rightText = rightText;
	}

	/**
	 * The left texts decide first, then the right texts; the count never decides.
	 */
	public int compareTo(Object o) {
		Matching other = (Matching) o;
		int c = leftText.compareTo(other.leftText);
		return c != 0 ? c : rightText.compareTo(other.rightText);
	}
}
