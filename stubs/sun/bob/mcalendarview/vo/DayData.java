// Stand-in for mCalendarView's DayData (sun.bob.mcalendarview, not served by any registry):
// one cell of a month page, a day of that month or a filler day of the month before or after.
package sun.bob.mcalendarview.vo;

public class DayData {
    public static final Integer IS_CURRENT_MOUTH = 1;
    public static final Integer OTHER_MOUTH = 0;

    private DateData date;
    private Integer isCurrentMouth;

    public DayData(DateData date, Integer isCurrentMouth) {
        this.date = date;
        this.isCurrentMouth = isCurrentMouth;
    }

    public DateData getDate() {
        return date;
    }

    public Integer getIsCurrentMouth() {
        return isCurrentMouth;
    }

    /**
     * The day of the month, as the cell shows it.
     */
    public CharSequence getText() {
        return String.valueOf(date.getDay());
    }
}
