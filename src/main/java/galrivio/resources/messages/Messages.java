package galrivio.resources.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the program's texts from the bundle messages.properties beside this class.
 */
public class Messages {

    private static final String BUNDLE_NAME =
        "galrivio.resources.messages.messages";

    /**
     * Loaded once, when the class is first used; a missing bundle makes that first use fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle( BUNDLE_NAME );

    /** Private constructor that only exists to prevent the creation of
        instances. */
    private Messages() {}

    /**
     * Returns the text of the given key, or the key between exclamation marks when the bundle
     * lacks it.
     */
    public static String getString( String key ) {
        try {
            return RESOURCE_BUNDLE.getString( key );
        }
        catch( MissingResourceException e ) {
            // Example: a missing key "about" gives "!about!", so the gap shows on screen instead
            // of throwing.
            return '!' + key + '!';
        }
    }
}
