// Stand-in for iText 7 (AGPL, not used): the layout document, written with the served OpenPDF to the PdfDocument's
// writer. Images wider or taller than the page area are scaled down to fit it.
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfWriter;

public class Document {
    private final com.lowagie.text.Document document;

    /**
     * immediateFlush is ignored in this stub; in iText it chooses whether finished pages are
     * flushed at once or kept open for later changes.
     */
    public Document(PdfDocument pdfDoc, PageSize pageSize, boolean immediateFlush) {
        document = new com.lowagie.text.Document(pageSize.toOpenPdf());
        try {
            PdfWriter.getInstance(document, pdfDoc.getWriter().getOutputStream());
        } catch (DocumentException e) {
            throw new ExceptionConverter(e);
        }
        document.open();
    }

    public Document add(Paragraph paragraph) {
        com.lowagie.text.Paragraph p = paragraph.toOpenPdf(null);
        float width = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
        float height = document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin();
        for (Element e : p) {
            com.lowagie.text.Image image = e instanceof com.lowagie.text.Chunk ? ((com.lowagie.text.Chunk) e).getImage() : null;
            if (image != null && (image.getScaledWidth() > width || image.getScaledHeight() > height)) {
                image.scaleToFit(width, height);
            }
        }
        return addElement(p);
    }

    public Document add(Table table) {
        return addElement(table.toOpenPdf());
    }

    private Document addElement(Element element) {
        try {
            document.add(element);
        } catch (DocumentException e) {
            throw new ExceptionConverter(e);
        }
        return this;
    }

    public void close() {
        document.close();
    }
}
