/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a plain chart that keeps
 * the data and settings the app gives it and draws them simply. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
