// Stand-in for mCalendarView's DateData (sun.bob.mcalendarview, not served by any registry):
// one calendar day, equal to another day with the same year, month and day.
package sun.bob.mcalendarview.vo;

import java.util.Locale;

public class DateData {
    private int year;
    private int month;
    private int day;

    /**
     * @param month 1 to 12
     */
    public DateData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getMonthString() {
        return String.format(Locale.US, "%02d", month);
    }

    /**
     * The key of ExpCalendarView's date view map, for example 20170305.
     */
    public String getDateStr() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    public String getYYYY_MM_DD_Str() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DateData)) {
            return false;
        }
        DateData other = (DateData) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return getYYYY_MM_DD_Str();
    }
}
