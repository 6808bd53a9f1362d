/*
 * Bean for one entry in the message list: the sender's name and logo, a forwarded name, the
 * creation time, the read status, and text whose placeholders are filled from userName and
 * forwardName. A non-empty processId ties the message to an approval process. sendtype and status
 * are plain strings rather than enums, with their meaningful values noted beside them.
 */
package com.st.officecamp.model;

/**
 * 消息
 */
public class Message {
    private String id;
    // 为空时是普通消息
    private String processId;
    // "system" = 系统消息
    private String sendtype;
    // {1} 换成 userName, {2} 换成 forwardName
    private String content;
    /**
     * Fills {1} in content; for example content "{1} 已审批" with userName X reads "X 已审批".
     */
    private String userName;
    private String userLogo;
    /**
     * Fills {2} in content, in the same way as userName fills {1}.
     */
    private String forwardName;
    /**
     * Kept as preformatted text and not parsed here.
     */
    private String createTime;
    // "unread" = 未读
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getForwardName() {
        return forwardName;
    }

    public void setForwardName(String forwardName) {
        this.forwardName = forwardName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
