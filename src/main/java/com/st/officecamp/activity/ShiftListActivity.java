/*
 * Paged list of enterprise shifts with pull to refresh and load-on-scroll. Every page request goes
 * through ShiftManager.getEnterpriseShiftList with this activity as handler, so one onSuccess
 * serves both refreshes and more-loads: it takes the page number and end-of-data flag from the
 * reply and renders the rows. mIsLoading, mPage and mNoMore are shared by these paths and decide
 * which request may start and whether the footer or the empty placeholder is shown. The list
 * reloads from page 1 on every onResume, including after returning from ShiftAddActivity.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ShiftManager;
import com.st.officecamp.model.ComPage;
import com.st.officecamp.model.Shift;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.adapter.ShiftAdapter;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ShiftListActivity extends SwipeBackActivity implements OnScrollToBottomListener, HttpRequestHandler {
	private ShiftAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private HeaderViewRecyclerAdapter mHeaderAdapter;
	private LayoutManager mLayoutManager;
	private SwipeRefreshLayout mSwipeLayout;
	private RelativeLayout wubanci_layout;
	protected FootUpdate mFootUpdate = new FootUpdate();
	private int mPage = 1;//页码
	/**
	 * Starts true so that no scroll-triggered more-load is requested before the first reply sets
	 * it.
	 */
	boolean mNoMore = true;//标志加载完成对象，避免自动反复加载
	boolean mIsLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiftlist);
		mRecyclerView = (RecyclerView) super.findViewById(R.id.list_shift_view);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		
		mAdapter = new ShiftAdapter(this, this);
		mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
		mRecyclerView.setAdapter(mHeaderAdapter);
		// The footer's own load-more callback goes straight to requestMore, without the checks
		// onLoadMore makes.
		mFootUpdate.init(mHeaderAdapter, LayoutInflater.from(ShiftListActivity.this), new FootUpdate.LoadMore() {
			@Override
			public void loadMore() {
				requestMore();
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) super.findViewById(R.id.shifts_swipe_container);
		mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
	            android.R.color.holo_green_light, 
	            android.R.color.holo_orange_light, 
	            android.R.color.holo_red_light);
		// Moves the refresh spinner's end position to 24dp, converted to pixels for the current
		// screen density.
		mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
		
		wubanci_layout=(RelativeLayout) super.findViewById(R.id.wubanci_layout);
	}

	/**
	 * 滚动到底部时
	 */
	@Override
	public void onLoadMore() {
		// Skips the request when the last reply said there are no more pages or another request is
		// still running.
		if (!mNoMore && !mIsLoading) {
			requestMore();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
			case R.id.add:
				Intent intent = new Intent(ShiftListActivity.this, ShiftAddActivity.class);
				startActivity(intent);
                break;
            default:       
		}
		return super.onOptionsItemSelected(item);
    }
	
	/**
	 * 加载第一页
	 */
	private void refreshList() {
		// Ignored while any request is running, so a refresh never overlaps a more-load or another
		// refresh.
		if (!mIsLoading) {
			mIsLoading = true;
			mSwipeLayout.setRefreshing(true);
			// mPage becomes 1 only when the reply arrives, so a failed refresh keeps the pages loaded.
			ShiftManager.getEnterpriseShiftList(this, 1);
		}		
	}
	
	/**
	 * 加载更多
	 */
	private void requestMore() {
		// Has no guard of its own; the next page number comes from mPage, which only onSuccess
		// updates.
		mIsLoading = true;
		ShiftManager.getEnterpriseShiftList(this, mPage + 1);
	}
	
	/**
	 * 渲染界面
	 * @param shiftList
	 */
	public void renderList(List<Shift> shiftList) {
		// Relies on mNoMore already holding the value for this reply, which onSuccess sets before
		// calling here.
		if (mNoMore) {
			mFootUpdate.dismiss();
		} else {
			mFootUpdate.showLoading();
		}
		// The placeholder replaces the list only for an empty, final first page; for example
		// pageCount 0 and page 1 give mNoMore true, so an empty list hides the swipe layout.
		if(shiftList.size() == 0 && mNoMore && mPage == 1){
			setWuBanCi();//如果没有班次,则显示没有班次的图标;
		} else {
			mSwipeLayout.setVisibility(View.VISIBLE);
			wubanci_layout.setVisibility(View.GONE);
		}
		if (shiftList.size() != 0){
			// The second argument is false only when the reply was for page 1.
			mAdapter.insertAtBack(shiftList, (mPage != 1));
		}
	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {
		mSwipeLayout.setRefreshing(false);
		mIsLoading = false;
		// 数据返回后，判断当前有没有更多的数据可供加载，然后渲染界面
		ComPage<Shift> feeds = JsonUtil.paserComPage(data, Shift.class);
		mPage = feeds.getPage();
		// Treats the data as finished when the reply's page is one past pageCount: with pageCount
		// 3, page 4 gives true and page 3 gives false.
		mNoMore = feeds.getPageCount() + 1 == feeds.getPage();
		List<Shift> shiftList = feeds.getRowList();
		renderList(shiftList);	
	}

	@Override
	public void onFailure(String data) throws InterruptedException {
		// Only the loading state is cleared; mPage and mNoMore keep their last values, so the next
		// more-load asks for the same page again.
		mIsLoading = false;
		mSwipeLayout.setRefreshing(false);
	}
	
	
	public void setWuBanCi(){
		mSwipeLayout.setVisibility(View.GONE);
		wubanci_layout.setVisibility(View.VISIBLE);
	}
}
