// Stand-in for MPAndroidChart's LineDataSet (not served): a labelled list of points with line style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> values = new ArrayList<>();
    private final String label;
    private float lineWidth = 1f;
    private int color = Color.BLUE;
    private int valueTextColor = Color.BLACK;
    private Mode mode = Mode.LINEAR;

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    public LineDataSet(List<Entry> values, String label) {
        this.values.addAll(values);
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        this.values.clear();
        this.values.addAll(values);
    }

    public List<Entry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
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

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}
