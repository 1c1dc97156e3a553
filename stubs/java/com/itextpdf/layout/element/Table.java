// Stand-in for iText 7 (AGPL, not used): a table of cells filled row by row; an unfinished last row is completed with
// empty cells.
package com.itextpdf.layout.element;

import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.UnitValue;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPTable;

public class Table {
    private final PdfPTable table;

    public Table(UnitValue[] columnWidths) {
        float[] widths = new float[columnWidths.length];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = columnWidths[i].getValue();
        }
        table = new PdfPTable(widths);
    }

    public Table(int numColumns) {
        table = new PdfPTable(numColumns);
    }

    public Table setWidth(UnitValue width) {
        table.setWidthPercentage(width.getValue());
        return this;
    }

    public Table setHorizontalAlignment(HorizontalAlignment alignment) {
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        return this;
    }

    public Table addCell(Cell cell) {
        table.addCell(cell.toOpenPdf());
        return this;
    }

    public PdfPTable toOpenPdf() {
        table.completeRow();
        return table;
    }
}
