// Stand-in for iText 5's com.itextpdf.text.Image, handing the work on to OpenPDF's com.lowagie.text.Image.
package com.itextpdf.text;

import java.io.IOException;

/**
 * Wraps an OpenPDF image and passes scaling, rotation and alignment to it; getInstance turns
 * OpenPDF's DocumentException into this package's.
 */
public class Image extends Rectangle implements Element {
    public static final int MIDDLE = com.lowagie.text.Image.MIDDLE;
    public static final int TEXTWRAP = com.lowagie.text.Image.TEXTWRAP;

    final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        super(image);
        this.image = image;
    }

    public static Image getInstance(String filename) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void scalePercent(float percent) {
        image.scalePercent(percent);
    }

    public float getImageRotation() {
        return image.getImageRotation();
    }

    public void setAlignment(int alignment) {
        image.setAlignment(alignment);
    }
}
