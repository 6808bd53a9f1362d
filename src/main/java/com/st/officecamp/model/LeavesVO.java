/*
 * Bean for a leave request: the leave type, begin and end times as strings, a description and the
 * approver's id. The type is held as a string rather than the nested enum, so nothing here checks
 * that it names a LeaveType constant.
 */
package com.st.officecamp.model;

/**
 * 请假申请
 */
public class LeavesVO {
    /** 事假, 年假, 病假, 产假, 婚假, 调休 */
    public enum LeaveType {
        /**
         * leaveType stores one of these names, so renaming a constant changes the string that must
         * be matched.
         */
        affair, annual, sick, maternity, marriage, andtime_off
    }

    // LeaveType 的名称
    private String leaveType;
    /**
     * Begin and end are plain text; no format, and no order between them, is enforced here.
     */
    private String beginTimeStr;
    private String endTimeStr;
    private String description;
    // 审批人id
    private String managerId;

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }
}
