/*
 * Bean for a shift definition: name, cycle kind and length, flexible minutes, a temporary flag,
 * creation time and the shift's time segments. A week cycle implies seven days, while a date cycle
 * takes its length from cycledays. Each ShiftTime's cyclenum places it on one day of that cycle.
 * For example, a date cycle of 3 days with segments numbered 1 to 3 repeats every third day.
 */
package com.st.officecamp.model;

import java.util.List;

/**
 * 班次
 */
public class Shift {
    /** 周期: 按周 (7 天) 或按天数 (cycledays) */
    public enum Cycletype {
        week, date
    }

    /** 是否临时班次 */
    public enum Temp {
        yes, no
    }

    private String id;
    private String name;
    /**
     * Enum-typed here, unlike the string-held types in Process.
     */
    private Cycletype cycletype;
    // cycletype 为 date 时的周期天数
    private Integer cycledays;
    // 弹性时间, 分钟
    private Integer flextime;
    private Temp temp;
    private String createtimeStr;
    /**
     * Segments for the days of the cycle, one ShiftTime each; null until set.
     */
    private List<ShiftTime> shiftTimeList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Cycletype getCycletype() {
        return cycletype;
    }

    public void setCycletype(Cycletype cycletype) {
        this.cycletype = cycletype;
    }

    public Integer getCycledays() {
        return cycledays;
    }

    public void setCycledays(Integer cycledays) {
        this.cycledays = cycledays;
    }

    public Integer getFlextime() {
        return flextime;
    }

    public void setFlextime(Integer flextime) {
        this.flextime = flextime;
    }

    public Temp getTemp() {
        return temp;
    }

    public void setTemp(Temp temp) {
        this.temp = temp;
    }

    public String getCreatetimeStr() {
        return createtimeStr;
    }

    public void setCreatetimeStr(String createtimeStr) {
        this.createtimeStr = createtimeStr;
    }

    public List<ShiftTime> getShiftTimeList() {
        return shiftTimeList;
    }

    public void setShiftTimeList(List<ShiftTime> shiftTimeList) {
        this.shiftTimeList = shiftTimeList;
    }
}
