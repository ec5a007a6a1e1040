/*
 * Stand-in for com.haibin.calendarview.CalendarView (haibin CalendarView library, not served).
 * Keeps the shown month, the selected day and the scheme (marked) days; pages month by month;
 * a tap on a day selects it (a day of the neighbouring month pages there). Fires the listeners the
 * app sets as the library does: onCalendarSelect on every selection (isClick true for taps),
 * onMonthChange when the shown month changes, onYearChange when its year changes. When paging,
 * the selection moves to today in today's month, else to the 1st (the library's default mode).
 * Draws a week-day bar and the month view named by app:month_view (a MonthView subclass with a
 * (Context) constructor, e.g. me.goldze.mvvmhabit.widget.CustomMonthView), or a plain default;
 * app:week_view names the week strip class (kept hidden, as when the calendar is expanded).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final int MIN_YEAR = 1971, MAX_YEAR = 2055;

    private int shownYear, shownMonth;
    private Calendar selected;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnYearChangeListener yearListener;
    private final MonthView monthView;
    private WeekView weekView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String monthClass = attr(attrs, "month_view"), weekClass = attr(attrs, "week_view");
        LinearLayout bar = new LinearLayout(context);
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView t = new TextView(context);
            t.setText(w);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(Color.DKGRAY);
            bar.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        MonthView mv = monthClass == null ? null : (MonthView) create(monthClass, context);
        monthView = mv != null ? mv : new DefaultMonthView(context);
        monthView.mOwner = this;
        if (weekClass != null) {
            weekView = (WeekView) create(weekClass, context);
            if (weekView != null) {
                weekView.mOwner = this;
                weekView.setVisibility(GONE);
                addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar today = today();
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        selected = day(today.getYear(), today.getMonth(), today.getDay());
    }

    private static String attr(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        }
        return null;
    }

    private static View create(String className, Context context) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("calendar view class " + className, e);
        }
    }

    private static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        Calendar d = new Calendar();
        d.setYear(c.get(java.util.Calendar.YEAR));
        d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return d;
    }

    /** A day as shown in the month (year, month): flags and scheme filled in. */
    private Calendar day(int y, int m, int d) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        day.setCurrentMonth(day.getYear() == shownYear && day.getMonth() == shownMonth);
        day.setCurrentDay(day.equals(today()));
        day.mergeScheme(schemes.get(day.toString()));
        return day;
    }

    /** The 42 days of the shown month's grid, from the Sunday on or before the 1st. */
    List<Calendar> monthCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        List<Calendar> out = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) out.add(day(shownYear, shownMonth, 1 - lead + i));
        return out;
    }

    /** The 7 days of the week holding the selected day. */
    List<Calendar> weekCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        List<Calendar> out = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) out.add(day(selected.getYear(), selected.getMonth(), selected.getDay() - lead + i));
        return out;
    }

    void onCellClick(Calendar c) {
        if (c.getYear() < MIN_YEAR || c.getYear() > MAX_YEAR) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
            return;
        }
        showMonth(c.getYear(), c.getMonth());
        select(c.getYear(), c.getMonth(), c.getDay(), true);
    }

    private void showMonth(int y, int m) {
        if (y == shownYear && m == shownMonth) return;
        boolean yearChanged = y != shownYear;
        shownYear = y;
        shownMonth = m;
        if (monthListener != null) monthListener.onMonthChange(y, m);
        if (yearChanged && yearListener != null) yearListener.onYearChange(y);
    }

    private void select(int y, int m, int d, boolean isClick) {
        selected = day(y, m, d);
        refresh();
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    private void page(int delta) {
        int index = shownYear * 12 + (shownMonth - 1) + delta;
        int y = index / 12, m = index % 12 + 1;
        if (y < MIN_YEAR || y > MAX_YEAR) return;
        showMonth(y, m);
        Calendar t = today();
        select(y, m, (t.getYear() == y && t.getMonth() == m) ? t.getDay() : 1, false);
    }

    public void scrollToPre() {
        page(-1);
    }

    public void scrollToNext() {
        page(1);
    }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        select(year, month, day, false);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        addSchemeDate(map);
    }

    public void addSchemeDate(Map<String, Calendar> map) {
        if (map != null) schemes.putAll(map);
        selected = day(selected.getYear(), selected.getMonth(), selected.getDay());
        refresh();
    }

    public void clearSchemeDate() {
        schemes.clear();
        selected.clearScheme();
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) {
        selectListener = l;
        // As the library does, a new listener hears the current selection at once.
        if (l != null) l.onCalendarSelect(selected, false);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener l) {
        monthListener = l;
    }

    public void setOnYearChangeListener(OnYearChangeListener l) {
        yearListener = l;
    }

    private void refresh() {
        monthView.invalidate();
        if (weekView != null) weekView.invalidate();
    }
}
