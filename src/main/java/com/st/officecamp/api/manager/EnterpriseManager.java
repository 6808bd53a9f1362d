/*
 * Requests enterprise data from the server. Three GET calls read the member's enterprise list, one
 * enterprise's paged employee list and the enterprise detail, and one POST signs up a new
 * enterprise. Each call is asynchronous and hands its reply to the given HttpRequestHandler,
 * wrapped in a CustomTextHttpResponseHandler. If the POST body cannot be built, the failure is
 * reported through SafeHandler instead.
 */
package com.st.officecamp.api.manager;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.handler.SafeHandler;
import com.st.officecamp.model.Enterprise;
import com.st.officecamp.util.AsyncHttpClientUtil;

import org.apache.http.entity.StringEntity;

/**
 * 请求企业数据管理类
 */
public class EnterpriseManager {
	/**
	 * 获取企业列表
	 * @param requestHandler
	 */
	public static void getMyEnterpriseList(final HttpRequestHandler requestHandler){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();

		String baseUrl = RequestApi.getBaseUrl() + "/enterprise/memberenterprise";
		
		// 获取企业列表
		client.get(baseUrl, new CustomTextHttpResponseHandler(requestHandler));
	}
	
	/**
	 * 获取指定企业的员工列表
	 * @param requestHandler
	 * @param enterpriseId
	 */
	public static void getEmployeeListByEnterpriseId(final HttpRequestHandler requestHandler,String enterpriseId,String name,int page){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		
		// Example: enterpriseId "e1", page 2 and name "Li Na" produce
		// .../enterprise/employee/e1/list?page=2&filter[employeeName.13.27]=Li%20Na. An empty but
		// non-null name still adds the filter key with an empty value.
		String baseUrl = RequestApi.getBaseUrl() +  "/enterprise/employee/" + enterpriseId + "/list?page=" + page;
		
		if(name != null){
			// The name is encoded; the key text employeeName.13.27 is kept exactly as the server
			// receives it.
			baseUrl += "&filter[employeeName.13.27]=" + Uri.encode(name);
		}
		
		client.get(baseUrl, new CustomTextHttpResponseHandler(requestHandler));
		
	}
	
	/**
	 * 获取企业详细
	 * @param requestHandler
	 */
	public static void getEnterpriseDetail(final HttpRequestHandler requestHandler){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		
		// No enterprise id is passed, so the URL is the same fixed /enterprise/detail path on
		// every call.
		String baseUrl = RequestApi.getBaseUrl() + "/enterprise/detail";
		
		client.get(baseUrl, new CustomTextHttpResponseHandler(requestHandler));
	}
	
	/**
	 * 保存企业
	 * @param requestHandler
	 * @param enterprise
	 */
	public static void save(final HttpRequestHandler requestHandler,Enterprise enterprise){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		String jsonData = JSON.toJSONString(enterprise);
		Log.i("save", "创建企业:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/enterprise/sign";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			// When building the request throws, the caller is told through onFailure with the
			// message 创建企业失败 and status 500, even though nothing was sent.
			SafeHandler.onFailure(requestHandler, "创建企业失败", 500);
		}
	}
	
}
