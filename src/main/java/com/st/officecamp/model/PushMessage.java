/*
 * Carries one push instruction for the app. It holds display text (ticker, title, text), an action
 * type with its url and parameter map, and a flag for whether the target page needs login. It is a
 * plain holder whose getters hand back the stored values unchanged.
 */
package com.st.officecamp.model;

import java.util.Map;

/**
 * 指令消息对象
 * 包含了app用到指令相关参数
 * 1、显示内容 2、控制动作 3、功能导向
 */
public class PushMessage {
    /**
     * These three constants are candidate values for actionType; setActionType does not check
     * against them, so any string is accepted.
     */
    public static final String LINK_ACTION = "LINK_ACTION";
    public static final String APP_ACTION = "APP_ACTION";
    public static final String CUSTOM_ACTION = "CUSTOM_ACTION";

    private String ticker;
    private String title;
    private String text;
    // 控制动作
    private String actionType;
    // action的url
    private String url;
    // action的参数
    private Map<String, Object> paramMap;
    // 是否需要登录才能访问此页面
    private boolean needLogin;

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    /**
     * The map is kept by reference, not copied, so later changes the caller makes to it show
     * through getParamMap.
     */
    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    /**
     * needLogin is a primitive boolean, so an instance that is never given a value reports false.
     */
    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
