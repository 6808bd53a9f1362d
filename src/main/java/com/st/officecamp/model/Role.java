/*
 * Serializable bean for a member role, reduced to its id string; it declares no serialVersionUID.
 */
package com.st.officecamp.model;

import java.io.Serializable;

/**
 * 角色, id 为 "10001" 是管理员
 */
public class Role implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
