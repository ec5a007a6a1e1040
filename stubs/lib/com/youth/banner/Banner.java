// Stand-in for youth banner v1's Banner (com.youth.banner:banner 1.4.x, not served): a looping
// ViewPager of the given pictures, each loaded by the ImageLoader, turning every delayTime ms.
// As in v1, with more than one picture the pager holds a copy of the last before the first and
// of the first after the last (raw positions 0..n+1, the pictures at 1..n).
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the pages; the indicator and titles that youth banner v1 can draw over them are left
 * out.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final List<Object> images = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoaderInterface imageLoader;
    private ViewPager.OnPageChangeListener listener;
    private int delayTime = 2000;
    private boolean autoPlay = true;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                int next = pager.getCurrentItem() + 1;
                if (next >= pages.size() - 1) {
                    pager.setCurrentItem(1, false);
                } else {
                    pager.setCurrentItem(next, true);
                }
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        pages.clear();
        int n = images.size();
        if (n > 0 && imageLoader != null) {
            List<Object> order = new ArrayList<>();
            if (n > 1) order.add(images.get(n - 1));
            order.addAll(images);
            if (n > 1) order.add(images.get(0));
            for (Object image : order) {
                View v = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), image, v);
                pages.add(v);
            }
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = pages.get(position);
                if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (pages.size() > 1) pager.setCurrentItem(1, false);
        startAutoPlay();
        return this;
    }

    /**
     * This stub has no touch handling. Youth banner v1 stops turning while a finger is down and
     * starts again on release, but here the timer keeps turning pages during a drag.
     */
    public void startAutoPlay() {
        handler.removeCallbacks(turn);
        if (autoPlay && pages.size() > 1) handler.postDelayed(turn, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(turn);
    }

    /** The picture on show, 0..n-1. */
    public int getCurrentPicture() {
        int n = images.size();
        if (n <= 1) return 0;
        int raw = pager.getCurrentItem();
        return raw == 0 ? n - 1 : raw == n + 1 ? 0 : raw - 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }
}
