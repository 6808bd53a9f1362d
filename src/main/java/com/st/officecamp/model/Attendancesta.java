/*
 * One attendance statistics row: names for display, day counts, counts of irregular events and
 * three durations kept in minutes. Every number is a boxed Integer and may be null.
 */
package com.st.officecamp.model;

/**
 * 考勤统计
 */
public class Attendancesta {
    private String memberName;
    private String departmentName;
    /**
     * signDays and realsignDays are stored separately, and nothing here derives one from the
     * other. A ratio such as 18 / 20 gives 0 in integer division unless converted to double, and a
     * signDays of 0 needs its own check.
     */
    private Integer signDays;
    private Integer realsignDays;
    private Integer noSignInTimes;
    private Integer noSignOutTimes;
    private Integer lateTimes;
    private Integer earlyTimes;
    private Integer absentTimes;
    // 分钟
    private Integer vacateTime;
    // 分钟
    private Integer evectionTime;
    // 分钟
    private Integer overWorkTime;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Integer getSignDays() {
        return signDays;
    }

    public void setSignDays(Integer signDays) {
        this.signDays = signDays;
    }

    public Integer getRealsignDays() {
        return realsignDays;
    }

    public void setRealsignDays(Integer realsignDays) {
        this.realsignDays = realsignDays;
    }

    public Integer getNoSignInTimes() {
        return noSignInTimes;
    }

    public void setNoSignInTimes(Integer noSignInTimes) {
        this.noSignInTimes = noSignInTimes;
    }

    public Integer getNoSignOutTimes() {
        return noSignOutTimes;
    }

    public void setNoSignOutTimes(Integer noSignOutTimes) {
        this.noSignOutTimes = noSignOutTimes;
    }

    public Integer getLateTimes() {
        return lateTimes;
    }

    public void setLateTimes(Integer lateTimes) {
        this.lateTimes = lateTimes;
    }

    public Integer getEarlyTimes() {
        return earlyTimes;
    }

    public void setEarlyTimes(Integer earlyTimes) {
        this.earlyTimes = earlyTimes;
    }

    public Integer getAbsentTimes() {
        return absentTimes;
    }

    public void setAbsentTimes(Integer absentTimes) {
        this.absentTimes = absentTimes;
    }

    /**
     * The value is in minutes: 90 shows as 1.5 hours when divided by 60.0, but as 1 with integer
     * division by 60.
     */
    public Integer getVacateTime() {
        return vacateTime;
    }

    public void setVacateTime(Integer vacateTime) {
        this.vacateTime = vacateTime;
    }

    public Integer getEvectionTime() {
        return evectionTime;
    }

    public void setEvectionTime(Integer evectionTime) {
        this.evectionTime = evectionTime;
    }

    public Integer getOverWorkTime() {
        return overWorkTime;
    }

    public void setOverWorkTime(Integer overWorkTime) {
        this.overWorkTime = overWorkTime;
    }
}
