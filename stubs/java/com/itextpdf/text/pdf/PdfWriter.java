// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter, handing the work on to OpenPDF's com.lowagie.text.pdf.PdfWriter.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {
    private PdfWriter() {
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            com.lowagie.text.pdf.PdfWriter.getInstance(document.getOpenPdfDocument(), os);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
        // Returns a bare handle, unlike iText's working writer, and drops OpenPDF's writer, which
        // does the writing.
        return new PdfWriter();
    }
}
