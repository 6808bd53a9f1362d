/*
 * Searches the enterprise's employees by name for an approver and shows them as a paged list with
 * a load-more footer. The first page (no name) loads on open; the keyboard's search action starts
 * a new search from page 1. Every request goes through MemberManager.getManagerLikeList, and the
 * replies come back to this activity's onSuccess. A tap on a row (SearchManagerAdapter) returns
 * result code 2 with the extras employeeId and name.
 */
package com.st.officecamp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.model.ComPage;
import com.st.officecamp.model.Employee;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.adapter.SearchManagerAdapter;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SearchManagerActivity extends BaseActivity implements View.OnClickListener, HttpRequestHandler, OnScrollToBottomListener, TextWatcher {
    private EditText search;
    private LinearLayout search_layout;
    private ImageView searchClearView;
    private ImageView backView;
    private SearchManagerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private HeaderViewRecyclerAdapter mHeaderAdapter;
    protected FootUpdate mFootUpdate = new FootUpdate();
    /**
     * The name sent with every request; an empty name lists everybody.
     */
    private String search_value = "";
    private int mPage = 1;
    boolean mNoMore = true;
    boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchmanager);
        search_layout = (LinearLayout) super.findViewById(R.id.search_layout);
        search = (EditText) search_layout.findViewById(R.id.search);
        search.addTextChangedListener(this);
        search.setHint("请输入审批人姓名");
        searchClearView = (ImageView) search_layout.findViewById(R.id.search_clear);
        searchClearView.setOnClickListener(this);
        backView = (ImageView) search_layout.findViewById(R.id.return_back);
        backView.setOnClickListener(this);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search_value = v.getText().toString();
                refresh();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                return true;
            }
        });

        mRecyclerView = (RecyclerView) super.findViewById(R.id.list_search);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchManagerAdapter(this, this);
        mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        mFootUpdate.init(mHeaderAdapter, LayoutInflater.from(this), new FootUpdate.LoadMore() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        refresh();
    }

    /**
     * Loads page 1 for the current name; skipped while a request is running.
     */
    private void refresh() {
        if (!mIsLoading) {
            mIsLoading = true;
            mPage = 1;
            MemberManager.getManagerLikeList(this, AccountUtil.getLoginUser().getEnterpriseId(), search_value, mPage);
        }
    }

    private void requestMore() {
        mIsLoading = true;
        MemberManager.getManagerLikeList(this, AccountUtil.getLoginUser().getEnterpriseId(), search_value, mPage + 1);
    }

    public void renderList(List<Employee> list) {
        if (mNoMore) {
            mFootUpdate.dismiss();
        } else {
            mFootUpdate.showLoading();
        }
        // Page 1 replaces the rows, even with an empty list, so a search with no match clears them.
        mAdapter.insertAtBack(list, mPage != 1);
    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException {
        mIsLoading = false;
        ComPage<Employee> comPage = JsonUtil.paserComPage(data, Employee.class);
        mPage = comPage.getPage();
        mNoMore = comPage.getPageCount() <= comPage.getPage();
        renderList(comPage.getRowList());
    }

    @Override
    public void onFailure(String error) {
        mIsLoading = false;
    }

    @Override
    public void onLoadMore() {
        if (!mNoMore && !mIsLoading) {
            requestMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                finish();
                break;
            case R.id.search_clear:
                search.setText("");
                search.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        searchClearView.setVisibility(editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
