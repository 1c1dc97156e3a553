// Stand-in for iText 7 (AGPL, not used): a paragraph of text and images. A font not set on the paragraph comes from
// the cell holding it, as in iText; it turns into an OpenPDF Paragraph when added.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.layout.property.TextAlignment;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;

import java.util.ArrayList;
import java.util.List;

public class Paragraph {
    private final String text;
    final List<Image> images = new ArrayList<>();
    private PdfFont font;
    private DeviceRgb fontColor;
    private float fontSize = 12;
    private TextAlignment textAlignment;

    public Paragraph() {
        this("");
    }

    public Paragraph(String text) {
        this.text = text;
    }

    public Paragraph add(Image image) {
        images.add(image);
        return this;
    }

    public Paragraph setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Paragraph setFontColor(DeviceRgb fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public Paragraph setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Paragraph setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
        return this;
    }

    /**
     * Only the font is taken from the holding cell here; size, colour and alignment stay the
     * paragraph's own, whereas iText also inherits those from the parent element.
     */
    public com.lowagie.text.Paragraph toOpenPdf(PdfFont inheritedFont) {
        PdfFont f = font != null ? font : inheritedFont;
        Font pdfFont = f != null ? new Font(f.toOpenPdf(), fontSize) : new Font(Font.HELVETICA, fontSize);
        if (fontColor != null) {
            pdfFont.setColor(fontColor.toOpenPdf());
        }
        com.lowagie.text.Paragraph paragraph = new com.lowagie.text.Paragraph(text, pdfFont);
        if (textAlignment == TextAlignment.CENTER) {
            paragraph.setAlignment(Element.ALIGN_CENTER);
        }
        for (Image image : images) {
            paragraph.add(new Chunk(image.image, 0, 0, true));
        }
        return paragraph;
    }
}
