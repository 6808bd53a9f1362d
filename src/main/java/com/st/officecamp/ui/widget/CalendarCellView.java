/*
 * Draws one day cell of a month calendar grid as a vertical stack of a blank spacer, the day's
 * text and a row of small colored dots. The cell size comes from the CellConfig passed in. That
 * size is used both for the list layout params and to force an exact size in onMeasure. Callers
 * restyle the cell with setDateToday, setDateChoose or setDateNormal, which swap the background
 * drawable and text color, and they add or clear marker dots with addDot and removeAllDots.
 */
package com.st.officecamp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.MarkStyleExp;
import sun.bob.mcalendarview.views.BaseMarkView;
import sun.bob.mcalendarview.vo.DayData;

public class CalendarCellView extends BaseMarkView {
    private TextView textView;
    private Dot mDot;
    private CellConfig cellConfig;
    private AbsListView.LayoutParams matchParentParams;

    public CalendarCellView(Context context, CellConfig cellConfig) {
        super(context);
        this.cellConfig = cellConfig;
        initLayout();
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Needs cellConfig already set. Children are added top to bottom with zero heights and weights
     * 1, 2 and 1, so the spacer, text and dot row split the cell height 1:2:1; a 100 px cell gives
     * about 25, 50 and 25 px.
     */
    private void initLayout(){
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // AbsListView params let the cell sit directly in a list-backed grid; cellWidth and
        // cellHeight are truncated to int.
        matchParentParams = new AbsListView.LayoutParams((int) cellConfig.cellWidth,(int) cellConfig.cellHeight);
        setLayoutParams(matchParentParams);
        setOrientation(LinearLayout.VERTICAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 2));
        addView(new PlaceHolderVertical(getContext()));
        addView(textView);
        mDot = new Dot(getContext());
        addView(mDot);
    }

    @Override
    public void setDisplayText(DayData day) {
        // The color is reset to black on every call, so a today or chosen style must be applied
        // after this call, not before.
        textView.setText(day.getText());
        textView.setTextColor(Color.BLACK);//设置默认的颜色
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from inherited helpers fed with cellConfig and is re-wrapped as EXACTLY,
        // so the weighted children are laid out in a fixed box whatever spec the parent gave.
        int w = measureWidth(widthMeasureSpec, cellConfig);
        int h = measureHeight(heightMeasureSpec, cellConfig);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the background and white text together; setDateNormal undoes both.
     */
    public void setDateToday() {
        setBackgroundDrawable(MarkStyleExp.today);
        textView.setTextColor(Color.WHITE);//设置当天的颜色为白色
    }

    /**
     * Always returns true.
     */
    public boolean setDateChoose() {
        setBackgroundDrawable(MarkStyleExp.choose);
        textView.setTextColor(Color.WHITE);//设置选中的颜色
        return true;
    }

    public void setDateNormal()
    {
        textView.setTextColor(Color.BLACK);//设置默认的颜色
        setBackgroundDrawable(null);
    }

    // 创建一个圆点
    public void addDot(int color) {
        // Size and margins are raw pixels, not dp, so each dot takes 14 px of the row on any
        // screen. Dots pile up in call order and are centered as a group, and a repeated color
        // shows twice, so call removeAllDots before redrawing.
        View dot = new View(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, 10);
        params.setMargins(2, 0, 2, 0);
        dot.setLayoutParams(params);
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.getPaint().setColor(color);
        dot.setBackground(shapeDrawable);
        mDot.addView(dot);
    }

    public void removeAllDots() {
        mDot.removeAllViews();
    }

    /**
     * A horizontal row with weight 1 over zero height that holds the centered dots from addDot.
     */
    class Dot extends LinearLayout {
        private Context mContext;

        public Dot(Context context) {
            super(context);
            mContext = context;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            setLayoutParams(params);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
        }
    }


    /**
     * A blank view with weight 1 that pushes the text down from the top of the cell.
     */
    class PlaceHolderVertical extends View {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
        public PlaceHolderVertical(Context context) {
            super(context);
            setLayoutParams(params);
        }

        public PlaceHolderVertical(Context context, AttributeSet attrs) {
            super(context, attrs);
            setLayoutParams(params);
        }
    }

    class PlaceHolderHorizontal extends View {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        public PlaceHolderHorizontal(Context context) {
            super(context);
            setLayoutParams(params);
        }

        public PlaceHolderHorizontal(Context context, AttributeSet attrs) {
            super(context, attrs);
            setLayoutParams(params);
        }
    }
}
