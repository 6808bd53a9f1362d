/*
 * Ties a push client id to a user id and an enterprise id.
 */
package com.st.officecamp.model;

/**
 * 推送设备绑定
 */
public class ClientDevice {
    // 推送 client id
    private String id;
    /**
     * Plain holder; nothing here checks or fills these ids.
     */
    private String userId;
    private String enterpriseId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
