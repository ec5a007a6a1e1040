/*
 * Stand-in for com.manu.mdatepicker.MDatePicker (manu MDatePicker, not found in the registries):
 * a date (and optionally time) picker dialog built with a builder. It shows Android's own
 * DatePicker/TimePicker with cancel and confirm buttons; confirm hands the picked moment to the
 * OnDateResultListener as epoch milliseconds. Only the members the app calls.
 */
package com.manu.mdatepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class MDatePicker extends Dialog {

    public interface OnDateResultListener {
        void onDateResult(long date);
    }

    private final Builder builder;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    private MDatePicker(Builder b) {
        super(b.context);
        builder = b;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = b.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        Button cancel = new Button(c);
        cancel.setText("取消");
        cancel.setTextColor(b.cancelTextColor);
        TextView title = new TextView(c);
        title.setText(b.title);
        title.setGravity(Gravity.CENTER);
        Button confirm = new Button(c);
        confirm.setText("确定");
        confirm.setTextColor(b.confirmTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        datePicker = new DatePicker(c);
        root.addView(datePicker);
        if (b.supportTime) {
            timePicker = new TimePicker(c);
            timePicker.setIs24HourView(!b.twelveHour);
            root.addView(timePicker);
        } else {
            timePicker = null;
        }
        setContentView(root);
        setCanceledOnTouchOutside(b.canceledTouchOutside);
        if (getWindow() != null) getWindow().setGravity(b.gravity);
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (builder.listener != null) builder.listener.onDateResult(getPicked());
            dismiss();
        });
    }

    public DatePicker getDatePicker() { return datePicker; }
    public TimePicker getTimePicker() { return timePicker; }

    /** The moment shown in the pickers, in epoch milliseconds (seconds are zero). */
    public long getPicked() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            cal.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            cal.set(Calendar.MINUTE, timePicker.getMinute());
        }
        return cal.getTimeInMillis();
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private boolean canceledTouchOutside;
        private int gravity = Gravity.CENTER;
        private boolean supportTime;
        private String title = "";
        private int confirmTextColor = Color.BLACK;
        private int cancelTextColor = Color.BLACK;
        private int dateSelectTextColor = Color.BLACK;
        private boolean twelveHour;
        private OnDateResultListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledTouchOutside(boolean b) { canceledTouchOutside = b; return this; }
        public Builder setGravity(int g) { gravity = g; return this; }
        public Builder setSupportTime(boolean b) { supportTime = b; return this; }
        public Builder setTitle(String t) { title = t; return this; }
        public Builder setConfirmTextColor(int c) { confirmTextColor = c; return this; }
        public Builder setCancelTextColor(int c) { cancelTextColor = c; return this; }
        public Builder setDateSelectTextColor(int c) { dateSelectTextColor = c; return this; }
        public Builder setTwelveHour(boolean b) { twelveHour = b; return this; }
        public Builder setOnDateResultListener(OnDateResultListener l) { listener = l; return this; }

        public MDatePicker build() {
            return new MDatePicker(this);
        }
    }
}
