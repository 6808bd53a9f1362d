/*
 * Positions run headers first, then the wrapped items, then footers. For example, with 2 headers
 * and 5 items, position 6 is wrapped item 4 and position 7 is footer 0. Header and footer rows get
 * view types counted up from two reserved negative bases, and holders around the stored views
 * serve only those types; every other type goes to the wrapped adapter. Header and footer rows are
 * never bound, because their views are passed in ready-made.
 */
package com.st.officecamp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header rows before and footer rows after its items. The wrapped adapter
 * creates and binds its own rows with its own positions, and its change notifications are
 * passed on, shifted by the header count.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Header i gets type Integer.MIN_VALUE + i, so the wrapped adapter's own view types must stay
     * clear of this range.
     */
    private static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE;
    /**
     * Half of MIN_VALUE, which leaves about 1.07 billion header types before the header range
     * would reach the footer range.
     */
    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter mWrappedAdapter;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter wrappedAdapter) {
        mWrappedAdapter = wrappedAdapter;
        mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, a change to wrapped items 3 and 4 is reported at
                // positions 5 and 6.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only reports single-item moves.
                notifyItemMoved(fromPosition + mHeaderViews.size(), toPosition + mHeaderViews.size());
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // The new header follows the existing headers, so its position is the old header count.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        // The new footer is the last row, so its position is the new count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mWrappedAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        int items = mWrappedAdapter.getItemCount();
        if (position < headers) {
            // Example: the third header, at position 2, gets type MIN_VALUE + 2.
            return HEADER_VIEW_TYPE + position;
        } else if (position < headers + items) {
            return mWrappedAdapter.getItemViewType(position - headers);
        }
        // Footer index is the position minus headers and items; with 2 headers and 5 items,
        // position 8 gives FOOTER_VIEW_TYPE + 1.
        return FOOTER_VIEW_TYPE + position - headers - items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both ranges are checked against the current list sizes; a type outside both goes to the
        // wrapped adapter.
        if (viewType >= HEADER_VIEW_TYPE && viewType < HEADER_VIEW_TYPE + mHeaderViews.size()) {
            // Subtracting the base recovers the index into the header list.
            return new StaticViewHolder(mHeaderViews.get(viewType - HEADER_VIEW_TYPE));
        } else if (viewType >= FOOTER_VIEW_TYPE && viewType < FOOTER_VIEW_TYPE + mFooterViews.size()) {
            return new StaticViewHolder(mFooterViews.get(viewType - FOOTER_VIEW_TYPE));
        }
        return mWrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = mHeaderViews.size();
        // Header and footer holders are skipped because their views are fixed; wrapped rows get
        // their position shifted back by the header count.
        if (position >= headers && position < headers + mWrappedAdapter.getItemCount()) {
            mWrappedAdapter.onBindViewHolder(holder, position - headers);
        }
    }

    private static class StaticViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds a ready header or footer view, which is never rebound.
         */
        StaticViewHolder(View itemView) {
            super(itemView);
            // A view inflated without a parent would otherwise only be as wide as its content.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
