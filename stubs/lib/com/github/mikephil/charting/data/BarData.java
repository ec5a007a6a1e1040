/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a plain chart that keeps
 * the data and settings the app gives it and draws them simply. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> sets) {
        super(sets);
    }

    public BarData(IBarDataSet... sets) {
        super(sets);
    }

    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }

    /** Moves the bars so that the i-th entry of every set forms one group, as the library does. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = dataSets.size();
        if (sets <= 1) throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
        int max = 0;
        for (IBarDataSet s : dataSets) max = Math.max(max, s.getEntryCount());
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        float x = fromX;
        for (int i = 0; i < max; i++) {
            float start = x + groupSpace / 2f;
            for (IBarDataSet s : dataSets) {
                start += barSpace / 2f;
                if (i < s.getEntryCount()) s.getEntryForIndex(i).setX(start + barWidth / 2f);
                start += barWidth + barSpace / 2f;
            }
            x += groupWidth;
        }
    }

    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }
}
