// Stand-in for MPAndroidChart's LineDataSet (not served): a list of points with its line width and colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> values = new ArrayList<>();
    private float lineWidth = 1f;
    private int color = Color.BLUE;

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    public LineDataSet(List<Entry> values, String label) {
        this.values.addAll(values);
    }

    public void setValues(List<Entry> values) {
        this.values.clear();
        this.values.addAll(values);
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** LineChart draws no value texts and joins the points with straight lines. */
    public void setValueTextColor(int color) {
    }

    public void setMode(Mode mode) {
    }
}
