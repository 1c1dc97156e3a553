// Stand-in for iText 7 (AGPL, not used): loads a font program (a file, else a class path resource such as an APK's
// assets/fonts/x.ttf) with the served OpenPDF.
package com.itextpdf.kernel.font;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

public class PdfFontFactory {

    public static PdfFont createFont(String fontProgram, String encoding, boolean embedded) throws IOException {
        try {
            return new PdfFont(BaseFont.createFont(fontProgram, encoding, embedded));
        } catch (DocumentException e) {
            throw new IOException(e);
        }
    }
}
