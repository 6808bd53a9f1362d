/*
 * Draws a tab icon and an optional one-line label in a single colour blended from grey toward the
 * lit colour by a fraction set from outside. The constructor reads text size, icon, text and lit
 * colour from XML. onMeasure asks for a 24dp icon plus one text row, and onDraw splits whatever
 * height the view really got into an icon square above that row. setIconAlpha only stores the
 * fraction and invalidates, so the colour is worked out again on each draw.
 */
package com.st.officecamp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A bottom tab: an icon above a label, both drawn in a colour between grey (unlit, alpha 0) and
 * the lit colour (alpha 1). From XML it takes android:src (icon), android:text (label),
 * android:textSize and android:color (lit colour).
 */
public class ChangeColorIconWithText extends View {

    /** Must stay in ascending id order for obtainStyledAttributes. */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.src,
            android.R.attr.text, android.R.attr.color};

    private static final int UNLIT_COLOR = 0xFF999999;

    private Drawable mIcon;
    private String mText = "";
    private int mLitColor = 0xFF0077D1;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mGap;
    /**
     * Not clamped here; onDraw clamps it to 0..1, so 1.5 draws fully lit. It starts at 0, so a new
     * tab is grey.
     */
    private float mAlpha;

    public ChangeColorIconWithText(Context context) {
        this(context, null);
    }

    public ChangeColorIconWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default of 12sp in pixels, kept when attrs is null or the size attribute is absent.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            // The indexes 0 to 3 are positions in ATTRS, not attribute ids.
            textSize = a.getDimension(0, textSize);
            mIcon = a.getDrawable(1);
            CharSequence text = a.getText(2);
            mText = text == null ? "" : text.toString();
            mLitColor = a.getColor(3, mLitColor);
            a.recycle();
        }
        if (mIcon != null) {
            // mutate gives this view its own drawable state, so the colour filter set in onDraw
            // does not tint other users of the same resource.
            mIcon = mIcon.mutate();
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Gap between icon and label, e.g. density 3 gives 12 px.
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Sets how far the tab is lit, from 0 to 1, and redraws it.
     */
    public void setIconAlpha(float alpha) {
        mAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        // An empty label takes no height and no gap, so an icon-only tab is just the icon plus
        // padding.
        int textHeight = mText.length() == 0 ? 0 : (int) mTextPaint.getFontSpacing() + mGap;
        int width = Math.max(iconSize, (int) mTextPaint.measureText(mText))
                + getPaddingLeft() + getPaddingRight();
        int height = iconSize + textHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. fraction 0.5 from grey red channel 153 to a lit red of 0 gives 153 - 153 * 0.5 =
        // 76.5, truncated to 76.
        int color = blend(UNLIT_COLOR, mLitColor, Math.max(0f, Math.min(1f, mAlpha)));
        int textHeight = mText.length() == 0 ? 0 : (int) mTextPaint.getFontSpacing() + mGap;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int iconArea = getHeight() - top - getPaddingBottom() - textHeight;
        // The icon is the largest square that fits; it drops to 0 when padding and the text row
        // use up all the height.
        int iconSize = Math.max(0, Math.min(width, iconArea));
        if (mIcon != null) {
            int iconLeft = left + (width - iconSize) / 2;
            int iconTop = top + (iconArea - iconSize) / 2;
            mIcon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
            // SRC_IN keeps the icon's shape from its alpha but fills it with the blended colour.
            mIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            mIcon.draw(canvas);
        }
        if (textHeight > 0) {
            mTextPaint.setColor(color);
            // ascent is negative, so subtracting it puts the baseline far enough down that the
            // text top sits one gap below the icon area.
            canvas.drawText(mText, left + width / 2f,
                    top + iconArea + mGap - mTextPaint.ascent(), mTextPaint);
        }
    }

    /**
     * Linear blend per channel with the result always opaque; the fraction is expected in 0..1.
     */
    private static int blend(int from, int to, float ratio) {
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }
}
