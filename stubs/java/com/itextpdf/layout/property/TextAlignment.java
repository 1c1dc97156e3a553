// Stand-in for iText 7 (AGPL, not used): alignment of text.
package com.itextpdf.layout.property;

public enum TextAlignment {
    CENTER
}
