package galrivio.control;

import java.util.EventObject;

import galrivio.qtypes.Question;

/**
 * Tells that a question's data has changed; the question is the source.
 */
public class QuestionChangeEvent extends EventObject {

    private boolean logEvent;

    /**
     * The question is handed to EventObject as the source; the log flag is fixed for the event's
     * whole life.
     */
    public QuestionChangeEvent( Question source, boolean logEvent ) {
        super( source );
        this.logEvent = logEvent;
    }

    /** Whether the change should be logged. */
    public boolean isLogEvent() {
        return logEvent;
    }
}
