// Stand-in for mcxtzhang IndexBar (com.mcxtzhang:indexlib, not found): the app only declares
// fields of this type and calls none of its members, so this is the bare view.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IndexBar extends View {
    public IndexBar(Context context) { super(context); }
    public IndexBar(Context context, AttributeSet attrs) { super(context, attrs); }
}
