// Stand-in for mCalendarView's adapter builder hook (sun.bob.mcalendarview, not served by any
// registry): ExpCalendarView asks it for the cell adapter of each month page.
package sun.bob.mcalendarview.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import sun.bob.mcalendarview.vo.DayData;

public interface CalendarExpAdapterBuild {
    ArrayAdapter buildCalendarExpAdapter(Context context, int firstDayOfWeek, ArrayList<DayData> list);
}
