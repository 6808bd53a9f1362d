/*
 * Converts JSON text into app objects with fastjson. It handles a paged result whose rows are
 * rebuilt as a given class, a keyed array as a typed list, a keyed object as one bean, or a single
 * raw value. Each method parses the whole text again.
 */
package com.st.officecamp.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.model.ComPage;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
	/**
	 * Reads the "page" object and replaces its raw rows with rows converted to cla. Rows that are
	 * not JSON objects are dropped, and a missing row list becomes an empty list.
	 */
	public static ComPage paserComPage(String json, Class cla) {
		JSONObject jsonObject = JSON.parseObject(json);
		ComPage comPage = jsonObject.getObject("page", ComPage.class);
		List rowList = comPage.getRowList();
		// 将分页中的每一行JSONObject转换成指定的类
		List newRowList = new ArrayList();
		if (rowList != null) {
			for (Object obj : rowList) {
				if (obj instanceof JSONObject) {
					newRowList.add(JSONObject.toJavaObject(
							(JSONObject) obj, cla));
				}
			}
		}
		comPage.setRowList(newRowList);
		return comPage;
	}

	/**
	 * 将json字符串的里面的某一个对象数组转换成List类型
	 * 
	 * @param json 所有json字符串
	 * @param key 键值
	 * @param cla  转换的类
	 * @return 转换后的List
	 */
	public static <T> List<T> paseArray(String json, String key,
			Class<T> cla) {
		List<T> list = new ArrayList<T>();
		JSONObject jsonObject = JSON.parseObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray(key);
		// A missing key leaves the empty list, so this method does not return null.
		if (jsonArray != null) {
			list = JSONObject
					.parseArray(jsonArray.toJSONString(), cla);
		}
		return list;
	}
	/**
	 * Json 字符串转换成一个javabean
	 */
	public static <T> T paseJaveBean(String json, String key,
			Class<T> cla) {
		JSONObject jsonObject = JSON.parseObject(json);
		JSONObject jsonObj = jsonObject.getJSONObject(key);
		return jsonObj != null ? JSONObject.toJavaObject(jsonObj, cla) : null;
	}
	
	 public static String getString(JSONObject objecct, String key) {
	        if (objecct == null) {
	            return null;
	        }
	         return objecct.getString(key);
	 }
	 /**
	  * 获取json里面的指定值
	  */
	 public static Object get(String json,String key){
		 JSONObject jsonObject=JSON.parseObject(json);
		 // Guards against a null parse result, returning null instead of throwing.
		 return jsonObject==null?null:jsonObject.get(key);
	 }
}
