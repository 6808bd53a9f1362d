/*
 * Wraps the department endpoints. GET requests cover listing, child departments, employees, the
 * top level and deletion, and JSON POSTs save or update a Department. Responses reach the caller's
 * handler through CustomTextHttpResponseHandler.
 */
package com.st.officecamp.api.manager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.model.Department;
import com.st.officecamp.util.AsyncHttpClientUtil;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class DepartmentManager {

    public static void getDepartmentlist(HttpRequestHandler handler,
            String departmentId) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/department/list";
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
    
    public static void getEmployeelistByDepId(HttpRequestHandler handler,
            String departmentid) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/department/employee/list";
        // A null or empty id omits the parameter, so the request goes out without parentId.
        if (!TextUtils.isEmpty(departmentid)) {
            url = url + "?parentId=" + departmentid;
        }
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
    
    public static void getChildDepartments(HttpRequestHandler handler,
            String parentId) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/department/child/list";
        // Same rule as the employee list: a null or empty parentId sends the bare child-list URL.
        if (!TextUtils.isEmpty(parentId)) {
            url = url + "?parentId=" + parentId;
        }
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
    
 
    public static void toplevel(HttpRequestHandler handler) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/department/toplevel";
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
    
    public static void deleteDepartment(HttpRequestHandler handler,String id) {

        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // Deletion is a GET, with the id placed unencoded in the path.
        String url = RequestApi.getBaseUrl() + "/department/"+id+"/delete";
      
            client.get(url,
                    new CustomTextHttpResponseHandler(handler));
        
    }
    
    public static void saveDepartment(HttpRequestHandler handler, Department department) {

        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        // The whole Department is serialised by fastjson as the request body.
        String para = JSON.toJSONString(department);
        Log.i("saveLeave", "保存部落数据:" + para);
        try {
            // StringEntity with a charset can throw UnsupportedEncodingException, so it is built
            // inside the try.
            StringEntity entity = new StringEntity(para, HTTP.UTF_8);
            entity.setContentEncoding(HTTP.UTF_8);
            entity.setContentType(RequestApi.JSON_CONTENT_TYPE);
            String url = RequestApi.getBaseUrl() + "/department/save";
            // Same POST shape as ClientDeviceManager: no context and no separate content type,
            // with the JSON type carried on the entity.
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(handler));
        } catch (Exception e) {
            
        }
    }

    public static void updateDepartment(HttpRequestHandler handler, Department department) {

        AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();

        String para = JSON.toJSONString(department);
        // Same body building as saveDepartment; only the log tag and the endpoint differ.
        Log.i("updateDepartment", "修改部门数据:" + para);
        try {
            StringEntity entity = new StringEntity(para, HTTP.UTF_8);
            entity.setContentEncoding(HTTP.UTF_8);
            entity.setContentType(RequestApi.JSON_CONTENT_TYPE);
            String url = RequestApi.getBaseUrl() + "/department/update";
            // Posts to /department/update instead of /department/save.
            client.post(null, url, entity, null, new CustomTextHttpResponseHandler(handler));
        } catch (Exception e) {
            
        }
    }
    
    public static void getTopDepartMent(HttpRequestHandler handler) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // Requests the same /department/toplevel URL as toplevel.
        String url = RequestApi.getBaseUrl() + "/department/toplevel";
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
    

}
