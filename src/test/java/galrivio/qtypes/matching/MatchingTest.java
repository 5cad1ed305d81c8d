/*
 * Exercises the matching type's lecturer-side parts. The edit panel fills a question field by
 * field, a SentQuestion freezes a copy that is sent shuffled and without its solution, and the
 * result counts how many matches each answer got right and which wrong pairs were chosen. Answers
 * are built in shuffled positions through the question's serialized index map, the same form the
 * client sends, so the answer helper turns original row numbers into those positions first.
 */
package galrivio.qtypes.matching;

import static galrivio.Gui.all;
import static galrivio.Gui.focusLost;
import static galrivio.Gui.onEdt;
import static galrivio.Gui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JTextArea;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.junit.BeforeClass;
import org.junit.Test;

import galrivio.model.ClientRecord;
import galrivio.qtypes.QuestionTypeFactory;
import galrivio.qtypes.SentQuestion;

/**
 * The matching question type as the lecturer's program runs it.
 */
public class MatchingTest {

    @BeforeClass
    public static void init() {
        QuestionTypeFactory.init(2);
    }

    /**
     * Left texts are L0, L1 and so on, with the right texts given in order, so row i is the
     * correct match for item i.
     */
    private static MatchingQuestion question(String... rightTexts) {
        MatchingQuestion q = new MatchingQuestion();
        q.setCommentText("Match them.");
        for (int i = 0; i < rightTexts.length; i++) {
            q.setItemText(i, MatchingQuestion.LEFT, "L" + i);
            q.setItemText(i, MatchingQuestion.RIGHT, rightTexts[i]);
        }
        return q;
    }

