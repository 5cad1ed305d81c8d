/*
 * Plays the server against a running client: a Peer sends question messages, the test finds the
 * answer dialog each one opens, fills it in on the event thread and reads back what the client
 * sends. Dialogs are found by the question or comment text they show, so each test uses text of
 * its own. The frame is started once for the class. Every test opens its own peer in the field,
 * and the @After method closes whichever peer is current, including one reopened mid-test.
 */
package galrivio.qtypes;

import static galrivio.Gui.all;
import static galrivio.Gui.button;
import static galrivio.Gui.onEdt;
import static galrivio.Gui.waitFor;
import static galrivio.Gui.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import galrivio.Gui;
import galrivio.Peer;
import galrivio.gui.client.AnswerQuestionDialog;
import galrivio.gui.client.ClientMainFrame;
import galrivio.net.ClientCommunicator;
import galrivio.net.message.ArtificialPayload;
import galrivio.net.message.QuestionMessage;
import galrivio.net.message.StopQuestionMessage;
import galrivio.qtypes.freetext.FreeTextAnswer;
import galrivio.qtypes.freetext.FreeTextQuestion;
import galrivio.qtypes.matching.MatchingAnswer;
import galrivio.qtypes.matching.MatchingQuestion;
import galrivio.util.CommentTextComponent;

/**
 * The client answers the questions a server sends.
 */
public class ClientAnswerTest {
    private static ClientMainFrame frame;
    /**
     * Set by every test; disconnect closes it after each one, so a test must assign it before
     * anything can fail.
     */
    private Peer peer;

    @BeforeClass
    public static void start() {
        ClientMainFrame.main(new String[0]);
        frame = ClientMainFrame.instance;
    }

    @After
    public void disconnect() throws Exception {
        peer.close();
    }

    /**
     * Builds a free-text question with an id; limit is the maximum answer length in characters,
     * and 0 means no limit.
     */
    private static FreeTextQuestion freeText(int id, String text, int limit) {
        FreeTextQuestion q = new FreeTextQuestion();
        q.setQuestionText(text);
        q.setMaxAnswerChars(limit);
        ((Question) q).setId(id);
        return q;
    }

    /**
     * Waits for an answer dialog holding a CommentTextComponent whose text is exactly the given
     * question text.
     */
    private static AnswerQuestionDialog dialogOf(String questionText) {
        return window(AnswerQuestionDialog.class, d -> all(d, CommentTextComponent.class).stream()
                      .anyMatch(c -> questionText.equals(c.getText())));
    }

    private static JTextArea answerArea(JDialog dialog) {
        // Takes the first editable text area as the place to type the answer; get throws if the
        // dialog has none.
        return all(dialog, JTextArea.class).stream().filter(a -> a.isEditable()).findFirst().get();
    }

    @Test
    public void answerFreeTextQuestion() throws Exception {
        peer = new Peer(frame);
        // Payload sizes of 0 send no artificial payloads, so the next peer.read returns the answer
        // itself.
        peer.send(new QuestionMessage(freeText(7, "Name a colour.", 10), 0, 0));
        AnswerQuestionDialog dialog = dialogOf("Name a colour.");
        // The first text field counts down the characters left.
        JTextField remaining = all(dialog, JTextField.class).get(0);
        assertEquals("10", remaining.getText());
        onEdt(() -> answerArea(dialog).setText("Turquoise and teal"));
        // With a limit of 10, the 18-character text is cut to its first ten characters, "Turquoise
        // " with its trailing space, and no characters remain.
        assertEquals("Turquoise ", answerArea(dialog).getText());
        assertEquals("0", remaining.getText());

        // without a connection a message says so and the dialog stays
        peer.close();
        // Queued rather than waited for, since this thread must go on to find and close the option
        // dialog the click opens.
        SwingUtilities.invokeLater(() -> button(dialog, "Send").doClick());
        assertTrue(Gui.closeOptionDialog("OK").contains("The message cannot be sent."));
        assertTrue(dialog.isShowing());

        // A new peer for the second attempt; the dialog still holds the cut text from before.
        peer = new Peer(frame);
        onEdt(() -> button(dialog, "Send").doClick());
        FreeTextAnswer answer = (FreeTextAnswer) peer.read();
        assertEquals(7, answer.getQuestionId());
        assertEquals("Turquoise ", answer.getAnswerText());
        // A successful send closes the dialog.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void answerMatchingQuestion() throws Exception {
        MatchingQuestion q = new MatchingQuestion();
        q.setCommentText("Match the capitals.");
        String[][] pairs = { { "France", "Paris" }, { "Italy", "Rome" }, { "Spain", "Madrid" } };
        for (int i = 0; i < pairs.length; i++) {
            q.setItemText(i, MatchingQuestion.LEFT, pairs[i][0]);
            q.setItemText(i, MatchingQuestion.RIGHT, pairs[i][1]);
        }
        // The clone is what gets the id and is sent, and its index map is what the boxes are
        // checked against below.
        MatchingQuestion sent = (MatchingQuestion) q.clone();
        ((Question) sent).setId(8);
        peer = new Peer(frame);
        // Only the copy without the solution crosses the connection, with its right-hand texts in
        // shuffled order.
        peer.send(new QuestionMessage(sent.cloneWithoutSolution(), 0, 0));

        AnswerQuestionDialog dialog = dialogOf("Match the capitals.");
        // Left-hand texts keep their order, so the first label is the first pair's country.
        assertEquals("France", all(dialog, JLabel.class).get(0).getText());
        JComboBox[] boxes = all(dialog, JComboBox.class).toArray(new JComboBox[0]);
        assertEquals(3, boxes.length);
        // each right-hand text at its shuffled place, none chosen
        int[] map = sent.getSerializedIndexMap();
        // map[j] is the original row whose right-hand text sits at position j, so position j must
        // show that row's capital.
        for (int j = 0; j < 3; j++)
            assertEquals(pairs[map[j]][1], boxes[0].getItemAt(j));
        assertEquals(-1, boxes[0].getSelectedIndex());

        // France right, Italy left out, Spain given Paris
        int paris = indexOf(map, 0);
        onEdt(() -> {
            boxes[0].setSelectedIndex(paris);
            boxes[2].setSelectedIndex(paris);
            button(dialog, "Send").doClick();
        });
        MatchingAnswer answer = (MatchingAnswer) peer.read();
        assertEquals(8, answer.getQuestionId());
        // A box left unselected is sent as 3, the number of items, while chosen boxes send the
        // shuffled position, not the original row.
        assertArrayEquals(new int[] { paris, 3, paris }, answer.getChosenItemIndexes());
    }

