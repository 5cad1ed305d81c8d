package galrivio.qtypes;

/**
 * Defines the interface for all GUIs capturing user answers to questions. They
 * are typically displayed at clients.
 */
public interface AnswerPanel {
	
	/**
	 * When modifiable is false, the panel is expected to show the question read-only.
	 */
	public void display(Question question, boolean modifiable);
	
	public void storeAnswer(Answer answer);

}
