/*
 * Exercises the free-text type's parts as registered by QuestionTypeFactory. The edit panel writes
 * into a question when fields lose focus, the result collects answers and shows them in a table
 * fed on the event thread, and the document writer produces a PDF report. Questions are wrapped in
 * SentQuestion, whose result receives answers as a client's would, each from a new ClientRecord.
 */
package galrivio.qtypes.freetext;

import static galrivio.Gui.all;
import static galrivio.Gui.focusLost;
import static galrivio.Gui.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import galrivio.model.ClientRecord;
import galrivio.qtypes.QuestionType;
import galrivio.qtypes.QuestionTypeFactory;
import galrivio.qtypes.SentQuestion;

/**
 * The free-text question type as the lecturer's program runs it.
 */
public class FreeTextTest {
    private static QuestionType type;

    @BeforeClass
    public static void init() {
        // Every test fetches its panels and writer from this one registered type.
        QuestionTypeFactory.init(2);
        type = QuestionTypeFactory.getType("freetext");
    }

    private static FreeTextQuestion question(String text, int limit) {
        FreeTextQuestion q = new FreeTextQuestion();
        q.setQuestionText(text);
        q.setMaxAnswerChars(limit);
        return q;
    }

    /**
     * Adds an answer as if from a new client; the result applies the question's character limit to
     * it.
     */
    private static void answer(SentQuestion sent, String text) {
        FreeTextAnswer answer = new FreeTextAnswer();
        answer.setAnswerText(text);
        sent.getResult().addAnswer(answer, new ClientRecord());
    }

    @Test
    public void writeQuestionInEditPanel() {
        FreeTextQuestion q = new FreeTextQuestion();
        FreeTextEditPanel panel = (FreeTextEditPanel) type.getEditPanel();
        // The panel is shown with an empty question, so the limit starts unchecked.
        onEdt(() -> panel.display(q));
        JTextArea text = all(panel, JTextArea.class).get(0);
        JCheckBox limit = all(panel, JCheckBox.class).get(0);
        JFormattedTextField chars = all(panel, JFormattedTextField.class).get(0);
        assertFalse(limit.isSelected());

        onEdt(() -> text.setText("Why?"));
        // The question is updated on focus loss, which focusLost simulates.
        focusLost(text);
        assertEquals("Why?", q.getQuestionText());

        onEdt(() -> limit.doClick());
        // Ticking the limit box sets the limit to 200.
        assertEquals(200, q.getMaxAnswerChars());
        // A negative entry is stored and shown without its sign, so -50 becomes 50.
        onEdt(() -> chars.setText("-50"));
        focusLost(chars);
        assertEquals(50, q.getMaxAnswerChars());
        assertEquals("50", chars.getText());

        // Entering 0 turns the limit off: the box unticks and the number field is disabled.
        onEdt(() -> chars.setText("0"));
        focusLost(chars);
        assertEquals(0, q.getMaxAnswerChars());
        assertFalse(limit.isSelected());
        assertFalse(chars.isEnabled());
    }

    @Test
    public void answersAreCollectedAndListed() {
        SentQuestion sent = new SentQuestion(question("Name a colour.", 5), 1);
        // With a limit of 5, "Turquoise" is stored as "Turqu", while "Red" is kept whole.
        answer(sent, "Red");
        answer(sent, "Turquoise");
        assertEquals(2, sent.getResult().getAnswerCount());
        assertEquals("[Red, Turqu]",
                     ((FreeTextResult) sent.getResult()).getAnswerList().toString());

        SentQuestion unlimited = new SentQuestion(question("Comments?", 0), 2);
        answer(unlimited, "A long comment");
        FreeTextResultPanel panel = (FreeTextResultPanel) type.getResultPanel();
        // Before any row is chosen, the panel shows the first answer in full in the text area.
        onEdt(() -> panel.display(unlimited.getResult()));
        JTable table = all(panel, JTable.class).get(0);
        JTextArea whole = all(panel, JTextArea.class).get(0);
        assertEquals("A long comment", whole.getText());
        // an answer from another thread reaches the table on the event thread
        List<Boolean> toldOnEdt = new ArrayList<>();
        // Records, for each table-model event, whether it ran on the event thread.
        table.getModel().addTableModelListener(
            e -> toldOnEdt.add(SwingUtilities.isEventDispatchThread()));
        // Added from the test thread, not the event thread.
        answer(unlimited, "Another");
        // An empty task on the event thread lets the queued update run before the check; [true]
        // then means exactly one event, fired on that thread.
        onEdt(() -> {});
        assertEquals("[true]", toldOnEdt.toString());
        assertEquals(2, table.getRowCount());
        // Selecting the second row shows that answer in full in the text area.
        onEdt(() -> table.setRowSelectionInterval(1, 1));
        assertEquals("Another", whole.getText());
    }

    @Test
    public void pdfReportListsTheAnswers() throws Exception {
        SentQuestion answered = new SentQuestion(question("Name a colour.", 0), 1);
        answer(answered, "Red");
        // The empty answer leaves no text in the report, so Red and Blue follow each other with
        // only whitespace between.
        answer(answered, "");
        answer(answered, "Blue");
        SentQuestion unanswered = new SentQuestion(question("Anything else?", 0), 2);

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // Each SentQuestion becomes a numbered chapter that the writer fills, given the writer's
        // direct content for drawing.
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, pdf);
        document.open();
        SentQuestion[] sent = { answered, unanswered };
        for (int i = 0; i < sent.length; i++) {
            Chapter chapter = new Chapter(new Paragraph("Question " + (i + 1)), i + 1);
            type.getDocumentWriter().write(sent[i].getQuestion(), sent[i].getResult(), chapter,
                                           writer.getDirectContent());
            document.add(chapter);
        }
        document.close();

        // each chapter starts a page
        PdfTextExtractor extractor = new PdfTextExtractor(new PdfReader(pdf.toByteArray()));
        // The text of both pages is joined so one pattern can check the order across them.
        String text = extractor.getTextFromPage(1) + extractor.getTextFromPage(2);
        // The unanswered question's section says No answers after its Answers heading.
        assertTrue(text, text.matches("(?s).*Name a colour\\..*Answers.*Red\\s+Blue"
                                      + ".*Anything else\\?.*Answers.*No answers.*"));
    }
}
