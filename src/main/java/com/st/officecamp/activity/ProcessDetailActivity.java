/*
 * Shows one approval process in read-only form: it fetches the process by id when created and
 * fills the header and a flow-record list when the response arrives.
 * ProcessManager.getProcessDetail receives this activity as its HttpRequestHandler, so onSuccess
 * or onFailure is the only path back. renderProcess parses the "process" object, chooses labels
 * and an infoVO model by process type, maps the status to a label, and builds the list as two
 * leading rows, then the server's records, then an optional end row.
 */
package com.st.officecamp.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.model.BusinessTrip;
import com.st.officecamp.model.LeavesVO;
import com.st.officecamp.model.OverTimeWork;
import com.st.officecamp.model.Process;
import com.st.officecamp.model.Process.ProcessStatus;
import com.st.officecamp.model.Process.ProcessType;
import com.st.officecamp.model.ProcessFlowRecordVO;
import com.st.officecamp.model.Retroactive;
import com.st.officecamp.model.Retroactivetimepoint;
import com.st.officecamp.ui.adapter.FlowRecordAdapter;
import com.st.officecamp.util.JsonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProcessDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpRequestHandler {

	/**
	 * Read from the launching intent; getExtras() must be non-null or onCreate fails.
	 */
	String processId;
	TextView mBack;

	CircleImageView owner_img;
	TextView process_owner;
	TextView apply_name;
	TextView process_description;
	TextView process_description_value;
	TextView process_time;
	TextView process_time_value;
	TextView process_status;
	TextView process_createtime;

	ListView componentList;
	/**
	 * Filled only by renderProcess after the request succeeds; it stays empty until then.
	 */
	FlowRecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processId = this.getIntent().getExtras().getString("processId");
		setContentView(R.layout.activity_process_detail);
		owner_img = (CircleImageView) super.findViewById(R.id.owner_img);
		mBack = (TextView) super.findViewById(R.id.mBack);
		process_owner = (TextView) super.findViewById(R.id.process_owner);
		apply_name = (TextView) super.findViewById(R.id.apply_name);
		process_description = (TextView) super
				.findViewById(R.id.process_description);
		process_description_value = (TextView) super
				.findViewById(R.id.process_description_value);
		process_time = (TextView) super.findViewById(R.id.process_time);
		process_time_value = (TextView) super
				.findViewById(R.id.process_time_value);
		process_status = (TextView) super.findViewById(R.id.process_status);
		process_createtime = (TextView) super
				.findViewById(R.id.process_createtime);

		mBack.setOnClickListener(this);
		mAdapter = new FlowRecordAdapter(this);
		RecyclerView recordList = (RecyclerView) super.findViewById(R.id.record_list);
		recordList.setLayoutManager(new LinearLayoutManager(this));
		recordList.setAdapter(mAdapter);
		// Asynchronous: the layout shows no process data until onSuccess or onFailure is called.
		ProcessManager.getProcessDetail(this, processId);

	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException {
		this.renderProcess(data);
	}

	private void renderProcess(String data) {
		// The response is expected to hold a "process" object, which itself holds "infoVO" with
		// the type-specific details.
		Process process = JsonUtil.paseJaveBean(data,
				"process", Process.class);
		String type = process.getProcessType();
		JSONObject jsonObject = JSON.parseObject(data);
		String infoStr = jsonObject.getString("process");

		// Four separate checks on the type string; a type that matches none leaves the
		// description, time and apply labels at their layout defaults.
		if (type.equals(ProcessType.leave.toString())) {

			LeavesVO leavesVO = JsonUtil.paseJaveBean(
					infoStr, "infoVO", LeavesVO.class);
			process_description_value.setText(leavesVO.getDescription());
			process_description.setText("请假理由");
			process_time.setText("请假时间");
			process_time_value.setText(leavesVO.getBeginTimeStr() + " — "
					+ leavesVO.getEndTimeStr());
			apply_name.setText("请假处理事务");

		}
		if (type.equals(ProcessType.trip.toString())) {

			BusinessTrip businessTrip = JsonUtil.paseJaveBean(
					infoStr, "infoVO", BusinessTrip.class);
			process_description_value.setText(businessTrip.getDescription());
			process_description.setText("外勤理由");
			process_time.setText("外勤时间");
			process_time_value.setText(businessTrip.getBeginTimeStr() + " — "
					+ businessTrip.getEndTimeStr());
			apply_name.setText("外勤处理事务");

		}
		if (type.equals(ProcessType.otwork.toString())) {

			OverTimeWork overTimeWork = JsonUtil.paseJaveBean(
					infoStr, "infoVO", OverTimeWork.class);
			process_description_value.setText(overTimeWork.getDescription());
			process_description.setText("加班理由");
			process_time.setText("加班时间");
			process_time_value.setText(overTimeWork.getBeginTimeStr() + " — "
					+ overTimeWork.getEndTimeStr());
			apply_name.setText("加班处理事务");

		}
		if (type.equals(ProcessType.retroActive.toString())) {

			Retroactive retroactive = JsonUtil.paseJaveBean(
					infoStr, "infoVO", Retroactive.class);
			// Retroactive details have no begin/end pair, so infoVO is parsed again to reach its
			// "timePointList" array.
			com.alibaba.fastjson.JSONObject Ijson = JSON.parseObject(infoStr);
			String Istr = Ijson.getString("infoVO");
			com.alibaba.fastjson.JSONObject timepointjson = JSON.parseObject(Istr);
			String timepointStr = timepointjson.getString("timePointList");
			List<Retroactivetimepoint> timepoints = JSONObject.parseArray(timepointStr, Retroactivetimepoint.class);
			process_description_value.setText(retroactive.getDescription());
			process_description.setText("补签理由");
			process_time.setText("补签时间");
			// Only the first time point is shown, so the list must have at least one entry.
			process_time_value.setText(timepoints.get(0).getTimepointStr());
			apply_name.setText("补签处理事务");

		}
		// Any status other than these three leaves the status text unchanged.
		if (process.getProcessStatus().equals(ProcessStatus.processing.toString())) {
			process_status.setText("审批中");
		}
		else if (process.getProcessStatus().equals(ProcessStatus.dealed.toString())) {
			process_status.setText("已审批");
		}

		else if (process.getProcessStatus().equals(ProcessStatus.canceled.toString())) {
			process_status.setText("取消");
		}


		process_createtime.setText(process.getCreateDateStr());
		process_owner.setText(process.getEmployeeName());
		// Uses the remote avatar when a URL is given, otherwise the bundled default image.
		if (process.getEmployeeLogo() != null) {
			ImageLoader.getInstance().displayImage(process.getEmployeeLogo(),
					owner_img);
		} else {
			owner_img.setImageBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.my));
		}

		// Two rows are built locally before the server records: level "0", then level "1" with the
		// applicant's name, avatar and creation time.
		List<ProcessFlowRecordVO> processFlowRecordVOs = new ArrayList<ProcessFlowRecordVO>();
		ProcessFlowRecordVO begin = new ProcessFlowRecordVO();
		begin.setLevel("0");
		processFlowRecordVOs.add(begin);

		ProcessFlowRecordVO myself = new ProcessFlowRecordVO();
		myself.setLevel("1");
		myself.setDealUserHeadImageUrl(process.getEmployeeLogo());
		myself.setDealUserName(process.getEmployeeName());
		myself.setCreateDateStr(process.getCreateDateStr());
		processFlowRecordVOs.add(myself);

		processFlowRecordVOs.addAll(process.getProcessFlowRecordVOList());

		// A final "end" row is added only when the process has a deal status.
		if (process.getDealStatus() != null) {
			ProcessFlowRecordVO end = new ProcessFlowRecordVO();
			end.setLevel("end");
			processFlowRecordVOs.add(end);
		}

		mAdapter.update(processFlowRecordVOs);
	}

	@Override
	public void onFailure(String error) {
		// The error text is expected to be JSON with a "message" field, which is shown as a toast.
		JSONObject json = JSON.parseObject(error);
		Toast.makeText(this, json.get("message").toString(), Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mBack:
			finish();
			break;
		}

	}
}
