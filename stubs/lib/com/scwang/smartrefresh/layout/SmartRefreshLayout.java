// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served;
// v2 is served under another package and API). Only the members the app calls, doing the work:
// a pull down past a threshold on content that is at its top starts a refresh (onRefresh); the
// content (a RecyclerView scrolled, or any view pulled up) reaching its end starts a load-more (onLoadMore),
// as v1's auto load-more does, unless there is no more data or the content does not fill the
// layout (when load-more on content not full is off). finish* end the running state; a finished
// refresh clears "no more data", as v1 does. No header/footer graphics.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean footerFollowWhenNoMoreData = false;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean noMoreData = false;
    private int state = IDLE;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private final float refreshThreshold;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshThreshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0) checkLoadMore();
                }
            });
        }
    }

    private boolean contentFull(View c) {
        return c.canScrollVertically(-1) || c.canScrollVertically(1);
    }

    private void checkLoadMore() {
        View c = content();
        if (c == null || state != IDLE || !enableLoadMore || noMoreData || loadMoreListener == null) return;
        if (c.canScrollVertically(1)) return;
        if (!loadMoreWhenContentNotFull && !contentFull(c)) return;
        state = LOADING;
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == IDLE && c != null && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && enableRefresh && refreshListener != null && !c.canScrollVertically(-1)) dragging = true;
                    else if (dy < 0 && !c.canScrollVertically(1)) dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        if (c == null) return super.onTouchEvent(ev);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) c.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging;
                dragging = false;
                c.setTranslationY(0);
                if (was && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy / 2 >= refreshThreshold && enableRefresh && refreshListener != null && state == IDLE) {
                        state = REFRESHING;
                        refreshListener.onRefresh(this);
                    } else if (dy < 0) {
                        checkLoadMore();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override public RefreshLayout setEnableRefresh(boolean enabled) { enableRefresh = enabled; return this; }
    @Override public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) { footerFollowWhenNoMoreData = enabled; return this; }
    @Override public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) { loadMoreWhenContentNotFull = enabled; return this; }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            noMoreData = false;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) state = IDLE;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        if (state == LOADING) state = IDLE;
        noMoreData = true;
        return this;
    }
}
