/*
 * The logged-in member's profile: avatar, name, job position and enterprise, as MyFragment shows
 * them. The name row opens EditNameActivity. The avatar row picks a picture from the gallery,
 * uploads it with FileManager.uploadFile, saves its URL with MemberManager.updateMember and then
 * stores it in the AccountUtil user, whose update MyFragment.onUpdate shows.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.FileManager;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.model.EnterpriseMember;
import com.st.officecamp.model.Member;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class MyInforActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler{
	public static final String TAG = "MyInforActivity";
	/**
	 * Request code for the gallery pick.
	 */
	public static final int REQUEST_CODE_PICTURE = 1;

	private RelativeLayout headLayout;
	private RelativeLayout nameLayout;
	private ImageView headImgView;
	private TextView nameView;
	private TextView positionView;
	private TextView enterpriseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfor);
		setTitle("个人信息");

		headLayout = (RelativeLayout) super.findViewById(R.id.head_layout);
		nameLayout = (RelativeLayout) super.findViewById(R.id.name_layout);
		headImgView = (ImageView) super.findViewById(R.id.head_img);
		nameView = (TextView) super.findViewById(R.id.name);
		positionView = (TextView) super.findViewById(R.id.position);
		enterpriseView = (TextView) super.findViewById(R.id.enterprise);

		headLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);

		MemberManager.getMemberDetail(this);
	}

	/**
	 * Coming back from EditNameActivity, the stored user holds the new name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		User user = AccountUtil.getLoginUser();
		nameView.setText(user.getName());
		if (!TextUtils.isEmpty(user.getLogoPath())) {
			ImageLoader.getInstance().displayImage(user.getLogoPath(), headImgView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_CODE_PICTURE);
			break;
		case R.id.name_layout:
			// EditNameActivity needs the "name" extra.
			Intent intent = new Intent(this, EditNameActivity.class);
			intent.putExtra("name", nameView.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the member as MyFragment.renderMember does: the position and enterprise come from the
	 * entry of the user's current enterprise.
	 */
	public void renderMember(Member member) {
		nameView.setText(member.getName());
		List<EnterpriseMember> mems = member.getEnterpriseMemberVOs();
		if (mems != null) {
			String enterpriseId = AccountUtil.getLoginUser().getEnterpriseId();
			for (EnterpriseMember mem : mems) {
				if (mem.getEnterpriseId() != null && mem.getEnterpriseId().equals(enterpriseId)) {
					positionView.setText(mem.getJobPosition());
					enterpriseView.setText(mem.getEnterpriseName());
				}
			}
		}
		if (!TextUtils.isEmpty(member.getLogoPath())) {
			ImageLoader.getInstance().displayImage(member.getLogoPath(), headImgView);
		}
	}

	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException {
		Member member = JsonUtil.paseJaveBean(response, "member", Member.class);
		renderMember(member);
	}

	@Override
	public void onFailure(String error) {
		Log.i(TAG, "获取我的详情失败:" + error);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PICTURE:
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				uploadLogo(getPicturePath(data.getData()));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the picture, then saves its URL as the member's logo.
	 */
	private void uploadLogo(String path) {
		showProgressBar(true, "正在上传...");
		FileManager.uploadFile(new HttpRequestHandler() {
			@Override
			public void onSuccess(String data) throws UnsupportedEncodingException {
				final String url = (String) JsonUtil.get(data, "url");
				Member member = new Member();
				member.setLogoPath(url);
				MemberManager.updateMember(new HttpRequestHandler() {
					@Override
					public void onSuccess(String data) throws UnsupportedEncodingException {
						showProgressBar(false);
						MessageUtils.showErrorMessage(MyInforActivity.this, "保存成功");
						User user = AccountUtil.getLoginUser();
						user.setLogoPath(url);
						AccountUtil.updateUser(user);
						ImageLoader.getInstance().displayImage(url, headImgView);
					}

					@Override
					public void onFailure(String error) {
						showProgressBar(false);
						MessageUtils.showErrorMessage(MyInforActivity.this, "保存失败");
					}
				}, member);
			}

			@Override
			public void onFailure(String error) {
				showProgressBar(false);
				MessageUtils.showErrorMessage(MyInforActivity.this, "上传失败");
			}
		}, path);
	}

	/**
	 * A file URI is used as it is; other content is copied into the cache, because the upload
	 * needs a file path.
	 */
	private String getPicturePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(getCacheDir(), "logo");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			Log.i(TAG, "读取图片失败:" + e);
		}
		return file.getPath();
	}
}
