package galrivio.util;

import javax.swing.JTextField;

/**
 * The program's text field.
 */
public class BaseTextField extends JTextField {
}
