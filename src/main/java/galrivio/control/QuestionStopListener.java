package galrivio.control;

import galrivio.net.message.StopQuestionMessage;

/**
 * Is told when the server stops a question.
 */
public interface QuestionStopListener {

    /**
     * @return true to stay registered, false to be removed.
     */
    public boolean stopMessageReceived( StopQuestionMessage message );
}
