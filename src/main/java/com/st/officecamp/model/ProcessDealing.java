/*
 * Bean for one row of a process list: the process id, its type and status as enum-name strings,
 * and the applicant's name, logo path and creation date. It is a flatter view than Process, with
 * no decision and no approval records. It also names the logo field employeeLogoPath, where
 * Process uses employeeLogo.
 */
package com.st.officecamp.model;

/**
 * 流程列表行
 */
public class ProcessDealing {
    private String id;
    // Process.ProcessType 的名称
    private String processType;
    // Process.ProcessStatus 的名称
    private String processStatus;
    private String employeeName;
    private String employeeLogoPath;
    private String createDateStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeLogoPath() {
        return employeeLogoPath;
    }

    public void setEmployeeLogoPath(String employeeLogoPath) {
        this.employeeLogoPath = employeeLogoPath;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }
}
