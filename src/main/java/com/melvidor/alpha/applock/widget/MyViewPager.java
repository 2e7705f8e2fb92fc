/*
 * ViewPager with a flag that, when false, stops it from taking touches from its children and from
 * handling its own, so pages cannot be swiped while taps still reach the page content.
 */
package com.melvidor.alpha.applock.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be switched off, e.g. while a tab is searching.
 */
public class MyViewPager extends ViewPager {

    private boolean swipeEnable = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is checked before the superclass sees the event, so no drag starts while
        // swiping is off.
        return swipeEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnable && super.onTouchEvent(ev);
    }
}
