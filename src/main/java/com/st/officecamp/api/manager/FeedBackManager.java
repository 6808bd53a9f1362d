/*
 * Posts one feedback record to /feedback/save as a UTF-8 JSON body made by fastjson, and hands the
 * asynchronous reply to the caller's HttpRequestHandler through a CustomTextHttpResponseHandler.
 */
package com.st.officecamp.api.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.model.FeedBack;
import com.st.officecamp.util.AsyncHttpClientUtil;

import org.apache.http.entity.StringEntity;

/**
 * 请求反馈信息管理类
 */
public class FeedBackManager {

	/**
	 * 保存反馈信息
	 * @param feedBack
	 */
	public static void saveFeedBack(final HttpRequestHandler requestHandler,FeedBack feedBack){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		//将对象转换成json字符串
		String jsonData = JSON.toJSONString(feedBack);
		Log.i("saveLeave", "保存部落数据:" + jsonData);
		
		//将json字符串保存至entity
		try {
			// If building the entity throws, the catch returns without calling requestHandler, so
			// the caller gets no callback for that attempt.
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/feedback/save";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			return;
		}
	}
	
}
