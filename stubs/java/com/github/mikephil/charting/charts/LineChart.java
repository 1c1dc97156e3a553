// Stand-in for MPAndroidChart's LineChart (not served): a plain view that keeps the LineData and axis
// settings it is given and draws each data set as a polyline, with the x labels from the x axis's
// ValueFormatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final Description description = new Description();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    /** This chart has no touch gestures. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data or no entries this stub draws nothing, whereas MPAndroidChart draws its
        // no-data text in the empty chart.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (xAxis.getAxisMinimum() != null) minX = xAxis.getAxisMinimum();
        // Only the left axis's minimum bounds y, and no y labels are drawn here; the right axis is
        // kept but never used, while MPAndroidChart draws labels on both y axes by default.
        if (axisLeft.getAxisMinimum() != null) minY = axisLeft.getAxisMinimum();
        float textSize = 24f, left = 8f, top = 8f, width = getWidth() - 16f, height = getHeight() - 16f - textSize;
        float spanX = Math.max(maxX - minX, 1f), spanY = Math.max(maxY - minY, 1f);
        paint.setTextSize(textSize);
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            Entry previous = null;
            for (Entry e : set.getValues()) {
                float x = left + (e.getX() - minX) / spanX * width;
                float y = top + height - (e.getY() - minY) / spanY * height;
                if (previous != null) {
                    canvas.drawLine(left + (previous.getX() - minX) / spanX * width,
                            top + height - (previous.getY() - minY) / spanY * height, x, y, paint);
                }
                previous = e;
                // A label goes under every entry at that entry's x, whatever setPosition was
                // given, while MPAndroidChart spaces x labels at its own interval and puts them at
                // the top by default.
                if (xAxis.isEnabled()) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX()), x, top + height + textSize, paint);
                    paint.setColor(set.getColor());
                }
            }
        }
    }
}
