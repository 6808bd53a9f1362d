/*
 * Enterprise record holding an id, a display name and one employee name, with nothing beyond
 * accessors.
 */
package com.st.officecamp.model;

/**
 * 企业
 */
public class Enterprise {
    /**
     * Plain holder; nothing here checks or fills these fields.
     */
    private String id;
    private String name;
    // 创建人姓名
    private String employeeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
