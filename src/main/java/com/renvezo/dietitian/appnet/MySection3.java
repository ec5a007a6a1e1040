package com.renvezo.dietitian.appnet;

import com.chad.library.adapter.base.entity.JSectionEntity;

/**
 * A row of the team drawer (TeamAdapter): a header, or a team with whether it is the current one.
 */
public class MySection3 extends JSectionEntity {
    private final boolean isHeader;
    private final Object object;
    private boolean isSelected;

    public MySection3(boolean isHeader, Object object, boolean isSelected) {
        this.isHeader = isHeader;
        this.object = object;
        this.isSelected = isSelected;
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
}
