/*
 * Adapts the async HTTP library's text callbacks to the app's HttpRequestHandler. Each response is
 * logged with its status, and both outcomes are routed through SafeHandler.
 */
package com.st.officecamp.api.handler;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class CustomTextHttpResponseHandler extends TextHttpResponseHandler {
    
    /**
     * Caller's callback; it receives only the body, never the headers or the throwable.
     */
    private HttpRequestHandler mHandler;
    
    public CustomTextHttpResponseHandler(HttpRequestHandler handler) {
        super();
        mHandler = handler;
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable throwable) {
        Log.i("component", "返回数据:" + statusCode + "|" + responseString);
        // The headers and throwable are dropped, so SafeHandler chooses user messages from the
        // status code alone.
        SafeHandler.onFailure(mHandler, responseString, statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.i("component", "返回数据:" + statusCode + "|" + responseString);
        SafeHandler.onSuccess(mHandler, responseString, statusCode);

    }
}
