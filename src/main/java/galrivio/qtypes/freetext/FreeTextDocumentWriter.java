/*
 * Renders one free-text question and its collected answers into a PDF section. The question text
 * becomes a paragraph, followed by an unnumbered sub-section that holds a symbol-marked list of
 * the non-empty answers. When no answers remain after filtering, the list holds a single "no
 * answers" item instead.
 */
package galrivio.qtypes.freetext;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.FontFactory;
import com.lowagie.text.List;
import com.lowagie.text.ListItem;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.IOException;
import java.util.Iterator;

import galrivio.qtypes.DocumentWriter;
import galrivio.qtypes.Question;
import galrivio.qtypes.Result;
import galrivio.resources.ExportDocumentProperties;
import galrivio.resources.messages.Messages;

public class FreeTextDocumentWriter
    implements DocumentWriter, ExportDocumentProperties
{
    public FreeTextDocumentWriter()
    {
    }

    public void write(Question theQuestion,
                      Result   quest_res,
                      Section  questSection,
                      PdfContentByte pcb)
        throws IOException, DocumentException
    {
        FreeTextQuestion question = (FreeTextQuestion)theQuestion;
        FreeTextResult result = (FreeTextResult)quest_res;
        
        // Add the question text to the document
        questSection.add(new Paragraph(question.getQuestionText(), TEXT_FONT));
            
        // Add a sub-section for the answers
        Iterator answers = result.getAnswerList().iterator();
        // The first argument to addSection is the sub-section's indentation; the title is the
        // localized "answers" heading.
        Section answersSection = questSection.addSection(
            14.17325f, new Paragraph(Messages.getString("answers"), SUBSECTION_FONT));

        // A number depth of 0 suppresses the section number in the sub-section heading.
        answersSection.setNumberDepth(0);
            
        // Output the answers into a list
        List answerList = new List(false, 20);

        answerList.setListSymbol(
            new Chunk("\u2022",
                      FontFactory.getFont(FontFactory.HELVETICA, 20)));

        while( answers.hasNext() )
        {
            String answer = answers.next().toString();

            // Empty answers are skipped, so the answers "", "yes" and "" produce a single list
            // item.
            if( ! "".equals( answer ) )
            {
                answerList.add(new ListItem(answer, TEXT_FONT));
            }
        }

        // Checked after filtering, so a result holding only empty strings also gets the
        // placeholder item.
        if( 0 == answerList.getItems().size() )
        {
            answerList.add(
                new ListItem(
                    Messages.getString("FreeTextDocumentWriter.NoAnswersAvailable"),
                    TEXT_FONT));
        }
        
        answersSection.add(answerList);
    }
}
