/*
 * Reads the "messageId" extra, shows a blocking progress dialog and asks MessageManager for that
 * message with this screen as the handler. onSuccess parses the "message" object and hands it to
 * renderMessage, which fills the labels and keeps processId. onFailure only hides the dialog and
 * shows the server's "message" text when there is one. A tap on the process row opens
 * ProcessHandleActivity with the processId stored by the last render.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MessageManager;
import com.st.officecamp.model.Message;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.UnsupportedEncodingException;

/**
 * One message, loaded with MessageManager.getMessageDetail (key "message"), which also marks it
 * read. A message that belongs to a process offers its process, opened as MessageAdapter opens it.
 */
public class MessageDetailActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler {

	/**
	 * From the "messageId" extra, which MessageAdapter always sends.
	 */
	String messageId;
	/**
	 * Set only by renderMessage, so it stays null until a reply has arrived.
	 */
	String processId;

	TextView message_desc;
	TextView message_date;
	TextView message_content;
	RelativeLayout process_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageId = this.getIntent().getExtras().getString("messageId");
		setContentView(R.layout.activity_messagedetail);
		setTitle("消息详情");
		message_desc = (TextView) super.findViewById(R.id.message_desc);
		message_date = (TextView) super.findViewById(R.id.message_date);
		message_content = (TextView) super.findViewById(R.id.message_content);
		process_layout = (RelativeLayout) super.findViewById(R.id.process_layout);

		process_layout.setOnClickListener(this);
		// The dialog cannot be cancelled, so it stays up until one of the two callbacks hides it
		// or the screen is destroyed.
		showProgressBar(true, "加载中...");
		MessageManager.getMessageDetail(this, messageId);
	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException {
		showProgressBar(false);
		Message message = JsonUtil.paseJaveBean(data, "message", Message.class);
		renderMessage(message);
	}

	/**
	 * Labels and fills the text as MessageAdapter does for the list row.
	 */
	private void renderMessage(Message message) {
		// A null content becomes "" so the placeholder replacements below can run.
		String content = message.getContent() == null ? "" : message.getContent();
		// Any other sendtype, null included, is shown as a process message.
		if ("system".equals(message.getSendtype())) {
			message_desc.setText("系统信息");
		} else {
			message_desc.setText("流程信息");
			// A null name leaves its placeholder: "{1} forwarded to {2}" with userName "A" and no
			// forwardName shows "A forwarded to {2}".
			if (message.getUserName() != null)
				content = content.replace("{1}", message.getUserName());
			if (message.getForwardName() != null)
				content = content.replace("{2}", message.getForwardName());
		}
		message_content.setText(content);
		message_date.setText(message.getCreateTime());

		processId = message.getProcessId();
		// A null or empty id hides the row, so a tap cannot open a process without an id.
		if (processId != null && !processId.equals("")) {
			process_layout.setVisibility(View.VISIBLE);
		} else {
			process_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(String error) {
		showProgressBar(false);
		JSONObject json = JSON.parseObject(error);
		// An error without a "message" key shows nothing.
		if (json != null && json.get("message") != null) {
			MessageUtils.showErrorMessage(this, json.get("message").toString());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.process_layout:
			// The same extras MessageAdapter sends for a process message.
			Intent intent = new Intent(this, ProcessHandleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("processId", processId);
			bundle.putString("from", "message");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
