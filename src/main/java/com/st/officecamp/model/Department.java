/*
 * Department record; parentId links each department to its parent, so a list of them can be
 * arranged into a tree.
 */
package com.st.officecamp.model;

/**
 * 部门
 */
public class Department {
    /**
     * This id is the value that child departments hold in parentId.
     */
    private String id;
    private String name;
    // 上级部门id, 顶级部门为空
    private String parentId;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
