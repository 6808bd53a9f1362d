package com.st.officecamp.api.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.handler.SafeHandler;
import com.st.officecamp.model.CyNumSTime;
import com.st.officecamp.model.Shift;
import com.st.officecamp.model.ShiftSchedule;
import com.st.officecamp.util.AsyncHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ShiftManager {

    public static void getEnterpriseShiftList(HttpRequestHandler httpRequestHandler, int page) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The page goes in the query, so page 3 gives "/shift/enterprise/list?page=3".
        String url = RequestApi.getBaseUrl() + "/shift/enterprise/list"+"?page="+page;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    /**
     * Posts the whole Shift model as JSON to /shift/save.
     */
    public static void save(HttpRequestHandler httpRequestHandler,Shift shift) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        String params = JSON.toJSONString(shift);
        Log.i("save", "保存班次:" + params);
        try {
            // Built inside the try because this StringEntity constructor declares
            // UnsupportedEncodingException, while the fastjson call above sits outside it.
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/shift/save";
            // Both the Context and the content-type arguments are null, since the JSON type
            // travels on the entity, and the call returns before the response comes back.
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            // The 500 status and message are produced on the device, since in this branch the
            // request never went out.
            SafeHandler.onFailure(httpRequestHandler, "保存失败", 500);
        }
    }

    public static void getShift(HttpRequestHandler httpRequestHandler,String shiftId) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The shift id sits in the path, as in "/shift/5/get".
        String url = RequestApi.getBaseUrl() + "/shift/"+shiftId+"/get";
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    public static void getSTimeByCyNum(HttpRequestHandler httpRequestHandler,String shiftId,String cyNum) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // Both values go in the query, so shiftId 5 and cyNum 2 give
        // "/shift/getSTimeByCyNum?shiftId=5&cyNum=2".
        String url = RequestApi.getBaseUrl() + "/shift/getSTimeByCyNum"+"?shiftId="+shiftId+"&cyNum="+cyNum;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    /**
     * Posts a CyNumSTime model as JSON to /shift/updateCySTime with the same entity setup and
     * failure reporting as save.
     */
    public static void updateCySTime(HttpRequestHandler httpRequestHandler,CyNumSTime cyNumSTime) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        String params = JSON.toJSONString(cyNumSTime);
        Log.i("save", "保存班次第几天的时间段:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/shift/updateCySTime";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            SafeHandler.onFailure(httpRequestHandler, "保存失败", 500);
        }
    }

    public static void getSScheduleListByShiftId(HttpRequestHandler httpRequestHandler,String shiftId, int page) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The shift id is the value of the filter[sh.id.13.11] query key and the page follows it,
        // so shiftId 5 and page 1 give "?filter[sh.id.13.11]=5&page=1", with the brackets placed
        // in the URL as written.
        String url = RequestApi.getBaseUrl() + "/shiftSchedule/enterprise/list"+"?filter[sh.id.13.11]="+shiftId+"&page="+page;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    public static void deleteShiftSchedule(HttpRequestHandler httpRequestHandler,String ssId) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        // A one-key raw map, so the body is {"id":"<ssId>"}, for example {"id":"12"}.
        Map paraMap = new HashMap();
        paraMap.put("id", ssId);
        String params = JSON.toJSONString(paraMap);
        Log.i("save", "删除排班:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/shiftSchedule/delete";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            SafeHandler.onFailure(httpRequestHandler, "删除失败", 500);
        }
    }

    /**
     * Posts the ShiftSchedule model as JSON to /shiftSchedule/save.
     */
    public static void saveShiftSchedule(HttpRequestHandler httpRequestHandler,ShiftSchedule shiftSchedule ) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        String params = JSON.toJSONString(shiftSchedule);
        Log.i("save", "保存班次排班:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/shiftSchedule/save";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            SafeHandler.onFailure(httpRequestHandler, "保存失败", 500);
        }
    }

    public static void deleteShift(HttpRequestHandler httpRequestHandler,String id) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        // Builds the same one-key body as deleteShiftSchedule, but sends it to /shift/delete.
        Map paraMap = new HashMap();
        paraMap.put("id",id);
        String params = JSON.toJSONString(paraMap);
        Log.i("save", "删除班次:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/shift/delete";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            SafeHandler.onFailure(httpRequestHandler, "删除失败", 500);
        }
    }
}
