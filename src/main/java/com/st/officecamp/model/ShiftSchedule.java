/*
 * Bean that assigns a shift to employees over a time span at a place: start and end times, a
 * location with latitude and longitude as text, the shift id and the assigned employees. The
 * employees travel as one comma-separated id string rather than a list, so "a,b,c" assigns three
 * employees, and callers must split and join it themselves. memberName and memberLogo carry one
 * member's display data.
 */
package com.st.officecamp.model;

/**
 * 排班
 */
public class ShiftSchedule {
    private String id;
    private String memberName;
    private String memberLogo;
    private String starttimeStr;
    private String endtimeStr;
    private String location;
    /**
     * Coordinates are strings, so parsing and range checks are left to the code that uses them.
     */
    private String latitude;
    private String longitude;
    /**
     * Refers to a Shift by its id; the shift itself is not embedded.
     */
    private String shiftId;
    // 排班的员工id，以逗号分隔
    private String employeeIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberLogo() {
        return memberLogo;
    }

    public void setMemberLogo(String memberLogo) {
        this.memberLogo = memberLogo;
    }

    public String getStarttimeStr() {
        return starttimeStr;
    }

    public void setStarttimeStr(String starttimeStr) {
        this.starttimeStr = starttimeStr;
    }

    public String getEndtimeStr() {
        return endtimeStr;
    }

    public void setEndtimeStr(String endtimeStr) {
        this.endtimeStr = endtimeStr;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(String employeeIds) {
        this.employeeIds = employeeIds;
    }
}
