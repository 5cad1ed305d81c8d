package galrivio.qtypes;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.IOException;

/**
 * Interface for generating PDF representations for questions and results.
 */
public interface DocumentWriter {
	
	/**
	 * Creates and appends a PDF section showing the given question and its
	 * statistics.
	 * 
	 * @param question
	 *            the sent question to be displayed.
	 * @param result
	 *            the result to be displayed or <code>null</code>.
	 * @param chapter
	 *            the PDF document chapter to append the section to.
	 * @param cb
	 *            the content byte object for rendering graphics.
	 * @throws IOException
	 *             thrown if image manipulation fails.
	 * @throws DocumentException
	 *             if there is an general error in document generation.
	 */
	public void write(Question question, Result result, Section chapter,
			PdfContentByte cb) throws IOException, DocumentException;

}