    /** Answers with the shuffled positions of the given original rows; -1 leaves an item out. */
    private static void answer(SentQuestion sent, int... rows) {
        // The map of the frozen copy held by sent; map[j] is the original row at shuffled position
        // j, so with map {2,0,1} row 0 becomes position 1.
        int[] map = ((MatchingQuestion) sent.getQuestion()).getSerializedIndexMap();
        int[] chosen = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // A row not found in the map, such as -1, stays at map.length, the value that marks an
            // item left out.
            chosen[i] = map.length;
            for (int j = 0; j < map.length; j++)
                if (map[j] == rows[i])
                    chosen[i] = j;
        }
        MatchingAnswer answer = new MatchingAnswer();
        // One index per left-hand item, in item order.
        answer.setChosenItemIndexes(chosen);
        sent.getResult().addAnswer(answer, new ClientRecord());
    }

    @Test
    public void writeQuestionInEditPanel() {
        MatchingQuestion q = new MatchingQuestion();
        MatchingEditPanel panel = (MatchingEditPanel) QuestionTypeFactory.getType("matching")
            .getEditPanel();
        onEdt(() -> panel.display(q));
        JTextArea comment = all(panel, JTextArea.class).get(0);
        onEdt(() -> comment.setText("Match the capitals."));
        // The comment reaches the question when its area loses focus.
        focusLost(comment);
        MatchingEditPanel.ItemTextField[] fields =
            all(panel, MatchingEditPanel.ItemTextField.class)
            .toArray(new MatchingEditPanel.ItemTextField[0]);
        // One field per side for each of the MAX_ITEMS items.
        assertEquals(2 * MatchingQuestion.MAX_ITEMS, fields.length);
        for (int i = 0; i < fields.length; i++) {
            MatchingEditPanel.ItemTextField field = fields[i];
            // Each field's text names its index and position, so T50 is item 5's left side and T51
            // its right.
            onEdt(() -> field.setText("T" + field.index + field.position));
            focusLost(field);
        }
        assertEquals("Match the capitals.", q.getCommentText());
        // Filling every field gives 6 items.
        assertEquals(6, q.getItemCount());
        assertEquals("T50", q.getItemText(5, MatchingQuestion.LEFT));
        assertEquals("T51", q.getItemText(5, MatchingQuestion.RIGHT));
    }

    @Test
    public void sentQuestionIsFixedAndGoesOutShuffledWithoutSolution() throws Exception {
        MatchingQuestion q = question("R0", "R1", "R2");
        // The SentQuestion holds its own copy with id 4, so later edits to q do not reach it.
        SentQuestion sent = new SentQuestion(q, 4);
        MatchingQuestion fixed = (MatchingQuestion) sent.getQuestion();
        assertEquals(4, fixed.getId());
        q.setItemText(0, MatchingQuestion.LEFT, "changed");
        assertEquals("L0", fixed.getItemText(0, MatchingQuestion.LEFT));
        // The held copy refuses edits with a runtime exception.
        assertThrows(RuntimeException.class, () -> fixed.setName("x"));
        assertThrows(RuntimeException.class, () -> fixed.setCommentText("x"));

        // a copy edited after it was cloned goes out with its own items
        MatchingQuestion copy = (MatchingQuestion) q.clone();
        copy.setItemText(3, MatchingQuestion.LEFT, "L3");
        copy.setItemText(3, MatchingQuestion.RIGHT, "R3");
        MatchingQuestion sentCopy = (MatchingQuestion) new SentQuestion(copy, 5).getQuestion()
            .cloneWithoutSolution();
        // The copy's fourth item, added after cloning, is among the sent texts.
        assertEquals(4, sentCopy.getSerializedItemTexts().length);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serialized as over the network; the received copy has no index map, so it cannot tell
        // which matches are correct.
        new ObjectOutputStream(bytes).writeObject(fixed.cloneWithoutSolution());
        MatchingQuestion received = (MatchingQuestion) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertNull(received.getSerializedIndexMap());
        assertEquals(3, received.getItemCount());
        int[] map = fixed.getSerializedIndexMap();
        for (int j = 0; j < 3; j++) {
            assertEquals("L" + j, received.getItemText(j, MatchingQuestion.LEFT));
            // Left texts keep their order, while right text j is the one from row map[j].
            assertEquals("R" + map[j], received.getItemText(j, MatchingQuestion.RIGHT));
        }
    }

    @Test
    public void resultsShowCorrectCountsAndWrongMatches() {
        // Three receivers but only two answers, which leaves one receiver in the No answer slice.
        SentQuestion sent = new SentQuestion(question("R0", "R1", "R2"), 1);
        for (int i = 0; i < 3; i++)
            sent.addReceiver(new ClientRecord());
        // The first answer matches all three; the second swaps rows 1 and 2 and gets only item 0
        // right.
        answer(sent, 0, 1, 2);
        answer(sent, 0, 2, 1);
        MatchingResultPanel panel = (MatchingResultPanel) QuestionTypeFactory.getType("matching")
            .getResultPanel();
        onEdt(() -> panel.display(sent.getResult()));
        ChartPanel chart = all(panel, ChartPanel.class).get(0);
        PieDataset pie = ((PiePlot) chart.getChart().getPlot()).getDataset();
        assertEquals(1, pie.getValue("3 correct").intValue());
        assertEquals(1, pie.getValue("1 correct").intValue());
        assertEquals(0, pie.getValue("0 correct").intValue());
        assertEquals(1, pie.getValue("No answer").intValue());

        TableModel wrong = ((MatchingResult) sent.getResult()).getWrongMatchesTableModel();
        // The swap yields two wrong pairs, L1 with R2 and L2 with R1, each chosen by one student;
        // column 3 holds the wrong right-hand text.
        assertEquals(2, wrong.getRowCount());
        assertEquals("one student", wrong.getValueAt(0, 0));
        assertEquals("L1", wrong.getValueAt(0, 1));
        assertEquals("R2", wrong.getValueAt(0, 3));

        // a further answer redraws the chart
        answer(sent, 1, 0, 2);
        // Polled until the redrawn chart shows no unanswered receiver.
        waitFor(() -> ((PiePlot) chart.getChart().getPlot()).getDataset()
                .getValue("No answer").intValue() == 0);
    }

    @Test
    public void resultCountsMatchesByTheirTexts() {
        // Rows 0 and 1 share the right text "same", so swapping them still counts as correct.
        SentQuestion sent = new SentQuestion(question("same", "same", "R2", "R3"), 1);
        MatchingResult result = (MatchingResult) sent.getResult();
        // First answer: items 0 and 1 swap the two "same" texts, item 2 takes R3 and item 3 is
        // left out, giving 2 correct. Second: items 0 and 1 are correct and items 2 and 3 swap R3
        // and R2, again 2 correct.
        answer(sent, 1, 0, 3, -1);
        answer(sent, 0, 1, 3, 2);
        // An answer with no indexes set adds nothing to the counter below.
        MatchingAnswer empty = new MatchingAnswer();
        result.addAnswer(empty, new ClientRecord());
        // equal right-hand texts count as correct, an item left out counts as neither
        assertArrayEquals(new int[] { 0, 0, 2, 0, 0 }, result.getCorrectAnswersCounter());
        // Here L2 with R3, chosen twice, comes before L3 with R2, chosen once.
        Matching[] wrong = (Matching[]) result.getWrongMatchesSet().toArray(new Matching[0]);
        assertEquals(2, wrong.length);
        assertEquals("L2 R3 2", wrong[0].leftText + " " + wrong[0].rightText + " " + wrong[0].count);
        assertEquals("L3 R2 1", wrong[1].leftText + " " + wrong[1].rightText + " " + wrong[1].count);
        TableModel table = result.getWrongMatchesTableModel();
        // A pair chosen by more than one student is labelled "several students".
        assertEquals("several students", table.getValueAt(0, 0));
    }
}
