package com.st.officecamp.api.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.handler.SafeHandler;
import com.st.officecamp.model.SignRecord;
import com.st.officecamp.util.AsyncHttpClientUtil;

import org.apache.http.entity.StringEntity;

public class SignManager {

    public static void saveSignRecord(HttpRequestHandler httpRequestHandler,SignRecord signRecord) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        String params = JSON.toJSONString(signRecord);
        Log.i("SignManager", "保存签到记录:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            // The path sits directly under the base URL, with no module segment like the /shift or
            // /process prefixes used elsewhere.
            String url = RequestApi.getBaseUrl() + "/saveSignRecord";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            SafeHandler.onFailure(httpRequestHandler, "保存签到记录失败", 500);
        }
    }


}
