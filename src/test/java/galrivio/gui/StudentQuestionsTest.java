/*
 * Drives the client's student questions dialog through its own widgets, with a Peer acting as the
 * server end of the socket. The frame, dialog, table model and table are looked up once and shared
 * by all tests. Before each test the model is cleared and a new connection made; after it the
 * connection is closed. The receive and ask helpers send questions through the peer and wait on
 * the event thread until that question is the model's last row, so the assertions that follow can
 * see it.
 */
package galrivio.gui;

import static galrivio.Gui.all;
import static galrivio.Gui.button;
import static galrivio.Gui.closeOptionDialog;
import static galrivio.Gui.onEdt;
import static galrivio.Gui.waitFor;
import static galrivio.Gui.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import galrivio.Peer;
import galrivio.gui.client.AskQuestionDialog;
import galrivio.gui.client.ClientMainFrame;
import galrivio.model.ClientStudentQuestionTableModel;
import galrivio.model.StudentQuestion;
import galrivio.model.StudentQuestionRating;

/**
 * The student questions dialog of the client.
 */
public class StudentQuestionsTest {
    private static ClientMainFrame frame;
    private static StudentQuestionsDialog dialog;
    private static ClientStudentQuestionTableModel model;
    private static JTable table;
    private Peer peer;

    @BeforeClass
    public static void start() {
        ClientMainFrame.main(new String[0]);
        frame = ClientMainFrame.instance;
        onEdt(() -> button(frame, "Student questions").doClick());
        // The dialog is opened through its button and waited for as a showing window; its
        // tableModel and questionTable fields are then read directly.
        dialog = window(StudentQuestionsDialog.class, d -> true);
        model = (ClientStudentQuestionTableModel) dialog.tableModel;
        table = dialog.questionTable;
    }

    @Before
    public void connect() throws Exception {
        // Each test therefore starts with its first question at row 0.
        onEdt(() -> model.clear());
        peer = new Peer(frame);
    }

    @After
    public void disconnect() throws Exception {
        peer.close();
    }

    /** Passes a student question on, as the server does, under the given id. */
    private void receive(String text, int id) throws Exception {
        StudentQuestion sq = new StudentQuestion(text);
        sq.setServerSideId(id);
        peer.send(sq);
        // Waiting on the id rather than the row count tells this question apart from rows already
        // present.
        waitFor(() -> model.getRowCount() > 0 && id == model
                .getStudentQuestion(model.getRowCount() - 1).getServerSideId());
    }

    /** Asks a question as this student; the server passes it back. */
    private void ask(String text) throws Exception {
        assertTrue(model.askQuestion(text));
        // askQuestion sends the question with an id it records as the student's own; echoing it
        // back is what adds it to the table.
        StudentQuestion sq = (StudentQuestion) peer.read();
        peer.send(sq);
        waitFor(() -> model.getRowCount() > 0 && sq.getServerSideId() == model
                .getStudentQuestion(model.getRowCount() - 1).getServerSideId());
    }

    private static void select(int row) {
        onEdt(() -> table.setRowSelectionInterval(row, row));
    }

    @Test
    public void askTheLecturer() throws Exception {
        onEdt(() -> button(dialog, "Ask").doClick());
        AskQuestionDialog ask = window(AskQuestionDialog.class, d -> true);
        JTextField remaining = all(ask, JTextField.class).get(0);
        JTextArea area = all(ask, JTextArea.class).get(0);
        assertEquals("200", remaining.getText());
        // "Why? " has 5 characters, so 42 copies give 210, ten more than the 200 the area accepts;
        // the area keeps the first 200 and the counter drops to 0.
        String longText = "Why? ".repeat(42);
        onEdt(() -> area.setText(longText));
        assertEquals(longText.substring(0, 200), area.getText());
        assertEquals("0", remaining.getText());

        // without a connection a message says so and the dialog stays open
        peer.close();
        // invokeLater is used because the click opens a modal option dialog, which would hold
        // invokeAndWait until it is closed.
        SwingUtilities.invokeLater(() -> button(ask, "Send").doClick());
        assertTrue(closeOptionDialog("OK").contains("You are not connected to the server."));
        assertTrue(ask.isShowing());

        // A new Peer reconnects the frame's communicator, so the same Send now reaches the server.
        peer = new Peer(frame);
        onEdt(() -> button(ask, "Send").doClick());
        assertEquals(longText.substring(0, 200), ((StudentQuestion) peer.read()).getQuestionText());
        assertFalse(ask.isShowing());
    }

    @Test
    public void receiveQuestions() throws Exception {
        // Hiding the dialog first shows that a received question makes it visible again.
        onEdt(() -> dialog.setVisible(false));
        // The spaces around the text are gone once the row shows, as the next assertion checks.
        receive("  Could you repeat that?  ", 5);
        assertTrue(dialog.isShowing());
        assertEquals("Could you repeat that?", table.getValueAt(0, 2));
        ask("My own question");
        assertEquals("<html><b>My own question</b></html>", table.getValueAt(1, 2));
        JTextArea text = all(dialog, JTextArea.class).get(0);
        // Selecting a row puts its question text into the dialog's first text area.
        select(0);
        assertEquals("Could you repeat that?", text.getText());
    }

