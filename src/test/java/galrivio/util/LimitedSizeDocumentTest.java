/*
 * Fills a 10-character LimitedSizeDocument: of 8 characters inserted after "Hello" only the 5 that
 * fit go in, a further insert into the full text adds nothing, and freed room takes text again.
 */
package galrivio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LimitedSizeDocumentTest {

    @Test
    public void insertIsCutToWhatFits() throws Exception {
        LimitedSizeDocument doc = new LimitedSizeDocument(10);
        doc.insertString(0, "Hello", null);
        doc.insertString(2, "ABCDEFGH", null);
        assertEquals("HeABCDEllo", doc.getText(0, doc.getLength()));
        doc.insertString(0, "x", null);
        assertEquals("HeABCDEllo", doc.getText(0, doc.getLength()));
        doc.remove(0, 2);
        doc.insertString(0, "He", null);
        assertEquals("HeABCDEllo", doc.getText(0, doc.getLength()));
    }
}
