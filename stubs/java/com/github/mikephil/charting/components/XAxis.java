// Stand-in for MPAndroidChart's XAxis (not served): the axis settings of AxisBase; LineChart draws
// the x labels under the lines.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
