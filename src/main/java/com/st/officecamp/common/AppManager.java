package com.st.officecamp.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the live activities; BaseActivity adds itself in onCreate and removes itself in
 * onDestroy. Finishing leaves the entry in place until that onDestroy, so finishing twice is
 * harmless.
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activityStack = new ArrayList<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes the current (last added) activity.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.get(activityStack.size() - 1).finish();
        }
    }

    /**
     * Finishes every tracked instance of the class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
    }

    /**
     * Finishes every tracked activity that is not an instance of the class.
     */
    public void finishAllActivityExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
