/*
 * Stand-in for com.haibin.calendarview.MonthView (haibin CalendarView library, not served): lays
 * out one month as 6 rows of 7 days (weeks start on Sunday, days of the neighbouring months fill
 * the grid), calls the subclass's onDrawSelected/onDrawScheme/onDrawText per cell the way the
 * library does, and reports taps on a day to its CalendarView.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, mItemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOwner == null) return;
        mItemWidth = getWidth() / 7;
        List<Calendar> days = mOwner.monthCells();
        for (int i = 0; i < days.size(); i++) {
            Calendar c = days.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = isSelected(c);
            boolean hasScheme = c.hasScheme();
            if (hasScheme) {
                boolean drawScheme = false;
                if (selected) drawScheme = onDrawSelected(canvas, c, x, y, true);
                if (drawScheme || !selected) onDrawScheme(canvas, c, x, y);
            } else if (selected) {
                onDrawSelected(canvas, c, x, y, false);
            }
            onDrawText(canvas, c, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP && mOwner != null && getWidth() > 0) {
            int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
            int row = Math.min(5, (int) (event.getY() / mItemHeight));
            mOwner.onCellClick(mOwner.monthCells().get(row * 7 + col));
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** @return true to have onDrawScheme drawn as well on a selected scheme day */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
