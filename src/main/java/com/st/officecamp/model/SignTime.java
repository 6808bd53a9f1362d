/*
 * Bean for one scheduled sign of the day. IndexFragment reads these from the agendaList of the
 * agenda response, and AgendaAdapter shows each one as a card. It holds the scheduled time and
 * place, the window from earliestSignTime to latestSignTime, the actual sign time once made, the
 * result as an enum and as text, whether signing is allowed now, the target coordinates and an
 * optional range. For example, an allowSignRange of 200 with a device 350 metres away is out of
 * range, while null sets no limit.
 */
package com.st.officecamp.model;

/**
 * 当天的一次打卡安排
 */
public class SignTime {
    /** 打卡结果: 早退, 假日, 请假, 迟到, 旷工, 正常 */
    public enum Reult {
        /**
         * Parsed by constant name, so a result string in the data must equal one of these names
         * exactly.
         */
        early, holiday, leave, late, miss, norma
    }

    /** 上班, 下班, 外勤 */
    public enum Type {
        signIn, signOut, businessTtrip
    }

    private String signTime;
    private String location;
    private Reult reult;
    /**
     * Display text for the result, held apart from the reult enum.
     */
    private String resultStr;
    private Type type;
    // yyyy-MM-dd HH:mm
    private String earliestSignTime;
    // yyyy-MM-dd HH:mm
    private String latestSignTime;
    // 未打卡为空
    private String realSignTime;
    /**
     * A primitive, so it reads false when the data leaves it out.
     */
    private boolean canSign;
    /**
     * Coordinates of the place to sign at, as text.
     */
    private String latitude;
    private String longitude;
    // 允许打卡的范围, 米; 为空不限
    private Integer allowSignRange;

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Reult getReult() {
        return reult;
    }

    public void setReult(Reult reult) {
        this.reult = reult;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getEarliestSignTime() {
        return earliestSignTime;
    }

    public void setEarliestSignTime(String earliestSignTime) {
        this.earliestSignTime = earliestSignTime;
    }

    public String getLatestSignTime() {
        return latestSignTime;
    }

    public void setLatestSignTime(String latestSignTime) {
        this.latestSignTime = latestSignTime;
    }

    public String getRealSignTime() {
        return realSignTime;
    }

    public void setRealSignTime(String realSignTime) {
        this.realSignTime = realSignTime;
    }

    public boolean isCanSign() {
        return canSign;
    }

    public void setCanSign(boolean canSign) {
        this.canSign = canSign;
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

    public Integer getAllowSignRange() {
        return allowSignRange;
    }

    public void setAllowSignRange(Integer allowSignRange) {
        this.allowSignRange = allowSignRange;
    }
}
