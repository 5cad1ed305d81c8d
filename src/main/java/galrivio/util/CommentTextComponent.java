package galrivio.util;

/**
 * Shows a question's text read-only, wrapped to a width of 30 columns.
 */
public class CommentTextComponent extends BaseTextArea {

    public CommentTextComponent() {
        setEditable( false );
        // Transparent, so the panel's background shows behind the text.
        setOpaque( false );
        // The 30 columns fix the preferred width that setText lays the text out at.
        setColumns( 30 );
    }

    public void setText( String text ) {
        super.setText( text );
        // Lays the text out at its width, so the preferred height covers every wrapped line.
        setSize( getPreferredSize().width, Short.MAX_VALUE );
    }
}
