/*
 * Drives the running client window through its buttons and menus and checks the status label it
 * shows while connecting, being disconnected by either side, opening About and quitting. All tests
 * share the one frame started once by main. Every test that connects waits for "Connected to
 * server." before acting and closes its Peer at the end.
 */
package galrivio.gui.client;

import static galrivio.Gui.button;
import static galrivio.Gui.onEdt;
import static galrivio.Gui.waitFor;
import static galrivio.Gui.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Permission;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import galrivio.Gui;
import galrivio.Peer;
import galrivio.gui.AboutDialog;
import galrivio.net.ClientCommunicator;
import galrivio.net.message.DisconnectMessage;
import galrivio.qtypes.QuestionTypeFactory;

public class ClientMainFrameTest {
    /**
     * Shared by every test, so state such as the connection carries over from one test to the next
     * in whatever order JUnit runs them.
     */
    private static ClientMainFrame frame;

    @BeforeClass
    public static void start() {
        // main is expected to leave its frame in ClientMainFrame.instance, which is read right
        // after; the status wait below holds the tests back until the label reads as expected.
        ClientMainFrame.main(new String[0]);
        frame = ClientMainFrame.instance;
        // the state at start, before any test connects
        waitForStatus("Not connected.");
        assertFalse(button(frame, "Disconnect").isEnabled());
    }

    /**
     * Takes the first JLabel found in the content pane as the status line and returns its text, or
     * null when the pane has no label at all.
     */
    private static String status() {
        for (JLabel label : Gui.all(frame.getContentPane(), JLabel.class))
            return label.getText();
        return null;
    }

    private static void waitForStatus(String text) {
        // Polls until the status equals the text exactly, so the trailing period and any reason
        // must match too.
        waitFor(() -> text.equals(status()));
    }

    @Test
    public void startShowsButtonsMenusAndStatus() {
        assertTrue(frame.isShowing());
        assertEquals("GalriVio Client", frame.getTitle());
        button(frame, "Student questions");
        button(frame, "Connect");
        button(frame, "Disconnect");
        assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("Quit", frame.getJMenuBar().getMenu(0).getItem(0).getText());
        assertEquals("Help", frame.getJMenuBar().getMenu(1).getText());
        assertEquals("About", frame.getJMenuBar().getMenu(1).getItem(0).getText());
        // the client registers the answer side of the question types only
        assertTrue(QuestionTypeFactory.getType("freetext").getAnswerPanel() != null);
        assertNull(QuestionTypeFactory.getType("matching").getEditPanel());
        assertNull(QuestionTypeFactory.getType("mcq"));
    }

    @Test
    public void connectShowsTheReasonWhenNoServerListens() {
        // Clicked on the event thread; with nothing accepting the connection, the status carries
        // the reason after a dash.
        onEdt(() -> button(frame, "Connect").doClick());
        waitForStatus("Not connected - Connection refused.");
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        // No Connect click happens here; the test relies on the peer alone to bring the frame to
        // the connected state.
        Peer peer = new Peer(frame);
        waitForStatus("Connected to server.");
        assertFalse(button(frame, "Connect").isEnabled());
        onEdt(() -> button(frame, "Disconnect").doClick());
        waitForStatus("Not connected.");
        // The client closed the link itself rather than the peer doing so.
        assertTrue(peer.closedByClient());
        peer.close();
    }

    @Test
    public void serverEndsTheConnection() throws Exception {
        Peer peer = new Peer(frame);
        waitForStatus("Connected to server.");
        // The server's reason appears in the status with a period added, and the client drops its
        // communicator instance.
        peer.send(new DisconnectMessage("The lecture is over"));
        waitForStatus("Not connected - The lecture is over.");
        assertNull(ClientCommunicator.getInstance());
        peer.close();
    }

    @Test
    public void aboutNamesTheProgram() {
        onEdt(() -> frame.aboutMenuItem.doClick());
        // The predicate accepts any AboutDialog, so this waits for the first one that opens.
        AboutDialog about = window(AboutDialog.class, d -> true);
        assertTrue(Gui.all(about.getContentPane(), JLabel.class).stream()
                   .anyMatch(l -> "GalriVio Client".equals(l.getText())));
        // Disposed so the dialog does not stay open for later tests that look up windows.
        onEdt(() -> about.dispose());
    }

    @Test
    public void quitDisconnectsAndEndsTheProgram() throws Exception {
        Peer peer = new Peer(frame);
        waitForStatus("Connected to server.");
        // checkPermission allows everything, so removing this manager again in finally is
        // permitted. checkExit turns System.exit into an exception carrying the status, which
        // keeps the JVM and the remaining tests alive.
        System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission p) {
                }
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        try {
            // If the menu item ends the program, the exception from checkExit interrupts the
            // click, so reaching fail means exit was never called.
            onEdt(() -> frame.quitMenuItem.doClick());
            fail("the program did not end");
        } catch (RuntimeException e) {
            // The SecurityException arrives wrapped twice; its message holds the exit status,
            // which must be 0.
            assertEquals("exit 0", e.getCause().getCause().getMessage());
        } finally {
            // Removed in finally so a failed assertion never leaves exits blocked for the rest of
            // the run.
            System.setSecurityManager(null);
        }
        // Quitting also closed the link from the client side.
        assertTrue(peer.closedByClient());
        peer.close();
    }
}
