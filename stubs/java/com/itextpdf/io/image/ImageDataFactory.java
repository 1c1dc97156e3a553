// Stand-in for iText 7 (AGPL, not used): reads an image file (PNG, JPEG, GIF, BMP) with the served OpenPDF.
package com.itextpdf.io.image;

import java.io.IOException;
import java.net.MalformedURLException;

public class ImageDataFactory {

    public static ImageData create(String filename) throws MalformedURLException {
        try {
            return new ImageData(com.lowagie.text.Image.getInstance(filename));
        } catch (MalformedURLException e) {
            throw e;
        } catch (IOException | com.lowagie.text.BadElementException e) {
            throw new com.lowagie.text.ExceptionConverter(e);
        }
    }
}
