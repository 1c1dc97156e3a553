// Stand-in for iText 7 (AGPL, not used): an image element.
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;

public class Image {
    final com.lowagie.text.Image image;

    public Image(ImageData data) {
        this.image = data.toOpenPdf();
    }
}
