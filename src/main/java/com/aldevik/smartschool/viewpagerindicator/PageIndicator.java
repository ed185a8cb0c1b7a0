/*
 * Declares the contract for a view that marks which ViewPager page is shown. It is itself an
 * OnPageChangeListener and can pass page events on to a listener given through
 * setOnPageChangeListener. It is bound with setViewPager, optionally at a starting position, and
 * must be told through notifyDataSetChanged when the page list changes.
 */
package com.aldevik.smartschool.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Because it is an OnPageChangeListener, an implementation can be registered directly as the
 * pager's change listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The View to bind to
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The View to bind to
     * @param initialPosition The position to initially start displaying.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     *
     * @param item The item to select
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener OnPageChangeListener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
