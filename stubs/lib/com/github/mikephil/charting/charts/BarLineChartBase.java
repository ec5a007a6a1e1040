/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a plain chart that keeps
 * the data and settings the app gives it and draws them simply. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer transformer = new Transformer();
    private boolean drawGridBackground;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    /**
     * Borders, dragging, scaling, pinch zoom and drag highlighting are only recorded and nothing
     * reads them, so this chart neither pans nor zooms, unlike the library.
     */
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleX = true, scaleY = true;
    private boolean pinchZoom;
    private boolean highlightPerDrag = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleX = enabled; scaleY = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleX = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleY = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        YAxis axis = which == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
        float xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : mData == null ? 0 : mData.getXMin();
        float xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : mData == null ? 1 : mData.getXMax();
        // Without a custom maximum, the y range ends exactly at the data maximum, whereas the
        // library leaves extra space above the highest value.
        float yMin = axis.isAxisMinCustom() ? axis.getAxisMinimum() : 0f;
        float yMax = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : mData == null ? 1 : mData.getYMax();
        float pad = 16f * getResources().getDisplayMetrics().density;
        transformer.set(pad, pad, Math.max(1, getWidth() - 2 * pad), Math.max(1, getHeight() - 2 * pad), xMin, xMax, yMin, yMax);
        return transformer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawGridBackground) canvas.drawColor(gridBackgroundColor);
        super.onDraw(canvas);
    }

    @Override
    protected void drawData(Canvas canvas) {
        Transformer t = getTransformer(YAxis.AxisDependency.LEFT);
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            IDataSet<? extends Entry> first = mData.getDataSets().get(0);
            for (int i = 0; i < first.getEntryCount(); i++) {
                float x = first.getEntryForIndex(i).getX();
                MPPointD p = t.getPixelForValues(x, 0);
                canvas.drawText(xAxis.label(xAxis.isCenterAxisLabelsEnabled() ? i : x), (float) p.x, getHeight() - 2f, textPaint);
            }
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) drawSet(canvas, t, set);
    }

    protected abstract void drawSet(Canvas canvas, Transformer t, IDataSet<? extends Entry> set);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        // A tap always highlights the entry nearest in x across all sets and never calls
        // onNothingSelected, whereas the library clears the highlight and reports nothing selected
        // when the same value is tapped again.
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTap) {
            Transformer t = getTransformer(YAxis.AxisDependency.LEFT);
            Entry best = null;
            int bestSet = 0;
            double bestDist = Double.MAX_VALUE;
            for (int s = 0; s < mData.getDataSets().size(); s++) {
                IDataSet<? extends Entry> set = mData.getDataSets().get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    double d = Math.abs(t.getPixelForValues(e.getX(), e.getY()).x - event.getX());
                    if (d < bestDist) { bestDist = d; best = e; bestSet = s; }
                }
            }
            if (best != null) {
                highlighted = new Highlight[]{new Highlight(best.getX(), best.getY(), bestSet)};
                if (selectedListener != null) selectedListener.onValueSelected(best, highlighted[0]);
                invalidate();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
