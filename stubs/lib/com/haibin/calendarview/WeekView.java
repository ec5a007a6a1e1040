/*
 * Stand-in for com.haibin.calendarview.WeekView (haibin CalendarView library, not served): one row
 * of 7 days, the week holding the owner's selected day, drawn through the subclass's
 * onDrawSelected/onDrawScheme/onDrawText as the library does; taps select a day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOwner == null) return;
        mItemWidth = getWidth() / 7;
        List<Calendar> days = mOwner.weekCells();
        for (int i = 0; i < days.size(); i++) {
            Calendar c = days.get(i);
            int x = i * mItemWidth;
            boolean selected = isSelected(c);
            boolean hasScheme = c.hasScheme();
            if (hasScheme) {
                boolean drawScheme = false;
                if (selected) drawScheme = onDrawSelected(canvas, c, x, true);
                if (drawScheme || !selected) onDrawScheme(canvas, c, x);
            } else if (selected) {
                onDrawSelected(canvas, c, x, false);
            }
            onDrawText(canvas, c, x, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP && mOwner != null && getWidth() > 0) {
            int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
            mOwner.onCellClick(mOwner.weekCells().get(col));
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
