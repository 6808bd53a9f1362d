/*
 * Bean for one time segment of a shift: the owning shift's id, the cycle day it falls on, start
 * and end times as HH:mm text, and an availability status.
 */
package com.st.officecamp.model;

/**
 * 班段
 */
public class ShiftTime {
    public enum Status {
        available
    }

    private String shiftId;
    // 周期中的第几天, 从 "1" 开始
    private String cyclenum;
    // HH:mm
    private String starttime;
    // HH:mm
    private String endtime;
    /**
     * available is the only constant; null means the status is unset.
     */
    private Status status;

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

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
