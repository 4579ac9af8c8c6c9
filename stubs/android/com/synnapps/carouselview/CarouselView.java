/**
 * Stand-in for CarouselView (com.synnapps.carouselview), which no registry serves:
 * shows {@code pageCount} image pages side by side in a horizontal scroll, and asks its
 * {@link ImageListener} to fill each page's ImageView.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * View tree: this FrameLayout holds one HorizontalScrollView, which holds one horizontal
 * LinearLayout; every page ImageView is a direct child of that LinearLayout, in page order.
 * Pages are not clickable, and a tap anywhere calls this view's own click listener.
 */
public class CarouselView extends FrameLayout {

    private static final int PAGE_WIDTH_DP = 240;
    private static final int PAGE_HEIGHT_DP = 160;
    private static final int PAGE_GAP_DP = 4;

    private final LinearLayout pages;
    private final GestureDetector tapDetector;
    private final Runnable rebuild = new Runnable() {
        @Override
        public void run() {
            rebuildPages();
        }
    };
    private ImageListener imageListener;
    private int pageCount;

    /** Creates an empty carousel from code. */
    public CarouselView(Context context) {
        this(context, null);
    }

    /** Creates an empty carousel when inflated from XML. */
    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** Creates an empty carousel when inflated from XML with a default style attribute. */
    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }
        });
        tapDetector.setOnDoubleTapListener(null);
    }

    /** Sets the listener that fills each page; the pages are rebuilt after the caller's work. */
    public void setImageListener(ImageListener listener) {
        imageListener = listener;
        scheduleRebuild();
    }

    /** Sets how many pages to show; the pages are rebuilt after the caller's work. */
    public void setPageCount(int count) {
        pageCount = Math.max(0, count);
        scheduleRebuild();
    }

    /** Returns how many pages were asked for. */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Watches touches that the scroll view consumes, so a tap on the pages still reaches this
     * view's click listener. Never steals the gesture, so horizontal scrolling keeps working.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return false;
    }

    /**
     * Fills the pages once the current work on the UI thread is done, as a pager fills them at its
     * next layout, so a listener and a page count set one after the other are used together.
     */
    private void scheduleRebuild() {
        removeCallbacks(rebuild);
        post(rebuild);
    }

    /** Replaces all pages: none without a listener, else one filled ImageView per page. */
    private void rebuildPages() {
        pages.removeAllViews();
        if (imageListener == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int gap = Math.round(PAGE_GAP_DP * density);
        for (int position = 0; position < pageCount; position++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setBackgroundColor(Color.parseColor("#E0E0E0"));
            page.setClickable(false);
            page.setFocusable(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Math.round(PAGE_WIDTH_DP * density), Math.round(PAGE_HEIGHT_DP * density));
            params.setMargins(gap, 0, gap, 0);
            pages.addView(page, params);
            imageListener.setImageForPosition(position, page);
        }
    }
}
