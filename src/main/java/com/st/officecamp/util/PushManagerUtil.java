/*
 * Stand-in for the push SDK's client id. The push SDK is not available, so this class makes a
 * random id once and keeps it in the app preferences; it stays the same for this installation.
 */
package com.st.officecamp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManagerUtil {

    private static final String PREFERENCES_NAME = "push";
    private static final String KEY_CLIENT_ID = "clientId";

    public static synchronized String getClientId(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String clientId = preferences.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        return clientId;
    }
}
