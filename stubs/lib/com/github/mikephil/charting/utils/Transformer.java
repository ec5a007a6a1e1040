/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a plain chart that keeps
 * the data and settings the app gives it and draws them simply. Only the members the app calls.
 */
package com.github.mikephil.charting.utils;

/** Maps chart values to view pixels inside the chart's content rectangle. */
public class Transformer {
    private float left, top, width, height, xMin, xMax, yMin, yMax;

    public void set(float left, float top, float width, float height, float xMin, float xMax, float yMin, float yMax) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.xMin = xMin;
        this.xMax = xMax <= xMin ? xMin + 1 : xMax;
        this.yMin = yMin;
        this.yMax = yMax <= yMin ? yMin + 1 : yMax;
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(left + (x - xMin) / (xMax - xMin) * width, top + height - (y - yMin) / (yMax - yMin) * height);
    }
}
