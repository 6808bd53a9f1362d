package com.st.officecamp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.BusinessTrip;
import com.st.officecamp.model.LeavesVO;
import com.st.officecamp.model.OverTimeWork;
import com.st.officecamp.model.ProcessFlowRecordVO;
import com.st.officecamp.model.Retroactive;
import com.st.officecamp.model.Retroactivetimepoint;
import com.st.officecamp.ui.adapter.FlowRecordAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请复核界面
 *
 */
public class ProcessHandleActivity extends SwipeBackActivity implements
		View.OnClickListener, HttpRequestHandler {

	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	FlowRecordAdapter mAdapter;
	String processId;
	String processFlowId;

	CircleImageView owner_img;
	TextView process_owner, process_description, process_time,
			process_status, process_location, process_leave_type,
			process_description_value, process_time_value, process_createtime,
			process_endtime, process_end_time_value;
	RelativeLayout dealwith_layout;
	LinearLayout to_cancel;
	LinearLayout to_agree;
	LinearLayout to_refuse;
	LinearLayout to_change;
	ImageView dealStatusLogo;
	public static final int REQUEST_CODE_FINISH = 11;
	View mHeader;
	private HeaderViewRecyclerAdapter mHeaderAdapter;
	ListView componentList;
	String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processId = getIntent().getExtras().getString("processId");
		if (getIntent().getExtras().getString("from") != null) {
			from = getIntent().getExtras().getString("from");
		}
		setContentView(R.layout.activity_process_handle);

		dealwith_layout = (RelativeLayout) super
				.findViewById(R.id.dealwith_layout);

		dealStatusLogo = (ImageView) super.findViewById(R.id.dealStatusLogo);
		owner_img = (CircleImageView) super.findViewById(R.id.owner_img);

		process_owner = (TextView) super.findViewById(R.id.process_owner);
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
		process_location = (TextView) super
				.findViewById(R.id.process_location);
		process_leave_type = (TextView) super
				.findViewById(R.id.process_leave_type);

		process_endtime = (TextView) super.findViewById(R.id.process_endtime);
		process_end_time_value = (TextView) super
				.findViewById(R.id.process_end_time_value);

		to_cancel = (LinearLayout) super.findViewById(R.id.to_cancel);
		to_agree = (LinearLayout) super.findViewById(R.id.to_agree);
		to_refuse = (LinearLayout) super.findViewById(R.id.to_refuse);
		to_change = (LinearLayout) super.findViewById(R.id.to_change);

		to_cancel.setOnClickListener(this);
		to_agree.setOnClickListener(this);
		to_refuse.setOnClickListener(this);
		to_change.setOnClickListener(this);

		mRecyclerView = (RecyclerView) super.findViewById(R.id.record_list);

		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// specify an adapter
		mAdapter = new FlowRecordAdapter(this);

		mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);

		mRecyclerView.setAdapter(mHeaderAdapter);
		// 请求详情
		ProcessManager.getProcessDetail(this, processId);
	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException {
		renderProcess(data);
	}

	private void renderProcess(String data) {
		final com.st.officecamp.model.Process process = JsonUtil.paseJaveBean(
				data, "process", com.st.officecamp.model.Process.class);
		String type = process.getProcessType();
		JSONObject jsonObject = JSON.parseObject(data);
		String infoStr = jsonObject.getString("process");

		// 请假
		if (type.equals(com.st.officecamp.model.Process.ProcessType.leave
				.toString())) {
			LeavesVO leavesVO = JsonUtil.paseJaveBean(infoStr, "infoVO",
					LeavesVO.class);
			process_description_value.setText(leavesVO.getDescription());
			process_time_value.setText(leavesVO.getBeginTimeStr());
			// endtime
			process_endtime.setVisibility(View.VISIBLE);
			process_end_time_value.setVisibility(View.VISIBLE);
			process_end_time_value.setText(leavesVO.getEndTimeStr());

			getSupportActionBar().setTitle("请假处理事务");

			String leaveType = "";
			if (leavesVO.getLeaveType().equals(
					LeavesVO.LeaveType.affair.toString())) {
				leaveType = "事假";
			} else if (leavesVO.getLeaveType().equals(
					LeavesVO.LeaveType.annual.toString())) {
				leaveType = "年假";
			} else if (leavesVO.getLeaveType().equals(
					LeavesVO.LeaveType.sick.toString())) {
				leaveType = "病假";
			} else if (leavesVO.getLeaveType().equals(
					LeavesVO.LeaveType.maternity.toString())) {
				leaveType = "产假";
			} else if (leavesVO.getLeaveType().equals(
					LeavesVO.LeaveType.marriage.toString())) {
				leaveType = "婚假";
			} else if (leavesVO
					.getLeaveType()
					.equals(LeavesVO.LeaveType.andtime_off.toString())) {
				leaveType = "补休";
			}

			process_leave_type.setVisibility(View.VISIBLE);
			process_leave_type.setText(leaveType);

			process_owner.setText(process.getEmployeeName() + "的请假申请");
		}

		// 外勤
		if (type.equals(com.st.officecamp.model.Process.ProcessType.trip
				.toString())) {
			BusinessTrip businessTrip = JsonUtil.paseJaveBean(infoStr, "infoVO",
					BusinessTrip.class);
			process_description_value.setText(businessTrip.getDescription());
			process_time_value.setText(businessTrip.getBeginTimeStr());
			// endtime
			process_endtime.setVisibility(View.VISIBLE);
			process_end_time_value.setVisibility(View.VISIBLE);
			process_end_time_value.setText(businessTrip.getEndTimeStr());

			getSupportActionBar().setTitle("外勤处理事务");

			// 显示位置
			process_location.setVisibility(View.VISIBLE);
			process_location.setText(businessTrip.getLocationName());
			Drawable drawable2 = getResources().getDrawable(R.drawable.ditu);
			drawable2.setBounds(0, 0, 20, 20);
			process_location
					.setCompoundDrawables(drawable2, null, null, null);
			process_owner.setText(process.getEmployeeName() + "的外勤申请");
		}

		// 加班
		if (type.equals(com.st.officecamp.model.Process.ProcessType.otwork
				.toString())) {
			OverTimeWork overTimeWork = JsonUtil.paseJaveBean(infoStr, "infoVO",
					OverTimeWork.class);
			process_description_value.setText(overTimeWork.getDescription());
			process_time_value.setText(overTimeWork.getBeginTimeStr());
			// endtime
			process_endtime.setVisibility(View.VISIBLE);
			process_end_time_value.setVisibility(View.VISIBLE);
			process_end_time_value.setText(overTimeWork.getEndTimeStr());
			getSupportActionBar().setTitle("加班处理事务");
			process_owner.setText(process.getEmployeeName() + "的加班申请");

		}

		// 补签
		if (type.equals(com.st.officecamp.model.Process.ProcessType.retroActive
				.toString())) {
			Retroactive retroactive = JsonUtil.paseJaveBean(infoStr, "infoVO",
					Retroactive.class);

			JSONObject infoVOJson = JSON.parseObject(infoStr);
			String infoVOJsonStr = infoVOJson.getString("infoVO");
			JSONObject timeJson = JSON.parseObject(infoVOJsonStr);
			String timepointStr = timeJson.getString("timePointList");
			List<Retroactivetimepoint> timepoints = JSONObject.parseArray(
					timepointStr, Retroactivetimepoint.class);

			process_description_value.setText(retroactive.getDescription());
			process_time_value.setText(timepoints.get(0).getTimepointStr());

			// endtime
			process_endtime.setVisibility(View.GONE);
			process_end_time_value.setVisibility(View.GONE);

			getSupportActionBar().setTitle("补签处理事务");

			process_time.setText("补签时间");

			process_owner.setText(process.getEmployeeName() + "的补签申请");

		}

		// 审批状态
		if (process.getProcessStatus().equals(
				com.st.officecamp.model.Process.ProcessStatus.processing
						.toString())) {
			// 审批中
			process_status.setText("");
			// 确保当前登录用户是待处理人
			if (process
					.getProcessFlowRecordVOList()
					.get(process.getProcessFlowRecordVOList().size() - 1)
					.getDealUserId()
					.equals(AccountUtil.getLoginUser().getEmployeeId())) {
				dealwith_layout.setVisibility(View.VISIBLE);
				to_agree.setVisibility(View.VISIBLE);
				to_refuse.setVisibility(View.VISIBLE);
				to_change.setVisibility(View.VISIBLE);
				// 如果是申请人 也可以撤销
				if (process.getEmployeeId().equals(
						AccountUtil.getLoginUser().getEmployeeId())) {
					to_cancel.setVisibility(View.VISIBLE);

				}
			} else {
				// 不是待处理人 就不显示同意、拒绝和转发
				dealwith_layout.setVisibility(View.VISIBLE);
				to_agree.setVisibility(View.GONE);
				to_refuse.setVisibility(View.GONE);
				to_change.setVisibility(View.GONE);
				if (process.getEmployeeId().equals(
						AccountUtil.getLoginUser().getEmployeeId())) {
					to_cancel.setVisibility(View.VISIBLE);

				}
			}

		} else if (process.getProcessStatus().equals(
				com.st.officecamp.model.Process.ProcessStatus.dealed.toString())) {
			// 处理结束
			dealwith_layout.setVisibility(View.GONE);
		} else if (process.getProcessStatus().equals(
				com.st.officecamp.model.Process.ProcessStatus.canceled
						.toString())) {
			// 处理结束
			dealwith_layout.setVisibility(View.GONE);
		}

		// 设置审批状态
		if (process.getDealStatus() != null) {

			dealStatusLogo.setVisibility(View.VISIBLE);
			if (process.getDealStatus().equals(
					com.st.officecamp.model.Process.DealStatus.denied
							.toString())) {
				dealStatusLogo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.reject));
			} else if (process.getDealStatus().equals(
					com.st.officecamp.model.Process.DealStatus.passed
							.toString())) {
				dealStatusLogo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.approval));
			}

		}

		process_createtime.setText(process.getCreateDateStr());

		// 加载头像
		if (process.getEmployeeLogo() != null) {
			ImageLoader.getInstance().displayImage(process.getEmployeeLogo(),
					owner_img);

		} else {
			owner_img.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.my));
		}

		// 获取当前流转id
		processFlowId = process
				.getProcessFlowRecordVOList()
				.get(process.getProcessFlowRecordVOList().size() - 1).getId();

		// 设置流程记录
		List<ProcessFlowRecordVO> processFlowRecordVOs = new ArrayList<ProcessFlowRecordVO>();

		// 申请人自己的头像

		ProcessFlowRecordVO myself = new ProcessFlowRecordVO();
		myself.setLevel("1");
		myself.setDealUserHeadImageUrl(process.getEmployeeLogo()); // 自己的头像
		myself.setDealUserName(process.getEmployeeName());
		myself.setCreateDateStr(process.getCreateDateStr());

		processFlowRecordVOs.add(myself);

		processFlowRecordVOs.addAll(process.getProcessFlowRecordVOList());

		mAdapter.update(processFlowRecordVOs);

	}

	@Override
	public void onFailure(String error) {
		JSONObject json = JSON.parseObject(error);
		Toast.makeText(this, json.get("message").toString(), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mBack:
			if (from.equals("message")) {
				Intent intent = new Intent();
				setResult(5, intent);
			}
			finish();
			break;
		case R.id.to_cancel:
			// 撤销申请
			cancelProcess(processId);
			break;
		case R.id.to_agree:
			Intent intent = new Intent(this, ProcessSubmitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("processFlowId", processFlowId);
			bundle.putString("processId", processId);
			bundle.putString("dealType", "passed");
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_FINISH);
			break;
		case R.id.to_refuse:
			Intent intent1 = new Intent(this, ProcessSubmitActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("processFlowId", processFlowId);
			bundle1.putString("processId", processId);
			bundle1.putString("dealType", "denied");
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, REQUEST_CODE_FINISH);

			break;
		case R.id.to_change:
			// 通讯录
			LocalContactsHelper.getInstance().clear();
			LocalContactsHelper.getInstance().setaClass(this.getClass());
			Intent ine = new Intent(this, AttendanceContactsActivity.class);
			startActivityForResult(ine, 20);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {

		case REQUEST_CODE_FINISH:
			// 刷新界面
			ProcessManager.getProcessDetail(new HttpRequestHandler() {
				@Override
				public void onSuccess(String data)
						throws UnsupportedEncodingException,
						InterruptedException {

					renderProcess(data);

				}

				@Override
				public void onFailure(String error)
						throws InterruptedException {
					ProcessHandleActivity.this.onFailure(error);
				}
			}, processId);
			break;

		case 20:
			// 跳到同意那边去处理就好了
			if (LocalContactsHelper.getInstance().isResultOk()) {
				String name = LocalContactsHelper.getInstance().getResultName();
				String memberId = LocalContactsHelper.getInstance()
						.getResultId();
				Intent intent1 = new Intent(this, ProcessSubmitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("processFlowId", processFlowId);
				bundle.putString("processId", processId);
				bundle.putString("dealType", "passed");
				bundle.putString("managerId", memberId);
				bundle.putString("name", name);
				intent1.putExtras(bundle);
				startActivityForResult(intent1, REQUEST_CODE_FINISH);
			}
			break;

		default:
			break;
		}
	}

	public void cancelProcess(final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ProcessHandleActivity.this);
		builder.setTitle("提示")
				.setMessage("确定撤销申请?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressBar(true, "正在撤销...");
								ProcessManager.cancelProcess(
										new HttpRequestHandler() {
											@Override
											public void onSuccess(String response)
													throws UnsupportedEncodingException,
													InterruptedException {
												showProgressBar(false);
												MessageUtils.showErrorMessage(
														ProcessHandleActivity.this,
														"撤销成功");
												ProcessManager
														.getProcessDetail(
																new HttpRequestHandler() {
																	@Override
																	public void onSuccess(
																			String data)
																			throws UnsupportedEncodingException,
																			InterruptedException {

																		renderProcess(data);

																	}

																	@Override
																	public void onFailure(
																			String error)
																			throws InterruptedException {
																		ProcessHandleActivity.this.onFailure(error);
																	}
																}, processId);
											}

											@Override
											public void onFailure(String error)
													throws InterruptedException {
												showProgressBar(false);

												JSONObject json = JSON
														.parseObject(error);
												Toast.makeText(
														ProcessHandleActivity.this,
														json.get("message")
																.toString(),
														Toast.LENGTH_SHORT)
														.show();
											}

										}, id);
							}
						}).setNegativeButton("取消", null).show();

	}
}
