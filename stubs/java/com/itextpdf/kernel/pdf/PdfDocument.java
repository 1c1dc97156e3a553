// Stand-in for iText 7 (AGPL, not used): a PDF going to a PdfWriter; layout.Document writes it.
package com.itextpdf.kernel.pdf;

public class PdfDocument {
    final PdfWriter writer;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
    }

    public PdfWriter getWriter() {
        return writer;
    }
}
