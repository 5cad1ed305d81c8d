/*
 * Round-trips questions through XML text with the standard DOM and transformer APIs. save wraps a
 * question's exported elements in a root named by its type id and serializes them; load parses the
 * text and hands the root element to importFrom. The tests check that every field comes back and
 * how empty or missing parts are read.
 */
package galrivio.qtypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import galrivio.qtypes.freetext.FreeTextQuestion;
import galrivio.qtypes.matching.MatchingQuestion;

/**
 * Saving questions to XML and loading them back.
 */
public class QuestionXmlTest {

    @BeforeClass
    public static void init() {
        // The types are registered before any question is saved or loaded.
        QuestionTypeFactory.init(2);
    }

    private static String save(Question q) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The root takes the type id as its name; exportTo adds the question's own elements under
        // it.
        Element root = doc.createElement(q.getType().getId());
        doc.appendChild(root);
        q.exportTo(root);
        StringWriter xml = new StringWriter();
        TransformerFactory.newInstance().newTransformer()
            .transform(new DOMSource(doc), new StreamResult(xml));
        return xml.toString();
    }

    private static <Q extends Question> Q load(Q q, String xml) throws Exception {
        // The text is encoded as UTF-8 bytes for the parser, and importFrom gets the document's
        // root element, the same element save created.
        q.importFrom(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                     .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
        return q;
    }

    @Test
    public void saveAndLoadBack() throws Exception {
        FreeTextQuestion freeText = new FreeTextQuestion();
        freeText.setName("Sum");
        freeText.setQuestionText("What is 2 + 2?");
        freeText.setMaxAnswerChars(30);
        // Loaded into a fresh question so every checked value must have come through the XML.
        FreeTextQuestion loaded = load(new FreeTextQuestion(), save(freeText));
        assertEquals("Sum", loaded.getName());
        assertEquals("What is 2 + 2?", loaded.getQuestionText());
        assertEquals(30, loaded.getMaxAnswerChars());
        // The modify date survives the round trip as well.
        assertEquals(freeText.getModifyDate(), loaded.getModifyDate());

        MatchingQuestion matching = new MatchingQuestion();
        matching.setCommentText("Pairs");
        matching.setItemText(0, MatchingQuestion.LEFT, "one");
        matching.setItemText(0, MatchingQuestion.RIGHT, "1");
        matching.setItemText(1, MatchingQuestion.LEFT, "two");
        matching.setItemText(1, MatchingQuestion.RIGHT, "2");
        MatchingQuestion loadedMatching = load(new MatchingQuestion(), save(matching));
        assertEquals("Pairs", loadedMatching.getCommentText());
        assertEquals(2, loadedMatching.getItemCount());
        assertEquals("two", loadedMatching.getItemText(1, MatchingQuestion.LEFT));
        assertEquals("2", loadedMatching.getItemText(1, MatchingQuestion.RIGHT));
    }

    @Test
    public void loadQuestionsWithMissingOrEmptyParts() throws Exception {
        // An empty name element and a missing question text both load as empty strings, and
        // maxAnswerChars is read from the attribute of the inner element named after the type.
        FreeTextQuestion freeText = load(new FreeTextQuestion(),
            "<freetext><name/><freetext maxAnswerChars='5'/></freetext>");
        assertEquals("", freeText.getName());
        assertEquals("", freeText.getQuestionText());
        assertEquals(5, freeText.getMaxAnswerChars());

        // Item 0 has an empty left text, item 1 lacks a right element, and item 9 sits far past
        // the others.
        MatchingQuestion matching = load(new MatchingQuestion(),
            "<matching><matching><comment/><item number='0'><left/><right>R</right></item>"
            + "<item number='1'><left>L</left></item><item number='9'><left>X</left></item>"
            + "</matching></matching>");
        assertEquals("", matching.getCommentText());
        assertEquals("", matching.getItemText(0, MatchingQuestion.LEFT));
        assertEquals("R", matching.getItemText(0, MatchingQuestion.RIGHT));
        // A missing right element reads as an empty string too.
        assertEquals("", matching.getItemText(1, MatchingQuestion.RIGHT));
        // Though some items carry text, the item count is 0 for this input.
        assertEquals(0, matching.getItemCount());

        // An item with neither a left nor a right element makes loading throw.
        assertThrows(Exception.class, () -> load(new MatchingQuestion(),
            "<matching><matching><item number='0'/></matching></matching>"));
    }
}
