/*
 * Shows the user's enterprises in a pull-to-refresh list and switches to an add-enterprise panel
 * when there are none. A load is requested on every onResume and on each pull. mIsLoading lets
 * only one request run at a time, and both callbacks clear it along with the spinner. The
 * enterprises array of the response feeds the adapter, which is wrapped in a
 * HeaderViewRecyclerAdapter.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.EnterpriseManager;
import com.st.officecamp.model.Enterprise;
import com.st.officecamp.ui.adapter.ChooseEnterpriseAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ChooseEnterpriseActivity extends SwipeBackActivity
		implements
			HttpRequestHandler,
			View.OnClickListener {

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private ChooseEnterpriseAdapter mAdapter;
	private HeaderViewRecyclerAdapter mHeaderAdapter;
	/**
	 * True while a list request is pending; it is reset only in onSuccess and onFailure.
	 */
	boolean mIsLoading = false;
	private SwipeRefreshLayout mSwipeLayout;
	private String comeForm;
	private LinearLayout enterpriseAddLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseenterprise);

		mRecyclerView = (RecyclerView) super.findViewById(R.id.enterprise_list);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new ChooseEnterpriseAdapter(this);
		mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
		mRecyclerView.setAdapter(mHeaderAdapter);
		mSwipeLayout = (SwipeRefreshLayout) super
				.findViewById(R.id.enterprise_swipe_container);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});

		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Places the spinner 24 dp below the top edge, converted to pixels for the device's
		// density.
		mSwipeLayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						24,
						getResources()
								.getDisplayMetrics()));

		// show loading before Activity ready.
		mSwipeLayout.setRefreshing(true);
		// When any extras are present, the adapter gets the mode "setting" whatever comeForm value
		// is read here.
		if (getIntent().getExtras() != null) {
			comeForm = getIntent().getExtras().getString("comeForm");
			mAdapter.setComeForm("setting");
		}

		enterpriseAddLayout = (LinearLayout) super
				.findViewById(R.id.enadd_layout);
		enterpriseAddLayout.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the list after returning from
		// EnterpriseAddActivity. The first load comes through here too, since onResume follows
		// onCreate.
		refreshList();
	}

	public void renderList(String userInfo) {

		List<Enterprise> mMyEnterpriseList = JsonUtil.paseArray(
				userInfo,
				"enterprises",
				Enterprise.class);

		// A null or empty list hides the list and shows the add panel. Otherwise the panel is
		// hidden and the adapter receives the new entries.
		if (mMyEnterpriseList == null || mMyEnterpriseList.isEmpty()) {
			mSwipeLayout.setVisibility(View.GONE);
			enterpriseAddLayout.setVisibility(View.VISIBLE);
		} else {
			enterpriseAddLayout.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
			mAdapter.updateList(mMyEnterpriseList);
		}
	}

	private void refreshList() {
		if (!mIsLoading) {
			mIsLoading = true;
			EnterpriseManager.getMyEnterpriseList(this);
		}
	}

	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException {

		// The spinner and the guard are cleared before rendering, so a pull right afterwards can
		// start a new request.
		mSwipeLayout.setRefreshing(false);
		mIsLoading = false;
		renderList(response);
	}

	@Override
	public void onFailure(String message) {
		mSwipeLayout.setRefreshing(false);
		mIsLoading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the add panel is registered with this listener.
			case R.id.enadd_layout :
				Intent intent = new Intent(
						this,
						EnterpriseAddActivity.class);
				startActivity(intent);
		}

	}

}
