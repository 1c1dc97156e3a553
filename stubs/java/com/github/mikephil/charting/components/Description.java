// Stand-in for MPAndroidChart's chart description (not served): keeps the text, drawn by LineChart.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
