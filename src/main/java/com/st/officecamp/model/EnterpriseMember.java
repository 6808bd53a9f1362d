/*
 * Mutable bean linking a member to one enterprise: the enterprise's id and name plus the member's
 * job position there. Member holds a list of these, one entry per enterprise the member belongs
 * to.
 */
package com.st.officecamp.model;

/**
 * 会员所在的企业
 */
public class EnterpriseMember {
    private String enterpriseId;
    private String enterpriseName;
    private String jobPosition;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }
}
