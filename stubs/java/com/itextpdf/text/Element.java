// Stand-in for iText 5's com.itextpdf.text.Element (not available here; the work is done by OpenPDF).
package com.itextpdf.text;

public interface Element {
}
