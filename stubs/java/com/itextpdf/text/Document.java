// Stand-in for iText 5's com.itextpdf.text.Document, handing the work on to OpenPDF's com.lowagie.text.Document
// (A4 page, 36 pt margins, as iText's default).
package com.itextpdf.text;

public class Document {
    private final com.lowagie.text.Document document =
            new com.lowagie.text.Document(com.lowagie.text.PageSize.A4, 36, 36, 36, 36);

    /** Stand-in plumbing: the OpenPDF document that PdfWriter writes. */
    public com.lowagie.text.Document getOpenPdfDocument() {
        return document;
    }

    public void open() {
        document.open();
    }

    public void close() {
        document.close();
    }

    public boolean add(Element element) throws DocumentException {
        if (!(element instanceof Image)) {
            throw new IllegalArgumentException("Only images are supported by this stand-in");
        }
        try {
            return document.add(((Image) element).image);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public Rectangle getPageSize() {
        return new Rectangle(document.getPageSize());
    }

    public float leftMargin() {
        return document.leftMargin();
    }

    public float rightMargin() {
        return document.rightMargin();
    }
}
