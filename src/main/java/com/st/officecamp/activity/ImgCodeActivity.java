/*
 * Shows a server-generated image code tied to a random key and lets the user type an answer,
 * submitted with the keyboard's Done or Enter. The answer is checked through
 * SystemManager.checkImgCode using the same key. On a "yes" result it returns RESULT_OK with
 * "isCheck" set to true and finishes; otherwise it marks the field with an error. Tapping the
 * image makes a new key and loads a fresh image.
 */
package com.st.officecamp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.st.officecamp.R;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.SystemManager;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class ImgCodeActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler{
	private EditText imgCodeView;
	private ImageView imgCodePathView;
	private String key;
	/**
	 * The key is appended directly to this URL, followed by a rand parameter.
	 */
	private String imgcodeUrl =RequestApi.getBaseUrl() + RequestApi.API_IMGCODE;
	
	/**
	 * RGB_565 uses two bytes per pixel, EXACTLY scales the image to the view's bounds, and new
	 * images fade in over 200 ms.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY)
	.displayer(new FadeInBitmapDisplayer(200))
	.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeContentView(R.layout.activity_imgcode);
		
		imgCodeView = (EditText) super.findViewById(R.id.imgcode);
		imgCodePathView = (ImageView) super.findViewById(R.id.imgcode_path);

		imgCodePathView.setOnClickListener(this);
		
		// The key must be kept, because checkImgCode sends the same key that the shown image was
		// requested with.
		key  = getUUID();
		
		// rand is the first 10 characters of a second UUID; it makes each URL unique, so the image
		// loader's URL-keyed caches cannot serve an old image.
		ImageLoader.getInstance().displayImage(imgcodeUrl+key+"&rand="+UUID.randomUUID().toString().substring(0, 10), imgCodePathView, options);
		
		
		imgCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key sends both a down and an up event; only ACTION_DOWN, or a
                // null event, runs the check, so one press checks once.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 软键盘"完成"可能不带按键事件,视同按下
                    switch (event != null ? event.getAction() : KeyEvent.ACTION_DOWN) {
                        case KeyEvent.ACTION_DOWN:
                        	checkImgCode(v.getText().toString());
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(imgCodeView.getWindowToken(),0);
                            return true;
                    }
                    // Other actions, such as the Enter key's ACTION_UP, are consumed without a
                    // second check.
                    return true;
                }
                // Any other editor action returns false and is left to the default handling.
                return false;
            }
        });
	
		
		
		
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Hides the soft keyboard before leaving, so it does not stay open over the previous
		// screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(imgCodeView.getWindowToken(),0);
        super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgcode_path:
			changeImgCode();
			break;

		default:
			break;
		}
	}
	/**
	 * 更换图形验证码
	 */
	public void changeImgCode(){
		// After a refresh only the new key is sent, so answers are checked against the image now
		// shown.
		key  = getUUID();
		ImageLoader.getInstance().displayImage(imgcodeUrl+key+"&rand="+UUID.randomUUID().toString().substring(0, 10), imgCodePathView, options);
	}
	
	public void checkImgCode(String imgCode){
		// An empty answer sends no request and shows the error on the field instead.
		if (ValidationUtil.isNull(imgCode)) {
			imgCodeView.setError("图片验证码不能为空");
    		imgCodeView.requestFocus();
		}else{
			SystemManager.checkImgCode(this, key,imgCode);
		}
	}
	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException {
		String result=(String) JsonUtil.get(data, "result");
		if(result.equals("yes")){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isCheck", true);
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			finish();
		}else{
			imgCodeView.setError("图片验证码不正确");
    		imgCodeView.requestFocus();
		}
	}

	@Override
	public void onFailure(String data) {
		// A failed request leaves the screen open with a generic message, and no result is set.
		MessageUtils.showErrorMessage(this, "验证失败");
	}
	
	public   String getUUID(){ 
	    // A 36-character UUID loses its four hyphens, leaving 32 hex characters.
	    String uuid = UUID.randomUUID().toString().replace("-", ""); 
	    return uuid; 
	} 
}
