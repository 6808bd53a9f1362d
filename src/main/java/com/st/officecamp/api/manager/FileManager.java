/*
 * Uploads one local file to /file/upload as a multipart POST and reports the outcome to an
 * HttpRequestHandler through SafeHandler. The file is checked first. A missing or empty file, or
 * any exception during setup, ends at once in a failure with status 500 and no request is sent.
 * Otherwise a new AsyncHttpClient sends the file, and an anonymous TextHttpResponseHandler turns
 * the reply into success or failure.
 */
package com.st.officecamp.api.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.handler.SafeHandler;
import com.st.officecamp.util.ErrorHelper;

import java.io.File;

import org.apache.http.Header;

public class FileManager {

	//上传文件
	public static void uploadFile(final HttpRequestHandler requestHandler,String filePath){
		AsyncHttpClient client = new AsyncHttpClient();
		String baseurl = RequestApi.getBaseUrl() + "/file/upload" ;
		
		try {
			File file = new File(filePath);
			// Both checks are needed. A zero-length file is treated like a missing one and goes to
			// the 500 failure in the else branch.
			if(file.exists() && file.length() > 0){
				
				RequestParams params = new RequestParams();
				// The file is sent as a multipart part under the form field name "filePath".
				params.put("filePath", file);
				
				client.post(baseurl, params, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						Log.i("uploadFile", "返回数据:" + statusCode
								+ "|" + responseString);
						
						// A null or empty body skips the parse and is passed on as a success with
						// the server's status code.
						if (responseString != null
								&& !responseString.equals("")) {
							// The parsed result is discarded; a non-JSON reply is reported as a
							// failed upload.
							try {
								JSON.parseObject(responseString);
							} catch (Exception e) {
								SafeHandler.onFailure(requestHandler,
										ErrorHelper.errorMessage(null, ErrorHelper.NETWORK_EXCEPTION_CODE), statusCode);
								return;
							}
						}

						SafeHandler.onSuccess(requestHandler, responseString,
								statusCode);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String error, Throwable arg3) {
						Log.i("uploadFile", "返回数据:" + statusCode
								+ "|" + error);
						// Every failure path reports the same ErrorHelper message for NETWORK_EXCEPTION_CODE;
						// only the status code differs.
						String errorMsg = ErrorHelper.errorMessage(null, ErrorHelper.NETWORK_EXCEPTION_CODE);
						SafeHandler.onFailure(requestHandler, errorMsg,
								statusCode);
					}
				});
			}else{
				String errorMsg = ErrorHelper.errorMessage(null, ErrorHelper.NETWORK_EXCEPTION_CODE);
				SafeHandler.onFailure(requestHandler, errorMsg, 500);
			}
		} catch (Exception e) {
			// new File(null) throws NullPointerException, so a null filePath ends up here and is
			// reported with status 500.
			String errorMsg = ErrorHelper.errorMessage(null, ErrorHelper.NETWORK_EXCEPTION_CODE);
			SafeHandler.onFailure(requestHandler, errorMsg, 500);
		}
	}
	
}
