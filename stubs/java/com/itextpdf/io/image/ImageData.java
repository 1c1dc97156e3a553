// Stand-in for iText 7 (AGPL, not used): an image file read by the served OpenPDF.
package com.itextpdf.io.image;

public class ImageData {
    final com.lowagie.text.Image image;

    ImageData(com.lowagie.text.Image image) {
        this.image = image;
    }

    public com.lowagie.text.Image toOpenPdf() {
        return image;
    }
}
