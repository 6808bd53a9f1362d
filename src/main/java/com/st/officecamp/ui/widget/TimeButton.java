package com.st.officecamp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button: after beginTime it shows the seconds left and ignores clicks until the
 * countdown ends, then shows its own text again.
 */
public class TimeButton extends Button {

    private static final int COUNTDOWN_SECONDS = 60;

    private CharSequence mText;
    private int mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft > 0) {
                setText(mSecondsLeft + "秒后重新获取");
                mSecondsLeft--;
                postDelayed(this, 1000);
            } else {
                setText(mText);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void beginTime() {
        if (isEnabled()) {
            mText = getText();
        }
        removeCallbacks(mTick);
        setEnabled(false);
        mSecondsLeft = COUNTDOWN_SECONDS;
        mTick.run();
    }
}
