/*
 * Passes each scroll position change on to every listener, after the base class has handled it and
 * in the order they were added, so that other views can mirror the scroll.
 */
package com.st.officecamp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalScrollView that tells its listeners of every scroll, so that other scroll views can
 * follow it.
 */
public class MyHScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final List<OnScrollChangedListener> mListeners = new ArrayList<OnScrollChangedListener>();

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * There is no remove method, and adding the same listener twice makes it get each change
     * twice.
     */
    public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : mListeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
