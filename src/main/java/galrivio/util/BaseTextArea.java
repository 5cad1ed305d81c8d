package galrivio.util;

import javax.swing.JTextArea;

/**
 * The program's text area: it wraps lines at word boundaries, since its scroll panes have no
 * horizontal bar.
 */
public class BaseTextArea extends JTextArea {

    public BaseTextArea() {
        setLineWrap( true );
        // Breaks lines between words rather than inside a word.
        setWrapStyleWord( true );
    }
}
