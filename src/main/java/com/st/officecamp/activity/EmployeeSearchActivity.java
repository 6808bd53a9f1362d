/*
 * Searches the logged-in user's enterprise for employees by name and shows the results as a paged
 * RecyclerView list with a footer for loading more. The search text is tracked in search_value by
 * the text watcher and sent when the keyboard's editor action fires. Every request goes through
 * EnterpriseManager.getEmployeeListByEnterpriseId, and the replies come back to this activity's
 * onSuccess, which updates the page state and renders the rows. mIsLoading, mNoMore and mPage
 * together decide when a new request or a next page may start.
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
import com.st.officecamp.api.manager.EnterpriseManager;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.model.ComPage;
import com.st.officecamp.model.Employee;
import com.st.officecamp.ui.adapter.AttendanceEmployeeAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EmployeeSearchActivity extends BaseActivity implements View.OnClickListener, HttpRequestHandler, OnScrollToBottomListener,TextWatcher {
    private EditText search;
    private LinearLayout search_layout;
    private ImageView searchClearView;
    private ImageView backView;
    private AttendanceEmployeeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private HeaderViewRecyclerAdapter mHeaderAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Footer row in the header adapter that shows a loading indicator while more pages remain and
     * is hidden once the last page has arrived.
     */
    protected FootUpdate mFootUpdate = new FootUpdate();
    private String search_value;
    /**
     * Page number from the latest server reply; it stays 0 until the first reply, and clearsearch
     * sets it to 1. A new search always asks for page 1.
     */
    private int mPage;
    // 是否已经无更多数据请求
    boolean mNoMore = true;
    /**
     * True while a request is in flight; search and onLoadMore check it so that requests do not
     * overlap.
     */
    boolean mIsLoading = false;
    private boolean mIsSearch = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employeesearch);
        search_layout = (LinearLayout) super.findViewById(R.id.search_layout);
        search = (EditText) search_layout.findViewById(R.id.search);
        search.addTextChangedListener(this);
        search.setHint("请输员工名");
        searchClearView = (ImageView) search_layout.findViewById(R.id.search_clear);//清楚搜索框的X号按钮
        searchClearView.setOnClickListener(this);
        backView = (ImageView) search_layout.findViewById(R.id.return_back);//返回按钮
        backView.setOnClickListener(this);
        search.requestFocus();
        // Shows the soft keyboard after a 300 ms delay, on a Timer thread, once the search field
        // has asked for focus; the timer is then cancelled so that its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) EmployeeSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(search, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                timer.cancel();
            }

        }, 300);
        // Any editor action, such as the keyboard's search key, sends the current text as a search
        // and hides the keyboard.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search_value = v.getText().toString();
                search();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(),0);
                return true;
            }
        });
        mRecyclerView = (RecyclerView) super.findViewById(R.id.list_search);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AttendanceEmployeeAdapter(this, this);
        mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        // The footer's own load-more callback only requests the next page while no request is
        // running.
        mFootUpdate.init(mHeaderAdapter, LayoutInflater.from(this), new FootUpdate.LoadMore() {
            @Override
            public void loadMore() {
                if (!mIsLoading) {
                    requestMore();
                }
            }
        });
    }

    /**
     * 搜索
     */
    public void search() {
        // A search started while a request is still running is dropped, not queued.
        if (!mIsLoading) {
            mIsLoading = true;
            refresh();
        }
    }

    /**
     * Asks for the page after the last one received, reusing the same search_value.
     */
    public void requestMore() {
        mIsLoading = true;
        EnterpriseManager.getEmployeeListByEnterpriseId(EmployeeSearchActivity.this, AccountUtil.getLoginUser().getEnterpriseId(), search_value, mPage + 1);
    }

    /**
     * 渲染列表
     *
     * @param list
     */
    public void renderEmployeeList(List<Employee> list) {
        // The footer state comes from the mNoMore value set in onSuccess just before this call.
        if (mNoMore) {
            mFootUpdate.dismiss();
        } else {
            mFootUpdate.showLoading();
        }
        if (list.size() != 0 || mPage == 1) {
            // The second argument is false only for page 1, so the first page replaces the rows
            // (an empty first page clears them) and later pages are appended.
            mAdapter.insertAtBack(list, mPage != 1);
        }
    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException {
        mIsLoading = false;
        ComPage<Employee> comPage = JsonUtil.paserComPage(data, Employee.class);
        mPage = comPage.getPage();
        // Last page when the reported page equals the page count; for example page 3 of 3 gives
        // true and page 2 of 3 gives false.
        mNoMore = comPage.getPageCount() == comPage.getPage();
        List<Employee> employeeList = comPage.getRowList();
        renderEmployeeList(employeeList);
    }

    @Override
    public void onFailure(String error) {
        // Only the in-flight flag is cleared, so the user can search again; the list is left as it
        // was.
        mIsLoading = false;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        switch (v.getId()) {
            case R.id.return_back: //返回按钮
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(),0);
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.search_clear:
                clearsearch();
                break;
        }
    }

    /**
     * 清楚填写记录
     */
    public void clearsearch() {
        // Empties the field, hides the clear button, resets mPage to 1 and passes an empty list
        // with the page-1 flag.
        searchClearView.setVisibility(View.INVISIBLE);
        search.setText("");
        search.requestFocus();
        mPage = 1;
        mAdapter.insertAtBack(new ArrayList<Employee>(),mPage!=1);
    }

    private void refresh() {
        mIsLoading = true;
        // A null search_value is sent as an empty string; a new search starts again at page 1.
        search_value = (search_value == null ? "" : search_value);
        EnterpriseManager.getEmployeeListByEnterpriseId(EmployeeSearchActivity.this, AccountUtil.getLoginUser().getEnterpriseId(), search_value, 1);
    }

    @Override
    public void onLoadMore() {
        // Scrolling to the bottom fetches the next page only if more pages remain and no request
        // is running.
        if (!mNoMore && !mIsLoading) {
            requestMore();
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
        // Stores every edit as the pending search text, but a search starts only from the editor
        // action; the clear button shows only while the text is non-empty.
        search_value = editable.toString();
        if (search_value != null && !search_value.equals("")) {
            searchClearView.setVisibility(View.VISIBLE);
        } else {
            searchClearView.setVisibility(View.INVISIBLE);
        }
    }
}
