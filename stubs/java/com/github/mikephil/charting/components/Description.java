// Stand-in for MPAndroidChart's chart description (not served): LineChart draws no description.
package com.github.mikephil.charting.components;

public class Description {
    public void setText(String text) {
    }
}
