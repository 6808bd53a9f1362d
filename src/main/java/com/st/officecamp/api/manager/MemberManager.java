/*
 * Sends member account requests, such as password reset, verification, profile and sign-reminder
 * updates, and registration, plus reads of member data and employee lists. POST methods build a
 * UTF-8 JSON body, either by running JSON.toJSONString on a model or map or by joining strings,
 * and send it with a client from AsyncHttpClientUtil.getPostClient. GET methods carry their input
 * in the URL and use getClient. Each call returns before the server answers and delivers the reply
 * to the caller's HttpRequestHandler through a CustomTextHttpResponseHandler. When building a POST
 * body throws, a fixed message with status 500 goes to SafeHandler.onFailure instead.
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
import com.st.officecamp.model.Employee;
import com.st.officecamp.model.Member;
import com.st.officecamp.util.AsyncHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 请求会员管理类
 */
public class MemberManager {
	
	/**
	 * 重设密码
	 */
	public static void getBackPassW(final HttpRequestHandler requestHandler,String phone,String passw,String code){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		// The three values travel as the fields phone, code and password of one JSON object. The
		// new password is in the body, but only the phone number is written to the log below.
		Map<String,String> pc = new HashMap<String,String>();
		pc.put("phone", phone);
		pc.put("code",code);
		pc.put("password", passw);
		
		String jsonData = JSON.toJSONString(pc);
		Log.i("getBackPassW", "找回密码:" + phone);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/member/getBackPassW";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			// The caller hears of a body-building error as 找回密码失败 with status 500, although no
			// request left the device.
			SafeHandler.onFailure(requestHandler, "找回密码失败", 500);
		}
		
	}
	
	/**
	 * 验证手机验证码
	 * @param requestHandler
	 * @param phone
	 * @param code
	 * @param flag
	 */
	public static void checkPhoneCode(final HttpRequestHandler requestHandler,String phone,String code,String flag){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		Map<String,String> pc = new HashMap<String,String>();
		pc.put("phone", phone);
		pc.put("code",code);
		// flag is passed through unchanged as a third field; this method does not interpret it.
		pc.put("flag", flag);
		
		String jsonData = JSON.toJSONString(pc);
		Log.i("checkPhoneCode", "验证手机验证码:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/member/check/phone/code";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			SafeHandler.onFailure(requestHandler, "验证失败", 500);
		}
	}
	
	/**
	 * 手机号码重复性验证
	 * @param requestHandler
	 * @param phone
	 */
	public static void checkPhone(final HttpRequestHandler requestHandler,String phone){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		// A Referer header equal to the base URL is added to this client before the GET.
		client.addHeader("Referer", RequestApi.getBaseUrl());
		
		// The phone is appended to the query string as given, so phone "12345" requests
		// /member/phone/valid/check?phone=12345.
		String baseurl = RequestApi.getBaseUrl() + "/member/phone/valid/check?phone=" + phone;
		client.get(baseurl,
				new CustomTextHttpResponseHandler(requestHandler));
	}
	
	/**
	 * 更换企业
	 * @param requestHandler
	 * @param enterpriseId
	 */
	public static void changeenterprise(final HttpRequestHandler requestHandler,String enterpriseId){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		Map<String,String> pc = new HashMap<String,String>();
		// The body holds one field, so enterpriseId "e1" sends {"enterpriseId":"e1"}.
		pc.put("enterpriseId", enterpriseId);
		
		String jsonData = JSON.toJSONString(pc);
		Log.i("checkPhoneCode", "切换企业:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/member/changeenterprise";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			SafeHandler.onFailure(requestHandler, "切换企业失败", 500);
		}
	}
	
	/**
	 * 获取管理员列表
	 * @param requestHandler
	 * @param enterpriseId
	 */
	public static void getManagerList(final HttpRequestHandler requestHandler,String enterpriseId){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		
		// This list is read from the /attendance/employee path and takes no page or name
		// parameter, unlike getManagerLikeList, which uses the paged /enterprise/employee list.
		String baseUrl = RequestApi.getBaseUrl() + "/attendance/employee/" + enterpriseId + "/list";
		
		client.get(baseUrl, new CustomTextHttpResponseHandler(requestHandler));
	}
	
	/**
	 * 获取管理员模糊列表
	 * @param requestHandler
	 * @param enterpriseId
	 */
	public static void getManagerLikeList(final HttpRequestHandler requestHandler,String enterpriseId,String name,int page){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		// As in getEmployeeListByEnterpriseId, the encoded name filter is added only when a name is given.
		String baseUrl = RequestApi.getBaseUrl() + "/enterprise/employee/" + enterpriseId + "/list?page=" + page;
		if(name != null){
			baseUrl += "&filter[employeeName.13.27]=" + Uri.encode(name);
		}
		
		client.get(baseUrl, new CustomTextHttpResponseHandler(requestHandler));
	}
	
	/**
	 * 查看用户详细信息
	 * @param requestHandler
	 */
	public static void getMemberDetail(final HttpRequestHandler requestHandler){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		
		// No member id is passed, so every call reads the same fixed /member/person path.
		String baseUrl = RequestApi.getBaseUrl() + "/member/person";
		
		client.get(baseUrl, new CustomTextHttpResponseHandler(requestHandler));
	}

	/**
	 * 更改用户信息
	 * @param requestHandler
	 * @param member
	 */
	public static void updateMember(final HttpRequestHandler requestHandler,Member member){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		String jsonData = JSON.toJSONString(member);
		Log.i("updateMember", "更新用户:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/member/update";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			SafeHandler.onFailure(requestHandler, "更新用户失败", 500);
		}
	}
	
	/**
	 * 更改用户密码信息
	 * @param requestHandler
	 * @param newpassw
	 * @param oldpassw
	 */
	public static void updatePassword(final HttpRequestHandler requestHandler,String newpassw,String oldpassw){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		Map<String,String> pa = new HashMap<String,String>();
		// The new password goes under password and the current one under oldpassword. Neither
		// value is logged; the log line only notes that a change was requested.
		pa.put("password", newpassw);
		pa.put("oldpassword", oldpassw);
		
		String jsonData = JSON.toJSONString(pa);
		Log.i("updatePassword", "修改密码");
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/member/updatepassword";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			SafeHandler.onFailure(requestHandler, "修改密码失败", 500);
		}
	}
	
	/**
	 * 更改用户签到提醒信息
	 * @param requestHandler
	 */
	public static void updateMemberSignRemind(final HttpRequestHandler requestHandler){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		// The body is a fixed literal, so this call always sends signRemind "no" and has no
		// parameter for any other value.
		String jsonData = "{\"signRemind\":\"no\"}";
		Log.i("updateMember", "更新签到:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/member/updatesignremind";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			SafeHandler.onFailure(requestHandler, "更新失败", 500);
		}
	}
	
	/**
	 * 更改用户签到时间信息
	 * @param requestHandler
	 * @param signTime
	 */
	public static void updateMemberSignRemindTime(final HttpRequestHandler requestHandler,Integer signTime){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		// signTime is joined inside quotes, so 30 is sent as the string value {"signTime":"30"},
		// and a null Integer becomes {"signTime":"null"}.
		String jsonData = "{\"signTime\":\"" + signTime + "\"}";
		Log.i("updateMember", "更新签到时间:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/member/updatesigntime";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			SafeHandler.onFailure(requestHandler, "更新失败", 500);
		}
	}
	
	/**
	 * 会员注册
	 * @param requestHandler
	 * @param member
	 */
	public static void regist(final HttpRequestHandler requestHandler,Member member){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		// Every field that fastjson serializes from member is both written to the log and sent to
		// /member/save.
		String jsonData = JSON.toJSONString(member);
		Log.i("regist", "会员注册:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			String baseurl = RequestApi.getBaseUrl() + "/member/save";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			SafeHandler.onFailure(requestHandler, "注册失败", 500);
		}
	}
	
	/**
	 * 员工更新信息
	 * @param requestHandler
	 * @param employee
	 */
	public static void updateEmployee(final HttpRequestHandler requestHandler,Employee employee){
		AsyncHttpClient client = AsyncHttpClientUtil.getPostClient();
		
		String jsonData = JSON.toJSONString(employee);
		Log.i("updateEmployee", "更新员工信息:" + jsonData);
		
		//将json字符串保存至entity
		try {
			StringEntity entity = new StringEntity(jsonData,"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			
			// Uses the same endpoint and body as EmployeeManager.updateEmployee. This version
			// reports a body-building error through SafeHandler instead of returning without a
			// callback.
			String baseurl = RequestApi.getBaseUrl() + "/employee/update";
			client.post(null, baseurl, entity, null, new CustomTextHttpResponseHandler(requestHandler));
			
		} catch (Exception e) {
			SafeHandler.onFailure(requestHandler, "更新员工信息失败", 500);
		}
	}
	
	/**
	 * 获取会员签到时间
	 * @param requestHandler
	 */
	public static void getMemberSignTime(final HttpRequestHandler requestHandler){
		AsyncHttpClient client = AsyncHttpClientUtil.getClient();
		// Takes no member id, so the URL is always the fixed /member/signtime path.
		String baseUrl = RequestApi.getBaseUrl() + "/member/signtime";
		client.get(baseUrl, new CustomTextHttpResponseHandler(requestHandler));
	}
}
