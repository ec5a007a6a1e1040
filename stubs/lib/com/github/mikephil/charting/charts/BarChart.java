/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a plain chart that keeps
 * the data and settings the app gives it and draws them simply. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() { return mData; }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) throw new RuntimeException("You need to set data for the chart before grouping bars.");
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected void drawSet(Canvas canvas, Transformer t, IDataSet<? extends Entry> set) {
        // Each bar takes the set's single colour, and neither value labels nor the highlighted bar
        // are drawn, unlike the library.
        paint.setColor(set.getColor());
        float half = mData.getBarWidth() / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            MPPointD lt = t.getPixelForValues(e.getX() - half, e.getY());
            MPPointD rb = t.getPixelForValues(e.getX() + half, 0f);
            canvas.drawRect((float) lt.x, (float) lt.y, (float) rb.x, (float) rb.y, paint);
        }
    }
}
