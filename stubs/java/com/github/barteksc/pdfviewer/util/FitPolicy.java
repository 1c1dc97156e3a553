// Stand-in for the PDF viewer's page fit policy (android-pdf-viewer, not served).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, BOTH
}
