/*
 * Bean for an overtime request: begin and end times as strings, a description and the id of the
 * approving manager. Its fields match LeavesVO one for one, except that it has no leave type.
 */
package com.st.officecamp.model;

/**
 * 加班申请
 */
public class OverTimeWork {
    /**
     * Times are plain text; neither their format nor their order is checked here.
     */
    private String beginTimeStr;
    private String endTimeStr;
    private String description;
    private String managerId;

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
