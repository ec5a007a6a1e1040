/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a plain chart that keeps
 * the data and settings the app gives it and draws them simply. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private Float axisMinimum;
    private Float axisMaximum;
    private ValueFormatter valueFormatter;
    private boolean centerAxisLabels;

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float g) {
        granularity = g;
        granularityEnabled = true;
    }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public int getLabelCount() { return labelCount; }
    /**
     * The count is stored as given, while MPAndroidChart clamps it to between 2 and 25.
     */
    public void setLabelCount(int count) { labelCount = count; }
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
    public boolean isForceLabelsEnabled() { return forceLabels; }
    public boolean isAxisMinCustom() { return axisMinimum != null; }
    public boolean isAxisMaxCustom() { return axisMaximum != null; }
    /**
     * With no custom minimum this stub gives 0, whereas the library gives the minimum it worked
     * out from the data.
     */
    public float getAxisMinimum() { return axisMinimum == null ? 0f : axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum == null ? 0f : axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    /** Old name of setAxisMinimum. */
    public void setAxisMinValue(float min) { setAxisMinimum(min); }
    /** Old name of setAxisMaximum. */
    public void setAxisMaxValue(float max) { setAxisMaximum(max); }
    /**
     * This stub returns null until a formatter is set, where the library hands back a default
     * formatter.
     */
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public boolean isCenterAxisLabelsEnabled() { return centerAxisLabels; }
    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }

    public String label(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
    }
}
