package galrivio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds components in the program's windows and waits for the event thread.
 */
public class Gui {

    /**
     * Searches depth first through all descendants; the root itself is never included.
     */
    public static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    public static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        // fail throws, so the null return is never reached.
        fail("no button " + text);
        return null;
    }

    /** The showing window of the given type that the predicate accepts, waited for. */
    public static <T extends Window> T window(Class<T> type, Predicate<T> accept) {
        // A list lets the lambda hand out the window it found.
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && accept.test(type.cast(w))) {
                    found.add(type.cast(w));
                    return true;
                }
            return false;
        });
        return found.get(0);
    }

    /** The message of the option dialog now showing, which the named button closes. */
    public static String closeOptionDialog(String buttonText) {
        // Any showing window that holds an option pane will do. Callers open the dialog with
        // invokeLater, since a modal dialog opened inside invokeAndWait would keep that call from
        // returning.
        Window dialog = window(Window.class, w -> !all(w, JOptionPane.class).isEmpty());
        JOptionPane pane = all(dialog, JOptionPane.class).get(0);
        onEdt(() -> button(pane, buttonText).doClick());
        assertNotNull(pane.getMessage());
        return pane.getMessage().toString();
    }

    /** Tells the component's focus listeners that it lost the focus. */
    public static void focusLost(Component c) {
        // Calls the listeners directly, so no real change of focus is needed.
        FocusEvent lost = new FocusEvent(c, FocusEvent.FOCUS_LOST);
        onEdt(() -> {
            for (FocusListener l : c.getFocusListeners())
                l.focusLost(lost);
        });
    }

    public static void onEdt(Runnable r) {
        try {
            // Exceptions thrown on the event thread come back wrapped in a RuntimeException.
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits up to ten seconds for the condition, checked on the event thread. */
    public static void waitFor(BooleanSupplier condition) {
        // Checks every 50 ms for up to 10000 ms, then fails the test.
        long end = System.currentTimeMillis() + 10000;
        // An array, because the lambda cannot assign a local variable.
        boolean[] met = new boolean[1];
        while (System.currentTimeMillis() < end) {
            onEdt(() -> met[0] = condition.getAsBoolean());
            if (met[0])
                return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
