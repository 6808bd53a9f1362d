/*
 * Bean for a feedback submission: the text content and the pictures attached to it, each a
 * FeedBackPicture. The list stays null until a caller sets it.
 */
package com.st.officecamp.model;

import java.util.List;

/**
 * 意见反馈
 */
public class FeedBack {
    private String content;
    private List<FeedBackPicture> pictureList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FeedBackPicture> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<FeedBackPicture> pictureList) {
        this.pictureList = pictureList;
    }
}
