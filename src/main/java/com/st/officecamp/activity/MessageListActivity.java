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
import android.view.View;
import android.widget.RelativeLayout;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MessageManager;
import com.st.officecamp.model.ComPage;
import com.st.officecamp.model.Message;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.adapter.MessageAdapter;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Paged message list with pull-to-refresh, load-more at the bottom, and an empty-state layout when
 * there are no messages. MessageAdapter opens the detail screens for request code 5, and their
 * return reloads the list so the read marks show.
 */
public class MessageListActivity extends SwipeBackActivity implements OnScrollToBottomListener, HttpRequestHandler {
	/**
	 * Request code MessageAdapter starts MessageDetailActivity and ProcessHandleActivity with.
	 */
	public static final int REQUEST_CODE_DETAIL = 5;
	private MessageAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private HeaderViewRecyclerAdapter mHeaderAdapter;
	private LayoutManager mLayoutManager;
	private SwipeRefreshLayout mSwipeLayout;
	private RelativeLayout nomessage_layout;
	protected FootUpdate mFootUpdate = new FootUpdate();
	private int mPage = 1;//页码
	/**
	 * Starts true, so the first bottom scroll does nothing until a page has loaded and shown
	 * whether more pages exist.
	 */
	boolean mNoMore = true;//标志加载完成对象，避免自动反复加载
	/**
	 * Guards against overlapping requests. Cleared on both success and failure.
	 */
	boolean mIsLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		setTitle("消息");
		mRecyclerView = (RecyclerView) super.findViewById(R.id.list_message_view);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new MessageAdapter(this, this);
		mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
		mRecyclerView.setAdapter(mHeaderAdapter);
		mFootUpdate.init(mHeaderAdapter, LayoutInflater.from(MessageListActivity.this), new FootUpdate.LoadMore() {
			@Override
			public void loadMore() {
				requestMore();
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) super.findViewById(R.id.messages_swipe_container);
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
		mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

		nomessage_layout = (RelativeLayout) super.findViewById(R.id.nomessage_layout);
		refreshList();
	}

	/**
	 * 滚动到底部时
	 */
	@Override
	public void onLoadMore() {
		if (!mNoMore && !mIsLoading) {
			requestMore();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_DETAIL:
			// Only the request code is checked: the opened message is read now, whatever the
			// detail screen returned.
			refreshList();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载第一页
	 */
	private void refreshList() {
		// A refresh is skipped while any load is in progress, including a load-more.
		if (!mIsLoading) {
			mIsLoading = true;
			mSwipeLayout.setRefreshing(true);
			mPage = 1;
			MessageManager.getMessageList(this, mPage);
		}
	}

	/**
	 * 加载更多
	 */
	private void requestMore() {
		// The page asked for is mPage + 1. mPage itself changes only when the server reply
		// arrives.
		mIsLoading = true;
		MessageManager.getMessageList(this, mPage + 1);
	}

	/**
	 * 渲染界面
	 * @param messageList
	 */
	public void renderList(List<Message> messageList) {
		if (mNoMore) {
			mFootUpdate.dismiss();
		} else {
			mFootUpdate.showLoading();
		}
		// The empty state shows only when page 1 comes back empty with nothing more to load.
		if (messageList.size() == 0 && mNoMore && mPage == 1) {
			mSwipeLayout.setVisibility(View.GONE);
			nomessage_layout.setVisibility(View.VISIBLE);
		} else {
			mSwipeLayout.setVisibility(View.VISIBLE);
			nomessage_layout.setVisibility(View.GONE);
		}
		if (messageList.size() != 0) {
			mAdapter.insertAtBack(messageList, (mPage != 1));
		}
	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {
		mSwipeLayout.setRefreshing(false);
		mIsLoading = false;
		ComPage<Message> feeds = JsonUtil.paserComPage(data, Message.class);
		mPage = feeds.getPage();
		// No more pages when the returned page is one past the page count, as in ShiftListActivity.
		mNoMore = feeds.getPageCount() + 1 == feeds.getPage();
		List<Message> messageList = feeds.getRowList();
		renderList(messageList);
	}

	@Override
	public void onFailure(String data) throws InterruptedException {
		mIsLoading = false;
		mSwipeLayout.setRefreshing(false);
	}
}
