package galrivio.control;

import galrivio.model.ClientRecord;
import galrivio.model.StudentQuestionRating;

/**
 * Receives the ratings of student questions.
 */
public interface QuestionRatingListener {

    /**
     * src is the rating client's own record, equal only to itself.
     */
    public void ratingReceived( StudentQuestionRating rating, ClientRecord src );
}
