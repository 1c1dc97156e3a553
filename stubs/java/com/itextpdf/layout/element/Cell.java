// Stand-in for iText 7 (AGPL, not used): a table cell; its font applies to the paragraphs in it that set none.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.lowagie.text.pdf.PdfPCell;

import java.util.ArrayList;
import java.util.List;

public class Cell {
    private final List<Paragraph> paragraphs = new ArrayList<>();
    private PdfFont font;
    private DeviceRgb backgroundColor;

    /**
     * Only paragraphs can be added in this stub, whereas iText's Cell also takes other block
     * elements and images.
     */
    public Cell add(Paragraph paragraph) {
        paragraphs.add(paragraph);
        return this;
    }

    public Cell setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Cell setBackgroundColor(DeviceRgb backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PdfPCell toOpenPdf() {
        PdfPCell cell = new PdfPCell();
        for (Paragraph paragraph : paragraphs) {
            cell.addElement(paragraph.toOpenPdf(font));
        }
        if (backgroundColor != null) {
            cell.setBackgroundColor(backgroundColor.toOpenPdf());
        }
        return cell;
    }
}
