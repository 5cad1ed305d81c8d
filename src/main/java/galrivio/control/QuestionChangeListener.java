package galrivio.control;

/**
 * Is told of each change of a question's data.
 */
public interface QuestionChangeListener {

    /**
     * Called once for each change; the event's source is the changed question.
     */
    public void questionChanged( QuestionChangeEvent event );
}
