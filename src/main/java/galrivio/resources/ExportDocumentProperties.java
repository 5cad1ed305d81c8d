/*
 * Holds two shared iText fonts: 11-point Helvetica for body text and 12-point bold Helvetica for
 * subsection headings.
 */
package galrivio.resources;

import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;

/**
 * Fonts shared by the document writers.
 */
public interface ExportDocumentProperties {

    public static final Font TEXT_FONT =
        FontFactory.getFont( FontFactory.HELVETICA, 11 );

    public static final Font SUBSECTION_FONT =
        FontFactory.getFont( FontFactory.HELVETICA_BOLD, 12 );
}
