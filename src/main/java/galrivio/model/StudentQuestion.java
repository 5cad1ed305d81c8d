package galrivio.model;

import java.io.Serializable;

/**
 * A question a student asks the lecturer.
 */
public class StudentQuestion implements Serializable {

    private String questionText;

    /** The id under which tables and ratings name this question. */
    private int serverSideId;

    /**
     * Every question starts unrated by this student, with both counts at zero.
     */
    private StudentQuestionRating questionRating =
        new StudentQuestionRating( StudentQuestionRating.NO_RATING );

    public StudentQuestion( String text ) {
        questionText = text;
    }

    public String getQuestionText() {
        return questionText;
    }

    /** Removes the white space around the text. */
    public void trimQuestionText() {
        // Changes the stored text itself, so every later read gets the trimmed form.
        questionText = questionText.trim();
    }

    public int getServerSideId() {
        return serverSideId;
    }

    public void setServerSideId( int id ) {
        serverSideId = id;
    }

    public StudentQuestionRating getQuestionRating() {
        return questionRating;
    }
}
