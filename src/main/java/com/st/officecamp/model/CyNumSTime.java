/*
 * One day of a shift cycle: the shift id, the day number as text and that day's ShiftTime
 * segments.
 */
package com.st.officecamp.model;

import java.util.List;

/**
 * 班次周期中一天的班段
 */
public class CyNumSTime {
    private String shiftId;
    /**
     * Text as well, so numeric order needs parsing first.
     */
    private String cyclenum;
    /**
     * Null until set.
     */
    private List<ShiftTime> shiftTimeList;

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getCyclenum() {
        return cyclenum;
    }

    public void setCyclenum(String cyclenum) {
        this.cyclenum = cyclenum;
    }

    public List<ShiftTime> getShiftTimeList() {
        return shiftTimeList;
    }

    public void setShiftTimeList(List<ShiftTime> shiftTimeList) {
        this.shiftTimeList = shiftTimeList;
    }
}
