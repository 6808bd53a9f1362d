/*
 * Shows a paged, pull-to-refresh list of the user's own applications loaded through
 * ProcessManager.getApplicationList, with replies coming back to this object's onSuccess and
 * onFailure. A refresh restarts at page 1, and a further page is requested from either the
 * footer's load-more callback or onLoadMore. mIsLoading, mPage and mNoMore are shared by all of
 * these paths: mIsLoading blocks a new refresh or scroll load while a request is pending, mPage
 * holds the page the server last returned, and mNoMore stops scroll loading. Views must exist
 * before any refresh, because refreshProcess touches mSwipeLayout.
 */
package com.st.officecamp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.st.officecamp.R;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.model.ComPage;
import com.st.officecamp.model.ProcessDealing;
import com.st.officecamp.ui.adapter.ApplyAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ApplyProcessFragment extends BaseFragment
                                    implements View.OnClickListener ,OnScrollToBottomListener ,HttpRequestHandler{

    private boolean isVisible;

    private ViewGroup viewPager;

    //审批的列表
    private HeaderViewRecyclerAdapter mHeaderAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ApplyAdapter mAdapter;
    protected FootUpdate mFootUpdate = new FootUpdate();
    /**
     * Page number taken from the last successful reply, not from the request; a further page is
     * asked for as mPage + 1.
     */
    private int mPage;
    /**
     * Starts true so that onLoadMore requests nothing before the first reply has set it.
     */
    boolean mNoMore = true;
    /**
     * True from the moment a request is sent until onSuccess or onFailure runs.
     */
    boolean mIsLoading = false;

    //下拉刷新
    private SwipeRefreshLayout mSwipeLayout;

    private ImageView addpic;


    /**
     * Set near the end of onCreateView; setUserVisibleHint can run before the views exist, and
     * refreshing then would use a null mSwipeLayout.
     */
    private boolean isCreateView = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewPager,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_process, viewPager, false);
        this.viewPager = viewPager;

        //初始化
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_apply_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ApplyAdapter(getActivity(), this);
        // FootUpdate is initialised with this wrapper, not with mAdapter, while rows are inserted
        // into mAdapter.
        mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);

        // The footer callback goes straight to requestMoreProcess, which, unlike onLoadMore, does
        // not check mNoMore or mIsLoading.
        mFootUpdate.init(mHeaderAdapter, LayoutInflater.from(getActivity()), new FootUpdate.LoadMore() {
            @Override
            public void loadMore() {
                requestMoreProcess();
            }
        });

        //下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.applys_swipe_container);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshProcess();
            }
        });
        mSwipeLayout.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // 0 dp and 24 dp are converted to pixels for this screen; at density 2.0, end is 48 px.
        int start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, getResources().getDisplayMetrics());
        int end = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics());
        mSwipeLayout.setProgressViewOffset(false, start, end);

        isCreateView = true;

        addpic = (ImageView) view.findViewById(R.id.addpic);
        addpic.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, run once the views exist.
        refreshProcess();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint that super has just stored, which equals isVisibleToUser.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
        if (isCreateView) {
            refreshProcess();
        }
    }

    public void onInvisible() {
        if (isCreateView) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to MainActivity; a refresh on resume happens only when its pager shows
        // item 1.
        if (((MainActivity) getActivity()).getmViewPager().getCurrentItem() == 1){
            onVisible();
        }

    }

    private void refreshProcess() {
        if (!mIsLoading) {
            mIsLoading = true;
            // Reset to 1 before the request; renderProcess then overwrites it with the page in the
            // reply.
            mPage = 1;
            mSwipeLayout.setRefreshing(true);
            ProcessManager.getApplicationList(this, mPage);
        }
    }

    private void requestMoreProcess() {
        mIsLoading = true;
        // With mPage 2 this asks for page 3; mPage itself changes only when the reply is parsed.
        ProcessManager.getApplicationList(this, mPage + 1);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onLoadMore() {
        //滚动到底部从服务器拉取数据
        if (!mNoMore && !mIsLoading) {
            requestMoreProcess();
        }
    }

    @Override
    public void onSuccess(String resp) throws UnsupportedEncodingException {
        // Flags are cleared before parsing, so they are already reset if renderProcess throws.
        mSwipeLayout.setRefreshing(false);
        mIsLoading = false;
        renderProcess(resp);
    }

    private void renderProcess(String resp) {
        ComPage<ProcessDealing> comPage = JsonUtil.paserComPage(resp, ProcessDealing.class);
        mPage = comPage.getPage();
        // True only when the returned page is one past pageCount: with pageCount 3, page 4 gives
        // true and page 3 gives false.
        mNoMore = comPage.getPageCount() + 1 == comPage.getPage();
        List<ProcessDealing> processList = comPage.getRowList();
        mFootUpdate.dismiss();
        // Hides the whole list only when the first page is empty and final.
        if (processList.size() == 0 && mNoMore && mPage == 1) {
            mSwipeLayout.setVisibility(View.GONE);
        } else {
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
        // An empty page leaves mAdapter untouched; the second argument is false only for page 1.
        if (processList.size() != 0) {
            mAdapter.insertAtBack(processList,mPage!=1);
        }
    }
    @Override
    public void onFailure(String resp) {
        // mPage and mNoMore stay as they were, so the next load-more asks for the same page again.
        mIsLoading = false;
        mSwipeLayout.setRefreshing(false);
    }
}
