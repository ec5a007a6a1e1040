package com.renvezo.dietitian.appnet;

import com.chad.library.adapter.base.entity.JSectionEntity;

/**
 * A row of the report lists that are compared (UserReportsAdapter2, the free/weekly/monthly
 * comparison screens): a header (date text) or a report, whether it is chosen, and its place in
 * the comparison (type: 0 none, 1 the earlier, 2 the later).
 */
public class MySection2 extends JSectionEntity {
    private final boolean isHeader;
    private final Object object;
    private boolean isSelected;
    private int type;
    private boolean flag;

    public MySection2(boolean isHeader, Object object, boolean isSelected, int type, boolean flag) {
        this.isHeader = isHeader;
        this.object = object;
        this.isSelected = isSelected;
        this.type = type;
        this.flag = flag;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public Object getObject() {
        return object;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
