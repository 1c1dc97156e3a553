// Stand-in for the PDF viewer's scroll handle (android-pdf-viewer, not served); PDFView draws none.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
