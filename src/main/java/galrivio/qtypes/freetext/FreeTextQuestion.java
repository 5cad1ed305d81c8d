package galrivio.qtypes.freetext;

import galrivio.qtypes.Question;
import galrivio.qtypes.QuestionTypeFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A question answered with free text, optionally limited in length.
 */
public class FreeTextQuestion extends Question
{
    private String questionText;
    private int    maxAnswerChars = 0;
    
    public FreeTextQuestion()
    {
        super(QuestionTypeFactory.getType("freetext"));
    }

    /**
     * The limit is an attribute and the question text is the element's text content;
     * importTypeDataFrom reads the same layout back.
     */
    protected void exportTypeDataTo (Element root)
    {
        Document doc = root.getOwnerDocument();

        //Save the limit on # of characters that may be used for an answer
        root.setAttribute("maxAnswerChars", String.valueOf(maxAnswerChars));
        
        //Text of the question is stored inline, as the value of the root node
        root.appendChild(doc.createTextNode(questionText));
    }

    protected void importTypeDataFrom (Element root)
        throws Exception
    {
        //Get the limit on # of characters that may be used for an answer
        maxAnswerChars = Integer.parseInt(root.getAttribute("maxAnswerChars"));

        //Get the question text, stored as the value of the root node
        root.normalize();
        if (root.getFirstChild() != null)
        {
            questionText = root.getFirstChild().getNodeValue();
        }
        else
        {
            questionText = "";
        }
    }

    public void setMaxAnswerChars(int max)
    {
        // Negative limits are stored as their absolute value; 0 stays as "no limit".
        if (max < 0)
            max = Math.abs(max);

        // dataChanged fires only on a real change, so setting the same value twice does not mark
        // the question changed.
        if (maxAnswerChars != max)
        {
            maxAnswerChars = max;

            //Notify that this question has changed so it can be saved properly
            dataChanged();
        }
    }
    
    public int getMaxAnswerChars()
    {
        return maxAnswerChars;
    }
    
    public String getQuestionText()
    {
        return questionText == null ? "" : questionText;
    }
    
    public void setQuestionText(String s)
    {
        // Compares while allowing nulls; a null argument always counts as a change.
        if (s == null || questionText == null || !s.equals(questionText))
        {
            questionText = s;

            //Notify that this question has changed so it can be saved properly
            dataChanged();
        }
    }
    
    public Question cloneWithoutSolution()
    {
        //There is no solution data, so the super class clone is sufficient
        return (Question)super.clone();
    }
}
