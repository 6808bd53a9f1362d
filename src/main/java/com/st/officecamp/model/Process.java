/*
 * Bean for one application (leave, trip, overtime or retroactive sign) together with its applicant
 * and its approval records. Type, overall status and decision are stored as strings holding names
 * of the nested enums, so a caller converting with valueOf must first handle null. dealStatus in
 * particular stays null until an approver has acted.
 */
package com.st.officecamp.model;

import java.util.List;

/**
 * 流程 (申请)
 */
public class Process {
    /** 请假, 外勤, 加班, 补签 */
    public enum ProcessType {
        /**
         * processType stores one of these names, so renaming a constant changes the string that
         * must be matched.
         */
        leave, trip, otwork, retroActive
    }

    /** 审批中, 已审批, 取消 */
    public enum ProcessStatus {
        processing, dealed, canceled
    }

    /** 拒绝, 同意 */
    public enum DealStatus {
        denied, passed
    }

    // ProcessType 的名称
    private String processType;
    // ProcessStatus 的名称
    private String processStatus;
    // DealStatus 的名称, 未处理为空
    private String dealStatus;
    private String employeeId;
    private String employeeName;
    private String employeeLogo;
    private String createDateStr;
    /**
     * Approval steps of this process, one ProcessFlowRecordVO each; null until set, so check
     * before iterating.
     */
    private List<ProcessFlowRecordVO> processFlowRecordVOList;

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeLogo() {
        return employeeLogo;
    }

    public void setEmployeeLogo(String employeeLogo) {
        this.employeeLogo = employeeLogo;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public List<ProcessFlowRecordVO> getProcessFlowRecordVOList() {
        return processFlowRecordVOList;
    }

    public void setProcessFlowRecordVOList(List<ProcessFlowRecordVO> processFlowRecordVOList) {
        this.processFlowRecordVOList = processFlowRecordVOList;
    }
}
