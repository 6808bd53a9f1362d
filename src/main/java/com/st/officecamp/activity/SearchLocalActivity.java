/*
 * Keyword search for a place, opened from the map screen (PoiKeywordSearchActivity, request code
 * 15). The keyboard's search action runs a POI keyword search from page 1 and the results fill
 * LocalAdapter; reaching the last row asks for the next page. A tap on a row (LocalAdapter) stores
 * the place in MapLocationHelper and closes this screen through AppManager.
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

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.st.officecamp.R;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.adapter.LocalAdapter;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.util.OnScrollToBottomListener;
import com.st.officecamp.util.ValidationUtil;

import java.util.List;

public class SearchLocalActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, OnScrollToBottomListener, TextWatcher {
    private EditText search;
    private LinearLayout search_layout;
    private ImageView searchClearView;
    private ImageView backView;
    private LocalAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private HeaderViewRecyclerAdapter mHeaderAdapter;
    protected FootUpdate mFootUpdate = new FootUpdate();
    /**
     * The keyword of the search on screen; later pages are asked for with the same keyword.
     */
    private String keyWord;
    private int mPage = 1;
    boolean mNoMore = true;
    boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchlocal);
        search_layout = (LinearLayout) super.findViewById(R.id.search_layout);
        search = (EditText) search_layout.findViewById(R.id.search);
        search.addTextChangedListener(this);
        search.setHint("请输入地点关键字");
        searchClearView = (ImageView) search_layout.findViewById(R.id.search_clear);
        searchClearView.setOnClickListener(this);
        backView = (ImageView) search_layout.findViewById(R.id.return_back);
        backView.setOnClickListener(this);
        search.requestFocus();
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String value = v.getText().toString().trim();
                // An empty keyword matches nothing useful, so it is not sent.
                if (!ValidationUtil.isNull(value) && !mIsLoading) {
                    keyWord = value;
                    doSearchQuery(1);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                return true;
            }
        });

        mRecyclerView = (RecyclerView) super.findViewById(R.id.list_search);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LocalAdapter(this, this);
        mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        mFootUpdate.init(mHeaderAdapter, LayoutInflater.from(this), new FootUpdate.LoadMore() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
    }

    /**
     * Starts the keyword search for one page, in any city; the answer comes to onPoiSearched.
     */
    private void doSearchQuery(int page) {
        mIsLoading = true;
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "");
        query.setPageSize(20);
        query.setPageNum(page);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        mIsLoading = false;
        if (rCode != PoiSearch.SUCCESS || result == null) {
            return;
        }
        mPage = result.getQuery().getPageNum();
        mNoMore = result.getPageCount() <= mPage;
        renderList(result.getPois());
    }

    public void renderList(List<PoiItem> list) {
        if (mNoMore) {
            mFootUpdate.dismiss();
        } else {
            mFootUpdate.showLoading();
        }
        // Page 1 replaces the rows, even with an empty list, so a search with no match clears them.
        mAdapter.insertAtBack(list, mPage != 1);
    }

    @Override
    public void onLoadMore() {
        if (!mNoMore && !mIsLoading) {
            doSearchQuery(mPage + 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                AppManager.getAppManager().finishActivity(SearchLocalActivity.class);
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
