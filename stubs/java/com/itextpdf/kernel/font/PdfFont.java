// Stand-in for iText 7 (AGPL, not used): a font, kept as the served OpenPDF's BaseFont.
package com.itextpdf.kernel.font;

import com.lowagie.text.pdf.BaseFont;

public class PdfFont {
    final BaseFont baseFont;

    PdfFont(BaseFont baseFont) {
        this.baseFont = baseFont;
    }

    public BaseFont toOpenPdf() {
        return baseFont;
    }
}
