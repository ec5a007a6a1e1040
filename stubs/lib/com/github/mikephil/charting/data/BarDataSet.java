/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a plain chart that keeps
 * the data and settings the app gives it and draws them simply. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
