/*
 * Employee record used both to submit and to read. phone, deptIds and isManager are the
 * submit-side forms, while member, departmentList and roleList carry the same facts when read
 * back. LocalContactsHelper keeps lists of these for the contact multi-selection.
 */
package com.st.officecamp.model;

import java.util.List;

/**
 * 企业员工
 */
public class Employee {
    private String id;
    private String employeeName;
    private String email;
    private String employeeNum;
    private String jobPositionName;
    // 提交时的手机号; 读取时取 member.phone
    private String phone;
    // 提交时的部门id, 逗号分隔; 读取时取 departmentList
    private String deptIds;
    // 提交时 1 = 管理员, 0 = 非管理员; 读取时看 roleList
    private Integer isManager;
    private String memberLogo;
    private Member member;
    /**
     * departmentList and roleList stay null until set.
     */
    private List<Department> departmentList;
    private List<Role> roleList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    public String getJobPositionName() {
        return jobPositionName;
    }

    public void setJobPositionName(String jobPositionName) {
        this.jobPositionName = jobPositionName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Comma-separated ids, e.g. "d1,d2" gives two ids after split(",").
     */
    public String getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    /**
     * Boxed and null when not set, so check for null before comparing with 1.
     */
    public Integer getIsManager() {
        return isManager;
    }

    public void setIsManager(Integer isManager) {
        this.isManager = isManager;
    }

    public String getMemberLogo() {
        return memberLogo;
    }

    public void setMemberLogo(String memberLogo) {
        this.memberLogo = memberLogo;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<Department> departmentList) {
        this.departmentList = departmentList;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }
}
