/*
 * Builds a modeless dialog that shows its owner frame's title, centred, above an OK button that
 * disposes it; show centres the dialog on that owner before displaying it.
 */
package galrivio.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import galrivio.resources.messages.Messages;

/**
 * A small dialog naming the program, which is the owner's title.
 */
public class AboutDialog
    extends JDialog
{
    public AboutDialog( Frame owner ) {
        // The false argument makes the dialog modeless, so the owner stays usable while it shows.
        super( owner, Messages.getString("about"), false );
        JLabel nameLabel = new JLabel( owner.getTitle(), JLabel.CENTER );
        nameLabel.setBorder( BorderFactory.createEmptyBorder(20, 40, 14, 40) );
        getContentPane().add( nameLabel, BorderLayout.CENTER );

        JButton okButton = new JButton( "OK" );
        okButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent event ) {
                    dispose();
                }
            });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add( okButton );
        getContentPane().add( buttonPanel, BorderLayout.SOUTH );
        setResizable( false );
        // Packing last sizes the non-resizable dialog to fit the bordered label and the button
        // panel.
        pack();
    }

    public void show() {
        setLocationRelativeTo( getOwner() );
        super.show();
    }
}
