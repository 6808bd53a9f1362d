package com.st.officecamp.api.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.model.BusinessTrip;
import com.st.officecamp.model.LeavesVO;
import com.st.officecamp.model.OverTimeWork;
import com.st.officecamp.model.ProcessDealwith;
import com.st.officecamp.model.Retroactive;
import com.st.officecamp.util.AsyncHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ProcessManager {

    /**
     * Serializes the whole LeavesVO, so every property fastjson can read becomes a field of the
     * posted JSON body.
     */
    public static void saveLeave(HttpRequestHandler httpRequestHandler, LeavesVO leavesVO) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        // Serialization runs before the try, so an exception thrown by fastjson here reaches the
        // caller rather than the catch below.
        String params = JSON.toJSONString(leavesVO);
        Log.i("saveLeave", "保存部落数据:" + params);
        try {
            // This StringEntity constructor, which takes a charset name, declares
            // UnsupportedEncodingException, which is why the entity is built inside the try.
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            // The JSON content type travels on the entity, because the post call below passes null
            // for its own content-type argument.
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/process/leave/save";
            // The first null is the Android Context argument, and the call returns at once while
            // the result reaches httpRequestHandler later.
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same request shape as saveLeave, posted to /process/retroactive/save with the
     * Retroactive model as the body.
     */
    public static void saveRetroactive(HttpRequestHandler httpRequestHandler, Retroactive retroactive) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        String params = JSON.toJSONString(retroactive);
        // The log tag stays "saveLeave" here and in saveOT, saveTrip and dealWithProcess, so one
        // logcat filter on that tag shows all of these bodies.
        Log.i("saveLeave", "保存部落数据:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/process/retroactive/save";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {

        }
    }

    /**
     * Works like saveLeave with an OverTimeWork body, sent to /process/otwork/save.
     */
    public static void saveOT(HttpRequestHandler httpRequestHandler, OverTimeWork overTimeWork) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        String params = JSON.toJSONString(overTimeWork);
        Log.i("saveLeave", "保存部落数据:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/process/otwork/save";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {

        }
    }

    /**
     * Works like saveLeave with a BusinessTrip body, sent to /process/trip/save.
     */
    public static void saveTrip(HttpRequestHandler httpRequestHandler, BusinessTrip businessTrip) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        String params = JSON.toJSONString(businessTrip);
        Log.i("saveLeave", "保存部落数据:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/process/trip/save";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {

        }
    }

    public static void getApplicationList(HttpRequestHandler httpRequestHandler, int page) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // This GET puts the page in the query, so page 1 gives "/process/application/list?page=1",
        // and the waiting and dealing lists below use the same shape.
        String url = RequestApi.getBaseUrl() + "/process/application/list"+"?page="+page;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    public static void getWaitingList(HttpRequestHandler httpRequestHandler, int page) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/process/waiting/list"+"?page="+page;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    public static void getDealingList(HttpRequestHandler httpRequestHandler, int page) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/process/dealing/list"+"?page="+page;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    public static void getProcessDetail(HttpRequestHandler httpRequestHandler, String id) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The id forms the last path segment, as in "/process/42".
        String url = RequestApi.getBaseUrl() + "/process/"+id;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    /**
     * Posts the ProcessDealwith model as JSON to /process/deal/with, with the same entity setup
     * and async post as saveLeave.
     */
    public static void dealWithProcess(HttpRequestHandler httpRequestHandler, ProcessDealwith processDealwith) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        String params = JSON.toJSONString(processDealwith);
        Log.i("saveLeave", "保存部落数据:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/process/deal/with";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {

        }
    }

    public static void getDealerSearch(HttpRequestHandler httpRequestHandler, String name) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The name is sent as the keyword query parameter, so "li" gives
        // "/process/dealer/search?keyword=li".
        String url = RequestApi.getBaseUrl() + "/process/dealer/search"+"?keyword="+name;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    public static void cancelProcess(HttpRequestHandler httpRequestHandler, String pid) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        // A raw map wraps the single pid, so the body is a one-field JSON object such as
        // {"pid":"9"}.
        Map paraMap = new HashMap();
        paraMap.put("pid", pid);
        String params = JSON.toJSONString(paraMap);
        Log.i("cancelProcess", "取消流程申请:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/process/cancel";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {

        }
    }
}
