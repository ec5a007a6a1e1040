/*
 * Extends WebView to expose its full content height and width through the protected scroll-range
 * methods, which code outside the view can't call directly.
 */
package com.renvezo.dietitian.appui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class UserWebView extends WebView {
    /**
     * The three constructors mirror WebView's, so the view can be created in code or inflated from
     * XML.
     */
    public UserWebView(Context context) {
        super(context);
    }

    public UserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获得当前WebView的页面高度
     */
    public int getPageHeight(){
        // The vertical scroll range spans the whole content, not only the visible part.
        return this.computeVerticalScrollRange();
    }

    /**
     * 获得当前WebView的页面宽度
     */
    public int getPageWidth(){
        return this.computeHorizontalScrollRange();
    }

}
