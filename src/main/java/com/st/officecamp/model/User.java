/*
 * Holds a user's identity: id, email, name, enterprise and employee ids, session token, logo path,
 * roles and a menu list. It implements Serializable, so writing an instance out also requires the
 * objects inside roles and menuList to be serializable.
 */
package com.st.officecamp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户对象
 */
public class User implements Serializable {
    private String id;
    private String email;
    private String name;
    private String enterpriseId;
    private String employeeId;
    private String token;
    private String logoPath;
    /**
     * No constructor sets roles, so getRoles returns null until setRoles is called.
     */
    private List<Role> roles;
    /**
     * menuList starts as an empty list, but the full constructor replaces it with the caller's
     * list, which may be null. No getter or setter for it appears here.
     */
    private List<Object> menuList = new ArrayList<Object>();

    /**
     * Leaves every field null except the empty menuList.
     */
    public User() {
    }

    /**
     * Sets every field except roles. token comes first, ahead of id, so the argument order must be
     * followed exactly.
     */
    public User(String token, String id, String email, String name, String enterpriseId, String employeeId,
            List<Object> menuList, String logoPath) {
        this.token = token;
        this.id = id;
        this.email = email;
        this.name = name;
        this.enterpriseId = enterpriseId;
        this.employeeId = employeeId;
        this.logoPath = logoPath;
        this.menuList = menuList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }
}
