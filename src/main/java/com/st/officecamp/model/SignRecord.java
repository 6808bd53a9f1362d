/*
 * Bean for one sign submitted for an employee: the sign method, the location text and its
 * coordinates. IndexFragment passes it to SignManager.saveSignRecord after AgendaAdapter's range
 * check has passed. type holds a Type constant's name.
 */
package com.st.officecamp.model;

/**
 * 打卡记录
 */
public class SignRecord {
    /** 打卡方式 */
    public enum Type {
        /**
         * gps is the only sign method defined.
         */
        gps
    }

    private String employeeId;
    // SignRecord.Type 的名称
    private String type;
    private String location;
    /**
     * Coordinates are strings, carried as given without parsing.
     */
    private String latitude;
    private String longitude;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
