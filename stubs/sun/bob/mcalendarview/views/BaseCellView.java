// Stand-in for mCalendarView's BaseCellView (sun.bob.mcalendarview, not served by any registry):
// a day cell that knows its date and reports clicks on it.
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.vo.DateData;
import sun.bob.mcalendarview.vo.DayData;

public abstract class BaseCellView extends LinearLayout {
    private DateData date;

    public BaseCellView(Context context) {
        super(context);
    }

    public BaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(DateData date) {
        this.date = date;
    }

    public void setOnDateClickListener(final OnDateClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateClick(v, date);
            }
        });
    }

    public abstract void setDisplayText(DayData day);

    /**
     * The cell keeps the configured size, whatever the parent offers.
     */
    protected int measureWidth(int measureSpec, CellConfig cellConfig) {
        return (int) cellConfig.cellWidth;
    }

    protected int measureHeight(int measureSpec, CellConfig cellConfig) {
        return (int) cellConfig.cellHeight;
    }
}
