package galrivio.gui.client;

import java.awt.Component;

import javax.swing.JOptionPane;

import galrivio.resources.messages.Messages;

/**
 * Message dialog for informing the client that he cannot send a message.
 */
public class NoConnectionDialog {
    //------------------------------------------------------------------------

    /** Private constructor that only exists to prevent the creation of
        instances. */
    private NoConnectionDialog() {}

    //------------------------------------------------------------------------

    /**
     * Shows the message dialog.
     *
     * @param parent The parent component for the dialog.
     */
    public static void show( Component parent ) {
        // HTML markup gives a bold heading and line breaks in the message; the title is left
        // empty.
        JOptionPane.showMessageDialog
            (parent,
             "<html><b>" +
             Messages.getString("NoConnectionDialog.cannotSendMessage") +
             "</b><br><br>" +
             Messages.getString("NoConnectionDialog.notConnectedLine1") + "<br>" + 
             Messages.getString("NoConnectionDialog.notConnectedLine2") + "</html>",
             "", 
             JOptionPane.INFORMATION_MESSAGE);
    }
}
