/*
 * Team head counts for attendance, one boxed Integer for each category.
 */
package com.st.officecamp.model;

/**
 * 团队考勤人数统计
 */
public class AttendanceNum {
    /**
     * These are boxed, so a count absent from the data stays null. Unboxing null into an int
     * throws NullPointerException, so check each value before arithmetic.
     */
    private Integer lateComePeopleNum;
    private Integer earlyLeavePeopleNum;
    private Integer absentPeopleNum;
    private Integer vacatePeopleNum;
    private Integer overWorkPeopleNum;
    private Integer evectionPeolpeNum;

    /**
     * Getters return the stored Integer as is, null included.
     */
    public Integer getLateComePeopleNum() {
        return lateComePeopleNum;
    }

    public void setLateComePeopleNum(Integer lateComePeopleNum) {
        this.lateComePeopleNum = lateComePeopleNum;
    }

    public Integer getEarlyLeavePeopleNum() {
        return earlyLeavePeopleNum;
    }

    public void setEarlyLeavePeopleNum(Integer earlyLeavePeopleNum) {
        this.earlyLeavePeopleNum = earlyLeavePeopleNum;
    }

    public Integer getAbsentPeopleNum() {
        return absentPeopleNum;
    }

    public void setAbsentPeopleNum(Integer absentPeopleNum) {
        this.absentPeopleNum = absentPeopleNum;
    }

    public Integer getVacatePeopleNum() {
        return vacatePeopleNum;
    }

    public void setVacatePeopleNum(Integer vacatePeopleNum) {
        this.vacatePeopleNum = vacatePeopleNum;
    }

    public Integer getOverWorkPeopleNum() {
        return overWorkPeopleNum;
    }

    public void setOverWorkPeopleNum(Integer overWorkPeopleNum) {
        this.overWorkPeopleNum = overWorkPeopleNum;
    }

    public Integer getEvectionPeolpeNum() {
        return evectionPeolpeNum;
    }

    public void setEvectionPeolpeNum(Integer evectionPeolpeNum) {
        this.evectionPeolpeNum = evectionPeolpeNum;
    }
}
