/*
 * Bean for one step in a process's approval chain: who handled it and their head image, the status
 * and decision as enum-name strings, a message and a date. Its DealStatus differs from
 * Process.DealStatus by splitting approval into passing the request on and ending the chain. level
 * is a string, so besides approver levels it can hold the marker values for rows that the screen
 * adds.
 */
package com.st.officecamp.model;

/**
 * 流程审批记录
 */
public class ProcessFlowRecordVO {
    /**
     * dealed is the only constant, so Status.valueOf throws on any other non-null status string.
     */
    public enum Status {
        dealed
    }

    /** 拒绝, 同意并转交, 同意并结束 */
    public enum DealStatus {
        denied, passed_continue, passed_ended
    }

    private String id;
    // 界面加的行: "0" 开始, "1" 申请人, "end" 结束
    private String level;
    /**
     * Id, name and head image describe the user who handled this step.
     */
    private String dealUserId;
    private String dealUserName;
    private String dealUserHeadImageUrl;
    // Status 的名称
    private String status;
    // DealStatus 的名称
    private String dealStatus;
    /**
     * Free text entered with the decision; it may be null.
     */
    private String dealMessage;
    private String createDateStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDealUserId() {
        return dealUserId;
    }

    public void setDealUserId(String dealUserId) {
        this.dealUserId = dealUserId;
    }

    public String getDealUserName() {
        return dealUserName;
    }

    public void setDealUserName(String dealUserName) {
        this.dealUserName = dealUserName;
    }

    public String getDealUserHeadImageUrl() {
        return dealUserHeadImageUrl;
    }

    public void setDealUserHeadImageUrl(String dealUserHeadImageUrl) {
        this.dealUserHeadImageUrl = dealUserHeadImageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }

    public String getDealMessage() {
        return dealMessage;
    }

    public void setDealMessage(String dealMessage) {
        this.dealMessage = dealMessage;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }
}
