/*
 * Callback contract the manager classes report request results to, passing the raw response body
 * in both cases.
 */
package com.st.officecamp.api.handler;

import java.io.UnsupportedEncodingException;

public interface HttpRequestHandler {

    public void onSuccess(String responseString)
            throws UnsupportedEncodingException, InterruptedException;

    public void onFailure(String responseString) throws InterruptedException;
}
