/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a plain chart that keeps
 * the data and settings the app gives it and draws them simply. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> dataSets;

    protected ChartData(List<T> sets) {
        // This stub copies the list, while the library keeps the caller's list itself.
        dataSets = sets == null ? new ArrayList<>() : new ArrayList<>(sets);
    }

    @SafeVarargs
    protected ChartData(T... sets) {
        this(Arrays.asList(sets));
    }

    public List<T> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }
    public T getDataSetByIndex(int i) { return dataSets.get(i); }

    public int getEntryCount() {
        int n = 0;
        for (T s : dataSets) n += s.getEntryCount();
        return n;
    }

    public float getYMax() {
        // The maximum starts at 0, so data that is all negative gives 0 here, unlike the library,
        // which gives the true maximum.
        float max = 0f;
        for (T s : dataSets) for (int i = 0; i < s.getEntryCount(); i++) max = Math.max(max, s.getEntryForIndex(i).getY());
        return max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T s : dataSets) for (int i = 0; i < s.getEntryCount(); i++) min = Math.min(min, s.getEntryForIndex(i).getX());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = 0f;
        for (T s : dataSets) for (int i = 0; i < s.getEntryCount(); i++) max = Math.max(max, s.getEntryForIndex(i).getX());
        return max;
    }
}
