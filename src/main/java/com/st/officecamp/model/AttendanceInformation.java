/*
 * One day's attendance: the date plus three separate flags.
 */
package com.st.officecamp.model;

/**
 * 某天的考勤结果
 */
public class AttendanceInformation {
    // yyyy-MM-dd
    private String date;
    /**
     * Nothing here ties the flags together, so a day may be marked both late and earlyLeave.
     */
    private boolean late;
    private boolean earlyLeave;
    private boolean absent;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isLate() {
        return late;
    }

    public void setLate(boolean late) {
        this.late = late;
    }

    public boolean isEarlyLeave() {
        return earlyLeave;
    }

    public void setEarlyLeave(boolean earlyLeave) {
        this.earlyLeave = earlyLeave;
    }

    public boolean isAbsent() {
        return absent;
    }

    public void setAbsent(boolean absent) {
        this.absent = absent;
    }
}
