package galrivio.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that never holds more than a given number of characters. An insert that does not
 * fit is cut to what fits.
 */
public class LimitedSizeDocument extends PlainDocument {

    private int maxSize;

    public LimitedSizeDocument( int maxSize ) {
        this.maxSize = maxSize;
    }

    public void insertString( int offset, String str, AttributeSet a )
        throws BadLocationException
    {
        if( str == null )
            return;
        // Example: with maxSize 200 and 195 characters held, 5 are free, so a 10-character insert
        // keeps only its first 5.
        int free = maxSize - getLength();
        if( free <= 0 )
            return;
        if( str.length() > free )
            str = str.substring( 0, free );
        super.insertString( offset, str, a );
    }
}