    @Test
    public void rateAQuestion() throws Exception {
        receive("Other question", 5);
        select(0);
        onEdt(() -> button(dialog, "I'm interested").doClick());
        // The click sends this student's rating with the row's question id and 1 for interested.
        StudentQuestionRating rating = (StudentQuestionRating) peer.read();
        assertEquals(5, rating.getQuestionId());
        assertEquals(1, rating.getIndividualRating());
        // Column 0 counts interested ratings, column 1 not-interested ones, and column 3 shows
        // this student's own rating as a symbol.
        assertEquals(1, table.getValueAt(0, 0));
        assertEquals("+", table.getValueAt(0, 3));
        // A rated question can't be rated again, so the other rating button is disabled.
        assertFalse(button(dialog, "I'm not interested").isEnabled());

        // ratings of other students raise the counts
        StudentQuestionRating other = new StudentQuestionRating(0);
        other.setQuestionId(5);
        peer.send(other);
        // Rating 0 from another student raises the not-interested count in column 1; the wait
        // covers its passage through the socket.
        waitFor(() -> Integer.valueOf(1).equals(table.getValueAt(0, 1)));
    }

    @Test
    public void onlyOthersUnratedQuestionsCanBeRated() throws Exception {
        receive("Other question", 5);
        ask("Own question");
        receive("Rated question", 6);
        // Setting the individual rating directly marks row 2 as rated without going through the
        // network.
        model.getStudentQuestion(2).getQuestionRating().setIndividualRating(0);
        // Row 0 is another student's unrated question, row 1 this student's own and row 2 already
        // rated.
        assertTrue(model.canBeRated(0));
        assertFalse(model.canBeRated(1));
        assertFalse(model.canBeRated(2));

        // a rating of a question not in the table changes nothing
        StudentQuestionRating unknown = new StudentQuestionRating(1);
        unknown.setQuestionId(99);
        // Both ratings go over one connection, the unknown one first; the wait for the known count
        // comes before rows 0 and 1 are checked.
        peer.send(unknown);
        StudentQuestionRating known = new StudentQuestionRating(1);
        known.setQuestionId(6);
        peer.send(known);
        waitFor(() -> Integer.valueOf(1).equals(table.getValueAt(2, 0)));
        assertEquals(0, table.getValueAt(0, 0));
        assertEquals(0, table.getValueAt(1, 0));
    }

    @Test
    public void removeAndClear() throws Exception {
        receive("First", 1);
        receive("Second", 2);
        receive("Third", 3);
        select(1);
        onEdt(() -> button(dialog, "Remove").doClick());
        // Removing the middle row of three leaves First and Third, so Third moves up to row 1.
        assertEquals(2, table.getRowCount());
        assertEquals("Third", table.getValueAt(1, 2));

        select(0);
        // A Delete key press on the table removes the selected row, as the Remove button does.
        onEdt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(1, table.getRowCount());
        assertEquals("Third", table.getValueAt(0, 2));

        SwingUtilities.invokeLater(() -> button(dialog, "Clear table").doClick());
        closeOptionDialog("Don't remove");
        assertEquals(1, table.getRowCount());
        // closing the confirmation by its window keeps the table too
        SwingUtilities.invokeLater(() -> button(dialog, "Clear table").doClick());
        Window confirm = window(Window.class, w -> !all(w, JOptionPane.class).isEmpty());
        onEdt(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
        // An empty task run after the close lets any work it queued on the event thread finish
        // before the count is checked.
        onEdt(() -> {});
        assertEquals(1, table.getRowCount());
        SwingUtilities.invokeLater(() -> button(dialog, "Clear table").doClick());
        closeOptionDialog("Remove");
        // The table empties only after the Remove confirmation, so the test waits for it.
        waitFor(() -> table.getRowCount() == 0);
    }

    @Test
    public void sortByAColumn() throws Exception {
        receive("Less liked", 1);
        receive("Most liked", 2);
        StudentQuestionRating rating = new StudentQuestionRating(1);
        rating.setQuestionId(2);
        peer.send(rating);
        // Question 2 now has one interested rating and question 1 none.
        waitFor(() -> Integer.valueOf(1).equals(table.getValueAt(1, 0)));

        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(0);
        // The click lands in the middle of the header of column 0, the interested count.
        MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
                                          r.x + r.width / 2, r.y + r.height / 2, 1, false);
        onEdt(() -> header.dispatchEvent(click));
        // After the first click the row with count 1 comes first; a second click on the same
        // column reverses the order.
        assertEquals("Most liked", table.getValueAt(0, 2));
        onEdt(() -> header.dispatchEvent(click));
        assertEquals("Less liked", table.getValueAt(0, 2));
    }
}
