// Stand-in for iText 5's com.itextpdf.text.DocumentException (not available here; wraps OpenPDF's errors).
package com.itextpdf.text;

public class DocumentException extends Exception {
    public DocumentException(Exception cause) {
        super(cause);
    }
}
