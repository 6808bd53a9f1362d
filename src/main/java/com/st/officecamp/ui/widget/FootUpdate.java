/*
 * Builds a centred spinner-and-label row in code, wraps it in a full-width footer and adds that
 * footer to the header adapter. showLoading and dismiss only toggle the inner row, so the footer
 * stays in the adapter. init must run first; before it, both do nothing because mContent is null.
 * A tap calls the LoadMore given to init.
 */
package com.st.officecamp.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;

/**
 * The "loading more" footer of a paged list. It stays hidden until showLoading; a tap on it asks
 * for the next page through LoadMore.
 */
public class FootUpdate {

    public interface LoadMore {
        void loadMore();
    }

    private View mContent;
    private LoadMore mLoadMore;

    public void init(HeaderViewRecyclerAdapter adapter, LayoutInflater inflater, LoadMore loadMore) {
        mLoadMore = loadMore;
        Context context = inflater.getContext();
        // 12dp padding, e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards a null LoadMore passed to init, so taps then do nothing.
                if (mLoadMore != null) {
                    mLoadMore.loadMore();
                }
            }
        });
        // Hidden at first; only showLoading makes it show.
        content.setVisibility(View.GONE);
        mContent = content;

        // The row itself stays visible and shrinks to nothing when its content is gone.
        FrameLayout footer = new FrameLayout(context);
        // The footer is added to a RecyclerView through the adapter, so it needs
        // RecyclerView.LayoutParams.
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addFooterView(footer);
    }

    public void showLoading() {
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }
}
