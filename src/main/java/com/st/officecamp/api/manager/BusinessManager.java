/*
 * Issues GET requests for the business list, a business's detail and its deletion, and passes each
 * result to the caller's handler.
 */
package com.st.officecamp.api.manager;

import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.util.AsyncHttpClientUtil;

public class BusinessManager {
    public static void getEnterpriseList(HttpRequestHandler handler){
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/business/list";
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
    
    public static void getBusinessById(HttpRequestHandler handler,String businessId){
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The detail and delete calls add a Referer of the base URL and a form Content-Type
        // header, while the list call adds neither.
        client.addHeader("Referer", RequestApi.getBaseUrl());
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        String url = RequestApi.getBaseUrl() + "/business/"+businessId+"/detail";
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
    
    /**
     * Unlike the other methods here, this one takes the id before the handler.
     */
    public static void getDeleteBusiness(String idString,HttpRequestHandler handler){
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        client.addHeader("Referer", RequestApi.getBaseUrl());
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        String url = RequestApi.getBaseUrl() + "/business/"+idString+"/delete";
        // Deletion is sent as a GET, with the id placed unencoded in the path.
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
}
