package com.st.officecamp.api.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.handler.SafeHandler;
import com.st.officecamp.util.AsyncHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class SystemManager {

    public static void checkImgCode(HttpRequestHandler httpRequestHandler,String key,String code) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // The key and code go in the query, so key "k1" and code "ab" give
        // "/member/imgCode/check?key=k1&code=ab".
        String url = RequestApi.getBaseUrl() + "/member/imgCode/check"+"?key="+key+"&code="+code;
        client.get(url, new CustomTextHttpResponseHandler(httpRequestHandler));
    }

    public static void login(HttpRequestHandler httpRequestHandler,String username,String password) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        // The username is sent under the key "name", not "username", and the password goes in the
        // same JSON body.
        Map paraMap = new HashMap();
        paraMap.put("name", username);
        paraMap.put("password", password);
        String params = JSON.toJSONString(paraMap);
        // Only the username is logged, so the params string holding the password stays out of the
        // log line.
        Log.i("login", "手机号登录:" + username);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/login";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            SafeHandler.onFailure(httpRequestHandler, "登录失败", 500);
        }
    }

    public static void sendPhonecode(HttpRequestHandler httpRequestHandler,String phone,String flag) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        Map pc = new HashMap();
        pc.put("phone", phone);
        // The flag is forwarded unchanged beside the phone number, and this method never inspects
        // its value.
        pc.put("flag", flag);
        String params = JSON.toJSONString(pc);
        Log.i("sendPhonecode", "发送手机验证码:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/member/sendverifycode";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            SafeHandler.onFailure(httpRequestHandler, "找回密码失败", 500);
        }
    }

    public static void logout(HttpRequestHandler httpRequestHandler) {
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        Map user = new HashMap();
        // An empty map serializes to "{}", so logout posts an empty JSON object as its body.
        String params = JSON.toJSONString(user);
        Log.i("logout", "clientId:" + params);
        try {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            String url = RequestApi.getBaseUrl() + "/logout";
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(httpRequestHandler));
        } catch (Exception e) {
            SafeHandler.onFailure(httpRequestHandler, "退出失败", 500);
        }
    }
}
