// Stand-in for mCalendarView's ExpCalendarView (sun.bob.mcalendarview, not served by any
// registry): a month calendar that pages month by month. Each page is a fragment holding a
// seven-column grid of six weeks (Sunday first), whose cell adapter comes from the registered
// CalendarExpAdapterBuild.
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.adapters.CalendarExpAdapterBuild;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.utils.CurrentCalendar;
import sun.bob.mcalendarview.vo.DateData;
import sun.bob.mcalendarview.vo.DayData;

public class ExpCalendarView extends ViewPager {
    /** Pages: a hundred years before and after the month shown first. */
    private static final int MONTHS = 2400;
    private static final int WEEKS = 6;

    public CellConfig cellConfig = new CellConfig();
    private CalendarExpAdapterBuild calendarExpAdapterBuild;
    private OnMonthScrollListener onMonthScrollListener;
    private Map<String, View> dateViewMap = new HashMap<>();
    /** Month count (year * 12 + month - 1) of page 0. */
    private int firstMonth;

    public ExpCalendarView(Context context) {
        this(context, null);
    }

    public ExpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellConfig.cellWidth = getResources().getDisplayMetrics().widthPixels / 7f;
        cellConfig.cellHeight = cellConfig.cellWidth;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onMonthScrollListener != null) {
                    int month = firstMonth + position;
                    onMonthScrollListener.onMonthChange(month / 12, month % 12 + 1);
                }
            }
        });
    }

    public void setCalendarExpAdapterBuild(CalendarExpAdapterBuild calendarExpAdapterBuild) {
        this.calendarExpAdapterBuild = calendarExpAdapterBuild;
    }

    /**
     * Shows the current month; the month pages are run by the given fragment manager.
     */
    public void init(FragmentManager fragmentManager) {
        DateData today = CurrentCalendar.getCurrentDateData();
        firstMonth = today.getYear() * 12 + today.getMonth() - 1 - MONTHS / 2;
        setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                MonthFragment fragment = new MonthFragment();
                Bundle args = new Bundle();
                args.putInt(MonthFragment.POSITION, position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return MONTHS;
            }
        });
        setCurrentItem(MONTHS / 2, false);
    }

    /**
     * Publishes the listener in OnDateClickListener.instance, where the cell adapters read it.
     */
    public ExpCalendarView setOnDateClickListener(OnDateClickListener onDateClickListener) {
        OnDateClickListener.instance = onDateClickListener;
        return this;
    }

    public ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener onMonthScrollListener) {
        this.onMonthScrollListener = onMonthScrollListener;
        return this;
    }

    public Map<String, View> getDateViewMap() {
        return dateViewMap;
    }

    /**
     * Cells are a seventh of the width; the height is six square rows unless fixed by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        cellConfig.cellWidth = MeasureSpec.getSize(widthMeasureSpec) / 7f;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            cellConfig.cellHeight = MeasureSpec.getSize(heightMeasureSpec) / (float) WEEKS;
        } else {
            cellConfig.cellHeight = cellConfig.cellWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(cellConfig.cellHeight * WEEKS), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The six weeks from the Sunday on or before the first of the page's month.
     */
    ArrayAdapter buildAdapter(int position) {
        int year = (firstMonth + position) / 12;
        int month = (firstMonth + position) % 12 + 1;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        ArrayList<DayData> days = new ArrayList<>();
        for (int i = 0; i < WEEKS * 7; i++) {
            int dayMonth = calendar.get(Calendar.MONTH) + 1;
            DateData date = new DateData(calendar.get(Calendar.YEAR), dayMonth, calendar.get(Calendar.DAY_OF_MONTH));
            days.add(new DayData(date, dayMonth == month ? DayData.IS_CURRENT_MOUTH : DayData.OTHER_MOUTH));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendarExpAdapterBuild.buildCalendarExpAdapter(getContext(), Calendar.SUNDAY, days);
    }

    /**
     * One month page; the pager it sits in is the ExpCalendarView that builds its cells.
     */
    public static class MonthFragment extends Fragment {
        static final String POSITION = "position";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            GridView grid = new GridView(inflater.getContext());
            grid.setNumColumns(7);
            grid.setAdapter(((ExpCalendarView) container).buildAdapter(getArguments().getInt(POSITION)));
            return grid;
        }
    }
}
