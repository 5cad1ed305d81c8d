/*
 * Connects the OS X application menu to the client's main frame: About and Quit click the frame's
 * menu items, and Preferences is disabled.
 */
package galrivio.gui.client;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Uses the OS X specific classes so it must only be loaded when
 * running under OS X.
 */
public class OSXMenus {

    public OSXMenus() {
        Application app = new Application();
        app.setEnabledPreferencesMenu( false );

        final ClientMainFrame mainFrame = ClientMainFrame.instance;
        // Without a frame, nothing is hooked up beyond disabling Preferences.
        if( mainFrame == null ) {
            System.err.println
                ("Class OSXMenus must not be loaded before " +
                 "ClientMainFrame.instance is set.");
            new Throwable().printStackTrace();
            return;
        }
        app.addApplicationListener( new ApplicationAdapter() {
                public void handleAbout( ApplicationEvent evt ) {
                    mainFrame.aboutMenuItem.doClick();
                    evt.setHandled( true );
                }

                public void handleQuit( ApplicationEvent evt ) {
                    mainFrame.quitMenuItem.doClick();
                    // Reporting the quit as unhandled leaves quitting to the frame's own closing
                    // handler, which the clicked item triggers.
                    evt.setHandled( false );
                }
            });
    }
}
