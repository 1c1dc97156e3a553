// Stand-in for iText 7 (AGPL, not used): the output file of a PDF.
package com.itextpdf.kernel.pdf;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PdfWriter {
    final OutputStream out;

    public PdfWriter(String filename) throws FileNotFoundException {
        this.out = new FileOutputStream(filename);
    }

    public OutputStream getOutputStream() {
        return out;
    }
}
