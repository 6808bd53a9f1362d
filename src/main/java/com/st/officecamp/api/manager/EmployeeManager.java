/*
 * Sends employee requests to the server through static methods that each start one asynchronous
 * call and return at once. Save, update and invite turn their data into a UTF-8 JSON body and POST
 * it with a client from AsyncHttpClientUtil.getPostClient. Get and delete put the employee id into
 * the URL path and use a GET client from getClient. Every reply goes to the caller's
 * HttpRequestHandler through a new CustomTextHttpResponseHandler, and no state is kept between
 * calls.
 */
package com.st.officecamp.api.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.model.Employee;
import com.st.officecamp.util.AsyncHttpClientUtil;

import org.apache.http.entity.StringEntity;

public class EmployeeManager {

	/**
	 * 保存员工
	 * @param employee
	 */
	public static void saveEmployee(final HttpRequestHandler requestHandler,Employee employee){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		String jsonData = JSON.toJSONString(employee);
		Log.i("saveEmployee", "保存员工数据:" + jsonData);
		
		//将json字符串保存至entity
		try {
			// The StringEntity constructor that takes a charset name can throw
			// UnsupportedEncodingException, which is why the body is built inside the try. On any
			// exception in this block, the method returns without calling requestHandler.
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/employee/save";
			// Passing null as the content type adds no Content-Type header here, leaving the
			// application/json type set on the entity. The call queues the request and returns
			// before the server answers.
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			return;
		}
	}
	
	public static void updateEmployee(final HttpRequestHandler requestHandler,Employee employee){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		String jsonData = JSON.toJSONString(employee);
		Log.i("updateEmployee", "修改员工数据:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/employee/update";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * 邀请员工
	 * @param employeeId
	 */
	public static void inviteEmployee(final HttpRequestHandler requestHandler,String employeeId){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		// The body is built by hand as one string field instead of through JSON.toJSONString, so
		// employeeId "42" gives {"employeeId":"42"}.
		String jsonData = "{\"employeeId\":\"" + employeeId + "\"}";
		Log.i("inviteEmployee", "邀请员工数据:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/employee/invite";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * 删除员工
	 * @param employeeId
	 */
	public static void deleteEmployee(final HttpRequestHandler requestHandler,String employeeId){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		// The id is joined into the path, so id "42" sends a GET with no body to
		// /employee/42/delete. A null id becomes the text "null" in the path.
		String baseurl = RequestApi.getBaseUrl() + "/employee/" + employeeId + "/delete";
		client.get(baseurl, new CustomTextHttpResponseHandler(requestHandler));
	}
	
	/**
	 * 获取员工信息
	 * @param requestHandler
	 * @param employeeId
	 */
	public static void getEmployee(final HttpRequestHandler requestHandler,String employeeId){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		String baseurl = RequestApi.getBaseUrl() + "/employee/" + employeeId;
		// Uses the same path shape as deleteEmployee without the trailing segment, so id "42"
		// reads /employee/42.
		client.get(baseurl, new CustomTextHttpResponseHandler(requestHandler));
	}
}
