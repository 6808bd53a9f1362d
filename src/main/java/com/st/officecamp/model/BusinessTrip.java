/*
 * Field-trip request body built by TripAddActivity.send and passed to ProcessManager.saveTrip. It
 * holds the begin and end times as the form's strings, the picked place name, the description and
 * the approver's managerId.
 */
package com.st.officecamp.model;

/**
 * 外勤申请
 */
public class BusinessTrip {
    private String beginTimeStr;
    private String endTimeStr;
    /**
     * Holds whichever name the map screen returned: a searched POI name or the located spot's
     * snippet.
     */
    private String locationName;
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

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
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
