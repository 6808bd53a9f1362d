package com.st.officecamp.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.st.officecamp.common.MyApplication;

/**
 * The HTTP clients of the managers: one for GETs and a separate one for JSON POSTs, since headers
 * added to a client stay on it. Both share one persistent cookie store, so the session cookie set
 * at login travels with every request, also after a restart.
 */
public class AsyncHttpClientUtil {

    private static AsyncHttpClient client;
    private static AsyncHttpClient postClient;
    private static PersistentCookieStore cookieStore;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = newClient();
        }
        return client;
    }

    public static synchronized AsyncHttpClient getPostClient() {
        if (postClient == null) {
            postClient = newClient();
        }
        return postClient;
    }

    private static AsyncHttpClient newClient() {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(MyApplication.getMyApplication());
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setCookieStore(cookieStore);
        return asyncHttpClient;
    }
}
