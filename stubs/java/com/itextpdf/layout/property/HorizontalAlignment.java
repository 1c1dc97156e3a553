// Stand-in for iText 7 (AGPL, not used): horizontal alignment of a block.
package com.itextpdf.layout.property;

public enum HorizontalAlignment {
    CENTER
}
