// Stand-in for iText 7 (AGPL, not used): an RGB colour (0..255 each).
package com.itextpdf.kernel.colors;

public class DeviceRgb {
    final int red;
    final int green;
    final int blue;

    public DeviceRgb(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public java.awt.Color toOpenPdf() {
        return new java.awt.Color(red, green, blue);
    }
}
