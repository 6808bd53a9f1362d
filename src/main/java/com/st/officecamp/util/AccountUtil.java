/*
 * Keeps the logged-in user in a static field mirrored as JSON under one preferences key.
 * getLoginUser loads it lazily from preferences, while login, logout and updateUser write through
 * save before telling the listeners. The listener list is iterated over a copy, so a listener may
 * register or remove itself in its callback.
 */
package com.st.officecamp.util;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.st.officecamp.common.MyApplication;
import com.st.officecamp.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user, kept as JSON in the app preferences so that a cold start still knows it,
 * and the listeners told of login, logout and updates.
 */
public class AccountUtil {

    private static final String KEY_LOGIN_USER = "loginUser";

    private static User loginUser;

    private static final List<OnAccountListener> listeners = new ArrayList<OnAccountListener>();

    public interface OnAccountListener {
        void onLogin();

        void onLogout();

        void onUpdate();
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public static User getLoginUser() {
        // While nothing is stored, every call reads preferences again; before the application
        // exists it returns null.
        if (loginUser == null && MyApplication.getMyApplication() != null) {
            String json = MyApplication.getMyApplication().getSharedPreferences()
                    .getString(KEY_LOGIN_USER, null);
            if (json != null) {
                loginUser = JSON.parseObject(json, User.class);
            }
        }
        return loginUser;
    }

    public static void login(User user) {
        save(user);
        for (OnAccountListener listener : new ArrayList<OnAccountListener>(listeners)) {
            listener.onLogin();
        }
    }

    public static void logout() {
        save(null);
        for (OnAccountListener listener : new ArrayList<OnAccountListener>(listeners)) {
            listener.onLogout();
        }
    }

    public static void updateUser(User user) {
        save(user);
        for (OnAccountListener listener : new ArrayList<OnAccountListener>(listeners)) {
            listener.onUpdate();
        }
    }

    public static void registerAccountListener(OnAccountListener listener) {
        // A listener is added only once, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeAccountListener(OnAccountListener listener) {
        listeners.remove(listener);
    }

    private static void save(User user) {
        loginUser = user;
        if (MyApplication.getMyApplication() != null) {
            SharedPreferences.Editor editor = MyApplication.getMyApplication().getSharedPreferences().edit();
            // Removing the key, not storing null, makes getLoginUser return null after a restart.
            if (user == null) {
                editor.remove(KEY_LOGIN_USER);
            } else {
                editor.putString(KEY_LOGIN_USER, JSON.toJSONString(user));
            }
            // commit writes synchronously, so the stored user is on disk before any listener runs.
            editor.commit();
        }
    }
}
