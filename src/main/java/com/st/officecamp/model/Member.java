/*
 * Bean for a member's profile and settings: name, phone, logo path, the sign reminder switch and
 * its lead time, and the code and password given at registration. It also carries the member's
 * enterprises, one EnterpriseMember each, and the member's roles as Role objects. Every field
 * starts null, including both lists and the boxed signTime, so callers must check before iterating
 * or unboxing.
 */
package com.st.officecamp.model;

import java.util.List;

/**
 * 会员
 */
public class Member {
    /** 签到提醒 */
    public enum SignRemind {
        yes, no
    }

    private String name;
    private String phone;
    // 注册时的短信验证码
    private String code;
    // 注册时的密码
    private String password;
    private String logoPath;
    /**
     * Null when never set, which is distinct from the explicit no constant.
     */
    private SignRemind signRemind;
    // 签到提醒提前的分钟数
    private Integer signTime;
    /**
     * One entry per enterprise the member belongs to; null until set.
     */
    private List<EnterpriseMember> enterpriseMemberVOs;
    /**
     * Role ids in this list carry the administrator marker described on Role.
     */
    private List<Role> roleList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public SignRemind getSignRemind() {
        return signRemind;
    }

    public void setSignRemind(SignRemind signRemind) {
        this.signRemind = signRemind;
    }

    public Integer getSignTime() {
        return signTime;
    }

    public void setSignTime(Integer signTime) {
        this.signTime = signTime;
    }

    public List<EnterpriseMember> getEnterpriseMemberVOs() {
        return enterpriseMemberVOs;
    }

    public void setEnterpriseMemberVOs(List<EnterpriseMember> enterpriseMemberVOs) {
        this.enterpriseMemberVOs = enterpriseMemberVOs;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }
}
