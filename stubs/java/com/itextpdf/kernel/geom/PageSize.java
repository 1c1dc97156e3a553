// Stand-in for iText 7 (AGPL, not used): a page size, as the served OpenPDF's.
package com.itextpdf.kernel.geom;

import com.lowagie.text.Rectangle;

public class PageSize {
    public static final PageSize B5 = new PageSize(com.lowagie.text.PageSize.B5);

    final Rectangle rectangle;

    private PageSize(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    public Rectangle toOpenPdf() {
        return rectangle;
    }
}
