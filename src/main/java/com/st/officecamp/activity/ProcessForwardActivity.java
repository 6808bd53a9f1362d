/*
 * Lets the user search dealers and forward a process to a chosen manager. onCreate reads the
 * process ids from the intent, wires the search box, the list with its footer loader and the
 * pull-to-refresh, and starts a first search. Every search goes to ProcessManager.getDealerSearch
 * with this activity as the HttpRequestHandler, and onSuccess and onFailure clear mIsLoading and
 * the refresh spinner. The Finish button sends a "passed" ProcessDealwith for managerId, which
 * only setManagerId assigns, and closes the screen once that request succeeds.
 */
package com.st.officecamp.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.model.Employee;
import com.st.officecamp.model.ProcessDealwith;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.adapter.SearchDealerAdapter;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ProcessForwardActivity extends BaseActivity implements View.OnClickListener, HttpRequestHandler, OnScrollToBottomListener {
	private SwipeRefreshLayout mSwipeLayout;

	private RecyclerView mRecyclerView;
	private SearchDealerAdapter mAdapter;
	private HeaderViewRecyclerAdapter mHeaderAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	protected FootUpdate mFootUpdate = new FootUpdate();

	private EditText search;
	private TextView mBack,mFinish;
	private LinearLayout search_result;
	private int mPage;
	boolean mNoMore = true;
	boolean mIsLoading = false;
	private boolean mIsSearch = false;
	private String search_value;
	private String managerId;
	private String processId,processFlowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_dealer);
		search_result = (LinearLayout) super.findViewById(R.id.search_result);
		search = (EditText) super.findViewById(R.id.search);
		mBack = (TextView) super.findViewById(R.id.mBack);
		mFinish = (TextView) super.findViewById(R.id.mFinish);
		// Starts the initial search while search_value is still null, so the first reply comes
		// from an empty query.
		searchManager();
		mBack.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		search.requestFocus();
		// The launching intent must carry extras; processFlowId is what submitHandle later sends.
		processFlowId=getIntent().getExtras().getString("processFlowId");
		processId=getIntent().getExtras().getString("processId");

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 搜索后隐藏键盘
				search_value = v.getText().toString();
				mPage = 1;
				searchManager();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(),
						0);
				// From the first submitted query on, pull-to-refresh and the footer loader are
				// allowed to fetch.
				mIsSearch = true;
				return true;
			}
		});
		search.setOnTouchListener(new View.OnTouchListener() {
			final int DRAWABLE_LEFT = 0;
			final int DRAWABLE_TOP = 1;
			final int DRAWABLE_RIGHT = 2;
			final int DRAWABLE_BOTTOM = 3;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击右侧图标时清空输入
				if (event.getX() >= (search.getWidth() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
					Toast.makeText(getApplicationContext(), "aaaa", Toast.LENGTH_SHORT).show();
					search.setText("");
				}
				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor placement keep working.
				return false;
			}
		});

		mRecyclerView = (RecyclerView) super.findViewById(R.id.list_search_manager);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new SearchDealerAdapter(this, this);
		// Wrapping the list adapter lets FootUpdate attach its loading footer without
		// SearchDealerAdapter knowing about it.
		mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
		mRecyclerView.setAdapter(mHeaderAdapter);

		mFootUpdate.init(mHeaderAdapter, LayoutInflater.from(this), new FootUpdate.LoadMore() {

			@Override
			public void loadMore() {
				// Footer load requests are ignored until the user has submitted a query.
				if (mIsSearch)
					requestMoreInformation();
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) super.findViewById(R.id.search_swipe_container);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				if (mIsSearch)
					refreshInformation();
			}
		});
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The spinner shows from startup until a search reply or failure turns it off.
		mSwipeLayout.setRefreshing(true);
	}

	private void refreshInformation() {
		mIsLoading = true;
		ProcessManager.getDealerSearch(this, search_value);
	}

	private void requestMoreInformation() {
		// Keeps only one search request in flight. Each reply clears the flag, so repeated
		// scroll-to-bottom events add no duplicate calls.
		if (!mIsLoading) {
			mIsLoading = true;
			ProcessManager.getDealerSearch(this, search_value);
		}
	}

	public void searchManager() {
		mIsLoading = true;
		refreshInformation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBack:
			this.finish();
			break;
		case R.id.mFinish:
			submitHandle();
			break;
		}

	}

	@Override
	public void onLoadMore() {
		// Needs both more pages to exist and no request in flight before asking for more.
		if (!mNoMore && !mIsLoading) {
			requestMoreInformation();
		}
	}

	@Override
	public void onSuccess(String respond) throws UnsupportedEncodingException {
		// The spinner and the loading flag are reset before rendering, so a parse error in
		// rendering still leaves the list able to load again.
		mSwipeLayout.setRefreshing(false);
		mIsLoading = false;
		renderInformationList(respond);
	}

	@Override
	public void onFailure(String error) {
		mSwipeLayout.setRefreshing(false);
		mIsLoading = false;
		JSONObject object = JSON.parseObject(error);
		// Expects the error body to be JSON with a "message" field, whose text is shown to the
		// user.
		Toast.makeText(this, object.get("message").toString(), Toast.LENGTH_SHORT).show();

	}

	public void renderInformationList(String respond) {
		// Reads the "dealerList" array of the reply as Employee objects.
		List<Employee> dealers = JsonUtil.paseArray(respond, "dealerList", Employee.class);
		// Hides the footer's loading view once a page has arrived.
		mFootUpdate.dismiss();
		// Each reply replaces what the adapter holds.
		mAdapter.insertAtBack(dealers, false);
	}

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}

	private void submitHandle() {
		ProcessDealwith processDealwith=new ProcessDealwith();
		processDealwith.setProcessFlowId(processFlowId);
		processDealwith.setManagerId(managerId);
		// The forward is sent as a "passed" decision on the flow step, naming the manager to hand
		// it to.
		processDealwith.setDealType("passed");
		ProcessManager.dealWithProcess(
				new HttpRequestHandler() {

					@Override
					public void onSuccess(String respond) throws UnsupportedEncodingException {
						// The screen closes only on success; a failure shows the message and keeps
						// the user here to retry.
						finish();
					}

					@Override
					public void onFailure(String error) {
						JSONObject object = JSON.parseObject(error);
						Toast.makeText(ProcessForwardActivity.this, object.get("message").toString(), Toast.LENGTH_SHORT).show();
					}
				}, processDealwith);
	}
}
