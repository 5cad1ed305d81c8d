package galrivio.qtypes.freetext;

import galrivio.qtypes.Answer;

/**
 * The text a student gives to a free-text question.
 */
public class FreeTextAnswer extends Answer
{
    private String answerText;

    /**
     * Null until setAnswerText is called.
     */
    public String getAnswerText()
    {
        return answerText;
    }

    public void setAnswerText(String text)
    {
        answerText = text;
    }
}
