package com.st.officecamp.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.st.officecamp.common.MyApplication;

/**
 * Short toasts for error and success texts. A null Context falls back to the application.
 */
public class MessageUtils {

    public static void showErrorMessage(Context context, String message) {
        Context c = context == null ? MyApplication.getMyApplication() : context;
        if (c != null) {
            Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMiddleToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
