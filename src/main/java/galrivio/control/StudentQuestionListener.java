/*
 * Callback receiving each student question together with the record of the client that sent it.
 */
package galrivio.control;

import galrivio.model.ClientRecord;
import galrivio.model.StudentQuestion;

/**
 * Receives the questions students ask.
 */
public interface StudentQuestionListener {

    public void studentQuestionReceived( StudentQuestion studentQuestion,
                                         ClientRecord src );
}
