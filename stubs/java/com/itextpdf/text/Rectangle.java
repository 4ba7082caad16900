// Stand-in for iText 5's com.itextpdf.text.Rectangle, handing the work on to OpenPDF's com.lowagie.text.Rectangle.
package com.itextpdf.text;

public class Rectangle {
    final com.lowagie.text.Rectangle delegate;

    Rectangle(com.lowagie.text.Rectangle delegate) {
        this.delegate = delegate;
    }

    public float getWidth() {
        return delegate.getWidth();
    }
}