    /**
     * Inverse lookup in the index map: the position holding the given original row, or -1 if none
     * does.
     */
    private static int indexOf(int[] map, int row) {
        for (int j = 0; j < map.length; j++)
            if (map[j] == row)
                return j;
        return -1;
    }

    @Test
    public void stoppedQuestionExpires() throws Exception {
        peer = new Peer(frame);
        peer.send(new QuestionMessage(freeText(9, "Stopped soon?", 0), 0, 0));
        AnswerQuestionDialog dialog = dialogOf("Stopped soon?");
        // A stop for an id with no open dialog comes first, so only the stop for id 9 matches this
        // dialog.
        peer.send(new StopQuestionMessage(10));
        peer.send(new StopQuestionMessage(9));
        // Polled, since the stop arrives over the connection and is handled later.
        waitFor(() -> !button(dialog, "Send").isEnabled());
        assertTrue(all(dialog, JLabel.class).stream()
                   .anyMatch(l -> l.getText().contains("This question has expired.")));
        // Once expired, the dialog is disposed when closed.
        assertEquals(JDialog.DISPOSE_ON_CLOSE, dialog.getDefaultCloseOperation());
    }

    @Test
    public void payloadsOnReceptionAndAfterTheAnswer() throws Exception {
        peer = new Peer(frame);
        // 1000 is the payload the client returns when the question arrives, and 2000 the one it
        // sends after the answer.
        peer.send(new QuestionMessage(freeText(11, "Payload?", 0), 1000, 2000));
        // The reception payload comes back before anything is answered and carries the question's
        // id.
        ArtificialPayload reception = (ArtificialPayload) peer.read();
        assertEquals(1000, reception.getPayloadSize());
        assertEquals(11, reception.getQuestionId());

        AnswerQuestionDialog dialog = dialogOf("Payload?");
        onEdt(() -> button(dialog, "Send").doClick());
        assertEquals(11, ((FreeTextAnswer) peer.read()).getQuestionId());
        ArtificialPayload afterAnswer = (ArtificialPayload) peer.read();
        assertEquals(2000, afterAnswer.getPayloadSize());
        // The after-answer payload carries ANSWER_PAYLOAD instead of a question id and follows the
        // answer itself.
        assertEquals(ArtificialPayload.ANSWER_PAYLOAD, afterAnswer.getQuestionId());
        assertFalse(dialog.isShowing());

        // reception payloads sent while answers go out keep the stream readable
        ClientCommunicator client = ClientCommunicator.getInstance();
        FreeTextAnswer answer = new FreeTextAnswer();
        answer.setQuestionId(12);
        // Two threads write through the one communicator at the same time; if their writes
        // interleaved, a later read would fail or return something else.
        Thread receiving = new Thread(() -> {
            for (int i = 0; i < 300; i++)
                client.sendMessage(new ArtificialPayload(12, 100));
        });
        Thread answering = new Thread(() -> {
            for (int i = 0; i < 300; i++)
                client.sendMessage(answer);
        });
        receiving.start();
        answering.start();
        // 600 reads, one for each message from the two threads; the order between them is free,
        // but each must arrive whole.
        for (int i = 0; i < 600; i++) {
            Object message = peer.read();
            assertTrue(message instanceof ArtificialPayload || message instanceof FreeTextAnswer);
        }
        // Joined so neither thread is still sending when @After closes the peer.
        receiving.join();
        answering.join();
    }
}
