// Stand-in for cn.qqtheme.framework.picker.SinglePicker of the WheelPicker library
// (com.github.addappcn:android-pickers / cn.qqtheme.framework:WheelPicker), which is not served.
// Only the members the app calls: a bottom dialog with the caller's header view above one wheel
// (the platform NumberPicker) of the items' toString(); turning it reports to OnWheelListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SinglePicker<T> {

    public interface OnWheelListener<T> {
        void onWheeled(int index, T item);
    }

    private final Activity activity;
    private final List<T> items;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Offset and divider ratio are stored but never read, so the platform NumberPicker decides how
     * many rows show, whereas in the library offset sets how many items appear beside the
     * selection.
     */
    private int offset = 1;
    private int selectedIndex = 0;
    private boolean cycleDisable = false;
    private View headerView;
    private boolean topLineVisible = true;
    /**
     * Here the divider colour paints only the top line above the wheel, not the lines around the
     * selected item that the library's wheel draws.
     */
    private int dividerColor = Color.LTGRAY;
    private float dividerRatio = 0f;
    private boolean useWeight = true;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private OnWheelListener<T> onWheelListener;
    private Dialog dialog;
    private NumberPicker wheel;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = new ArrayList<>(items);
    }

    public int getScreenHeightPixels() { return activity.getResources().getDisplayMetrics().heightPixels; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public int getSelectedIndex() { return wheel != null ? wheel.getValue() : selectedIndex; }
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) selectedIndex = index;
    }
    public boolean isCycleDisable() { return cycleDisable; }
    public void setCycleDisable(boolean cycleDisable) { this.cycleDisable = cycleDisable; }
    public View getHeaderView() { return headerView; }
    public void setHeaderView(View headerView) { this.headerView = headerView; }
    public boolean getTopLineVisible() { return topLineVisible; }
    public void setTopLineVisible(boolean visible) { this.topLineVisible = visible; }
    public int getDividerColor() { return dividerColor; }
    public void setDividerColor(int color) { this.dividerColor = color; }
    public float getDividerRatio() { return dividerRatio; }
    public void setDividerRatio(float ratio) { this.dividerRatio = ratio; }
    public boolean isUseWeight() { return useWeight; }
    public void setUseWeight(boolean useWeight) { this.useWeight = useWeight; }
    /** In sp. */
    public int getTextSize() { return textSize; }
    public void setTextSize(int sp) { this.textSize = sp; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { this.textColor = color; }
    public OnWheelListener<T> getOnWheelListener() { return onWheelListener; }
    public void setOnWheelListener(OnWheelListener<T> listener) { this.onWheelListener = listener; }

    /** The wheel while the dialog shows (null before show()). */
    public NumberPicker getWheelView() { return wheel; }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // With no header view set, nothing is drawn above the line and the wheel, whereas the
        // library builds its own title bar with cancel and confirm buttons.
        if (headerView != null) {
            if (headerView.getParent() instanceof ViewGroup) ((ViewGroup) headerView.getParent()).removeView(headerView);
            root.addView(headerView);
        }
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(dividerColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(!cycleDisable);
        wheel.setValue(selectedIndex);
        wheel.setTextColor(textColor);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                activity.getResources().getDisplayMetrics()));
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onWheelListener != null) onWheelListener.onWheeled(newVal, items.get(newVal));
        });
        root.addView(wheel, new LinearLayout.LayoutParams(
                useWeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f) {{ gravity = Gravity.CENTER_HORIZONTAL; }});
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        dialog.show();
    }

    public boolean isShowing() { return dialog != null && dialog.isShowing(); }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
