// Stand-in for the PDF viewer's page callback (android-pdf-viewer, not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
