/*
 * Bean for one picture attached to feedback, holding its id and the path of its small image as
 * plain strings.
 */
package com.st.officecamp.model;

/**
 * 意见反馈图片
 */
public class FeedBackPicture {
    private String id;
    private String smallImgPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmallImgPath() {
        return smallImgPath;
    }

    public void setSmallImgPath(String smallImgPath) {
        this.smallImgPath = smallImgPath;
    }
}
