/*
 * Display row for one day of a shift cycle: the shift id, the day as text and ready-made labels.
 */
package com.st.officecamp.model;

/**
 * 班次周期中一天的班段显示行
 */
public class CyNumST {
    private String shiftId;
    // 周期中的第几天, 从 1 开始
    private String cyNum;
    private String cyNumStr;
    /**
     * Ready-made text; this class holds no parsed times.
     */
    private String shiftTimesStr;

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    /**
     * The day is text, so sorting by it compares strings and puts "10" before "2"; parse it to an
     * int first.
     */
    public String getCyNum() {
        return cyNum;
    }

    public void setCyNum(String cyNum) {
        this.cyNum = cyNum;
    }

    public String getCyNumStr() {
        return cyNumStr;
    }

    public void setCyNumStr(String cyNumStr) {
        this.cyNumStr = cyNumStr;
    }

    public String getShiftTimesStr() {
        return shiftTimesStr;
    }

    public void setShiftTimesStr(String shiftTimesStr) {
        this.shiftTimesStr = shiftTimesStr;
    }
}
