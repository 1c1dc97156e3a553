// Stand-in for MPAndroidChart's YAxis (not served): the axis settings of AxisBase.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
