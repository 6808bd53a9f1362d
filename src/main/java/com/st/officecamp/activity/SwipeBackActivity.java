/*
 * Base screen that routes its Up arrow to onBackPressed and, through setSwipeContentView, puts its
 * layout inside a SwipeLayout. A rightward drag from the left edge then pulls the content along
 * and can go back. SwipeLayout stores the down position in onInterceptTouchEvent, and onTouchEvent
 * reads the same fields for the rest of the gesture. Subclasses get the swipe only if they call
 * setSwipeContentView instead of setContentView after super.onCreate.
 */
package com.st.officecamp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Screen with an Up arrow that can also be closed by swiping right from its left edge.
 */
public class SwipeBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Some themes give no action bar; then no Up arrow is set up.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it acts exactly like the Back key, overrides
            // included.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the layout inside a container that follows a swipe from the left edge; a swipe over a
     * third of the width goes back like the Back key.
     */
    protected void setSwipeContentView(int layoutResID) {
        SwipeLayout layout = new SwipeLayout(this);
        // With attachToRoot set to true, the inflated root becomes a child of the SwipeLayout,
        // which is what setContentOffset moves.
        LayoutInflater.from(this).inflate(layoutResID, layout, true);
        setContentView(layout);
    }

    private class SwipeLayout extends FrameLayout {
        private final int mEdge;
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private boolean mFromEdge;

        SwipeLayout(Context context) {
            super(context);
            // The edge zone is 24 dp in pixels, e.g. 72 px at density 3.0.
            mEdge = (int) (24 * context.getResources().getDisplayMetrics().density);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // On down the position is only recorded and false is returned, so children still
            // receive the touch.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mFromEdge = mDownX < mEdge;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mFromEdge) {
                float dx = ev.getX() - mDownX;
                // Takes the gesture over only for a rightward drag past the slop that is more
                // horizontal than vertical. With slop 24, dx 30 and dy 10 intercepts, while dx 30
                // and dy 40 leaves the vertical scroll to the child.
                return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Clamped at 0, so dragging left of the start never shifts the content left.
            float dx = Math.max(0, ev.getX() - mDownX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Reached only when no child took the down, so the gesture is kept only if it
                    // began at the edge.
                    return mFromEdge;
                case MotionEvent.ACTION_MOVE:
                    setContentOffset(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                    setContentOffset(0);
                    // The content snaps back first in both cases. With width 1080, a release at dx
                    // 400 passes 360 and goes back, while 300 does not.
                    if (dx > getWidth() / 3f) {
                        onBackPressed();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    setContentOffset(0);
                    return true;
            }
            return false;
        }

        private void setContentOffset(float dx) {
            for (int i = 0; i < getChildCount(); i++) {
                // Translation changes only where the child is drawn, not its layout.
                getChildAt(i).setTranslationX(dx);
            }
        }
    }
}
