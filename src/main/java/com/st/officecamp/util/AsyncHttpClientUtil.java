package com.st.officecamp.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.ResponseHandlerInterface;
import com.st.officecamp.common.MyApplication;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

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
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {
            // Each request gets its own context over the client's shared one (which holds the
            // cookie store), so concurrent requests never read each other's connection from it.
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                    Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
        asyncHttpClient.setCookieStore(cookieStore);
        return asyncHttpClient;
    }
}
