/*
 * Shows a paged, pull-to-refresh list of processes awaiting the user's approval, loaded through
 * ProcessManager.getDealingList into an ApplyAdapter. It works like the applications list:
 * refreshProcess restarts at page 1, while requestMoreProcess, reached from the footer callback or
 * onLoadMore, asks for the page after mPage. Each reply comes back to onSuccess or onFailure,
 * which clear mIsLoading and the spinner. This screen sets the empty-list text and hides the add
 * image.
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
import android.widget.TextView;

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

public class ApprovalProcessFragment extends BaseFragment implements View.OnClickListener ,OnScrollToBottomListener ,HttpRequestHandler {


    //审批的列表
    private HeaderViewRecyclerAdapter mHeaderAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ApplyAdapter mAdapter;
    TextView processno;
    protected FootUpdate mFootUpdate = new FootUpdate();
    /**
     * Page number from the most recent reply; both load paths request mPage + 1.
     */
    private int mPage;
    /**
     * Starts true, so scroll loading waits until a reply has set it.
     */
    boolean mNoMore = true;
    /**
     * Guards refreshProcess and onLoadMore against overlapping requests.
     */
    boolean mIsLoading = false;

    //下拉刷新
    private SwipeRefreshLayout mSwipeLayout;

    private ImageView addpic;

    private boolean isVisible;

    /**
     * Becomes true only after the views are looked up, so visibility changes made earlier trigger
     * no request.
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

        //初始化
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_apply_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ApplyAdapter(getActivity(), this);
        mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);

        // Looked up here, before the text is set below.
        processno = (TextView) view.findViewById(R.id.processno);

        // The footer's load-more calls requestMoreProcess directly, skipping the mNoMore and
        // mIsLoading checks in onLoadMore.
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

        // Spinner offsets are 0 dp and 24 dp in pixels; at density 3.0, end is 72 px.
        int start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, getResources().getDisplayMetrics());
        int end = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics());
        mSwipeLayout.setProgressViewOffset(false, start, end);

        // Empty-state text for this screen.
        processno.setText("暂无需要处理的审批");

        isCreateView = true;

        addpic = (ImageView) view.findViewById(R.id.addpic);
        // The add image is hidden on this screen.
        addpic.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load, run after onCreateView has filled the fields used by refreshProcess.
        refreshProcess();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint returns the value just passed to super.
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
        // Like the applications screen, this refreshes on resume only when MainActivity's pager is
        // on item 1.
        if (((MainActivity) getActivity()).getmViewPager().getCurrentItem() == 1){
            onVisible();
        }
    }

    private void refreshProcess() {
        if (!mIsLoading) {
            mIsLoading = true;
            // Set before sending; the reply's page replaces it in renderProcess.
            mPage = 1;
            mSwipeLayout.setRefreshing(true);
            ProcessManager.getDealingList(this, mPage);
        }
    }

    private void requestMoreProcess() {
        // Sets the flag with no prior check; after page 1 this asks for page 2.
        mIsLoading = true;
        ProcessManager.getDealingList(this, mPage + 1);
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
        // The loading flag is reset before parsing begins.
        mSwipeLayout.setRefreshing(false);
        mIsLoading = false;
        renderProcess(resp);
    }

    private void renderProcess(String resp) {
        ComPage<ProcessDealing> comPage = JsonUtil.paserComPage(resp, ProcessDealing.class);
        mPage = comPage.getPage();
        // Example: pageCount 2 and page 3 give true; page 2 gives false, so scroll loading
        // continues.
        mNoMore = comPage.getPageCount() + 1 == comPage.getPage();
        List<ProcessDealing> processList = comPage.getRowList();
        mFootUpdate.dismiss();
        // The swipe layout is hidden only for an empty, final first page; any other reply shows it
        // again.
        if (processList.size() == 0 && mNoMore && mPage == 1) {
            mSwipeLayout.setVisibility(View.GONE);
        } else {
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
        if (processList.size() != 0) {
            // Only non-empty pages reach the adapter, with false for page 1 and true after it.
            mAdapter.insertAtBack(processList,mPage!=1);
        }
    }

    @Override
    public void onFailure(String resp) {
        // Only the flags are reset; the page state is kept for a retry.
        mIsLoading = false;
        mSwipeLayout.setRefreshing(false);
    }
}
