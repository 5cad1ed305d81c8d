package galrivio.model;

import java.io.Serializable;

/**
 * A rating of a student question: sent alone it is one student's rating, kept by a question it
 * also counts all ratings of that question.
 */
public class StudentQuestionRating implements Serializable {

    /** The individual rating of a student who has not rated. */
    public static final int NO_RATING = -1;

    /** 1 for interested, 0 for not interested. */
    private int individualRating;

    private int questionId;

    private int interestedCount = 0;

    private int notInterestedCount = 0;

    /**
     * Both counts start at zero; the given rating is stored but not counted.
     */
    public StudentQuestionRating( int rating ) {
        individualRating = rating;
    }

    public int getIndividualRating() {
        return individualRating;
    }

    /**
     * Stores this student's own rating and counts it.
     */
    public void setIndividualRating( int rating ) {
        // Each call counts again, so setting a rating twice counts it twice.
        individualRating = rating;
        countRating( rating );
    }

    /**
     * Counts a rating, given here or by another student.
     */
    public void countRating( int rating ) {
        // Any other value, such as NO_RATING, counts nothing.
        if( rating == 1 )
            interestedCount++;
        else if( rating == 0 )
            notInterestedCount++;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId( int id ) {
        questionId = id;
    }

    public int getInterestedCount() {
        return interestedCount;
    }

    public int getNotInterestedCount() {
        return notInterestedCount;
    }
}
