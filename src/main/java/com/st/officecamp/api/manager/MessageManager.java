/*
 * Builds GET requests for the message endpoints under RequestApi's base URL. Each call takes its
 * client from AsyncHttpClientUtil and returns before the response arrives. The reply later reaches
 * the caller's HttpRequestHandler through a CustomTextHttpResponseHandler wrapper.
 */
package com.st.officecamp.api.manager;

import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.util.AsyncHttpClientUtil;

public class MessageManager {

    public static void getMessageList(HttpRequestHandler httpRequestHandler, int page) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The page goes in the query string, so page 2 gives base + "/message/list?page=2".
        String url = RequestApi.getBaseUrl() + "/message/list"+"?page="+page;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    public static void getMessageDetail(HttpRequestHandler httpRequestHandler, String id) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The id is a path segment, so id "7" yields "/message/7/detail".
        String url = RequestApi.getBaseUrl() + "/message/"+id+"/detail";
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }


    public static void getUnreadNum(HttpRequestHandler httpRequestHandler) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/message/unReadNum";
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }
}
