/*
 * A ViewPager whose swipe paging can be switched off at runtime. While the flag is false it
 * neither intercepts nor handles touch events, so gestures stay with children or go back up.
 */
package com.st.officecamp.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * Starts as true, so swiping works until setScrollble(false).
     */
    private boolean scrollble = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false declines the gesture, so no later events of that stream reach the pager.
        return (scrollble) ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (scrollble) ? super.onInterceptTouchEvent(ev) : false;
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
