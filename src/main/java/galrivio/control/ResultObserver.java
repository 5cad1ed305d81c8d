package galrivio.control;

import galrivio.qtypes.Result;

/**
 * Is told when a result changes.
 */
public interface ResultObserver {

    /**
     * Called with the result object that changed, not a copy.
     */
    public void resultChanged( Result result );
}
