/*
 * Keeps the running Application in a static field set in onCreate, starts the image loader with
 * default settings, and gives the whole app one private preferences file.
 */
package com.st.officecamp.common;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the running instance, the app-wide preferences and starts the image
 * loader.
 */
public class MyApplication extends Application {

    private static final String PREFERENCES_NAME = "officecamp";

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getMyApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public SharedPreferences getSharedPreferences() {
        // Every caller gets the same file under one fixed name.
        return getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
    }
}
