package galrivio.qtypes;

import galrivio.control.ResultObserver;

/**
 * Defines the interface for all GUIs displaying the result of a question.
 */
public interface ResultPanel extends ResultObserver {

    /**
     * Implementations observe the given result and should be detached with deregisterFromResult().
     */
    public void display(Result result);
    
    /**
     * This should be called before the panel is reused or discarded.
     */
    public void deregisterFromResult();
    
}
