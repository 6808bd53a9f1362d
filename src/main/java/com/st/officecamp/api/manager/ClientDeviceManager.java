/*
 * Saves, binds and unbinds a client ID with the server. Each method serialises its argument to
 * JSON with fastjson, wraps it in a UTF-8 StringEntity typed application/json, and POSTs it to a
 * /clientdevice endpoint. Any exception while building or sending the request is reported through
 * SafeHandler.onFailure as a 500 with a fixed message. As a result, the caller's failure callback
 * and SafeHandler's network checks run just as they would for a server error.
 */
package com.st.officecamp.api.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.handler.SafeHandler;
import com.st.officecamp.model.ClientDevice;
import com.st.officecamp.util.AsyncHttpClientUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class ClientDeviceManager {

    public static void save(HttpRequestHandler handler, String  clientId){
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        // The body is a single-key object: clientId "abc" becomes {"clientId":"abc"}.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientId", clientId);
        String para = JSON.toJSONString(map);
        Log.i("save", "保存个推客户端ID:" + para);
       
            StringEntity entity;
            try {
                // StringEntity with a charset declares UnsupportedEncodingException, which is why
                // it is built inside the try.
                entity = new StringEntity(para, HTTP.UTF_8);
                entity.setContentEncoding(HTTP.UTF_8);  
                entity.setContentType(RequestApi.JSON_CONTENT_TYPE);
                String url = RequestApi.getBaseUrl()
                        + "/clientdevice/save";
                // No context or separate content-type argument is passed, so the JSON type travels
                // on the entity itself.
                client.post(null, url, entity, null,
                        new CustomTextHttpResponseHandler(handler));
            } catch (Exception e) {
                // Reports a local failure as HTTP 500 so it follows the server-error path; neither
                // the 401 nor the 405 branch applies.
                SafeHandler.onFailure(handler, "保存失败",
                        HttpURLConnection.HTTP_INTERNAL_ERROR);
            }
            
        }

    public static void bind(HttpRequestHandler handler,ClientDevice clientDevice){
            AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
          // The whole ClientDevice is sent, with whatever fields fastjson serialises.
          String para = JSON.toJSONString(clientDevice);
          Log.i("bind", "绑定个推与app用户:" + para);
         
              StringEntity entity;
              try {
                  entity = new StringEntity(para, HTTP.UTF_8);
                  entity.setContentEncoding(HTTP.UTF_8);  
                  entity.setContentType(RequestApi.JSON_CONTENT_TYPE);
                  String url = RequestApi.getBaseUrl()
                          + "/clientdevice/bind";
                  client.post(null, url, entity, null,
                          new CustomTextHttpResponseHandler(handler));
              } catch (Exception e) {
                  // Uses the same fixed failure text and 500 status as save.
                  SafeHandler.onFailure(handler, "保存失败",
                          HttpURLConnection.HTTP_INTERNAL_ERROR);
              }
          }

    public static void unbind(HttpRequestHandler handler,String clientId){
        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
        Map<String, Object> map = new HashMap<String, Object>();
        // Same single-key body shape as save, sent to the unbind endpoint.
        map.put("clientId", clientId);
        String para = JSON.toJSONString(map);
        Log.i("unbind", "解绑个推与app用户:" + para);
       
            StringEntity entity;
            try {
                entity = new StringEntity(para, HTTP.UTF_8);
                entity.setContentEncoding(HTTP.UTF_8);  
                entity.setContentType(RequestApi.JSON_CONTENT_TYPE);
                String url = RequestApi.getBaseUrl()
                        + "/clientdevice/unbind";
                client.post(null, url, entity, null,
                        new CustomTextHttpResponseHandler(handler));
            } catch (Exception e) {
                SafeHandler.onFailure(handler, "保存失败",
                        HttpURLConnection.HTTP_INTERNAL_ERROR);
            }
            
        }

}
