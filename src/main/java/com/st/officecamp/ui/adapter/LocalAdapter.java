/*
 * Lists AMap search results as rows, each with a title and an address built from parts of the
 * result. Tapping a row puts the item's id, a joined name, the item itself and a success flag in
 * the shared MapLocationHelper instance, then asks AppManager to finish SearchLocalActivity.
 * Binding the last row calls onLoadMore on the listener. insertAtBack then either appends the next
 * page or replaces the whole list.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.st.officecamp.R;
import com.st.officecamp.activity.SearchLocalActivity;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.MapLocationHelper;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.util.ArrayList;
import java.util.List;

public class LocalAdapter extends RecyclerView.Adapter<LocalAdapter.ViewHolder> {

    List<PoiItem> poiItems = new ArrayList<>();

    Context mContext;

    OnScrollToBottomListener mListener;

    public LocalAdapter(Context mContext,OnScrollToBottomListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final PoiItem poiItem = poiItems.get(position);
        viewHolder.title.setText(poiItem.getTitle());
        // Province, city, direction and snippet are joined with no separator between them.
        viewHolder.address.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getDirection() + poiItem.getSnippet());

        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapLocationHelper.getInstance().setResultId(poiItem.getPoiId());
                // The stored name is the same joined address with the title added at the end.
                MapLocationHelper.getInstance().setResultName(poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getDirection()+poiItem.getSnippet()+poiItem.getTitle());
                MapLocationHelper.getInstance().setPoiItem(poiItem);
                // The success flag is set last, after the id, name and item are in place.
                MapLocationHelper.getInstance().setResultOk(true);
                AppManager.getAppManager().finishActivity(SearchLocalActivity.class);
            }
        });

        // size minus position is at most 1 only for the last row: with 20 items, position 19 gives
        // 1 and calls onLoadMore, while position 18 gives 2 and does not. The call repeats on
        // every bind of that row, not once per page.
        if(poiItems.size()-position<=1&&mListener!=null){
            mListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    public void insertAtBack(List<PoiItem> data, boolean isHistory) {
        if (isHistory) {
            poiItems.addAll(data);
        } else {
            // Replaces the list with the caller's own instance, so a later append with isHistory
            // true adds to that same list object.
            poiItems = data;
        }

        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout card;
        public TextView title;
        public TextView address;

        public ViewHolder(View v) {
            super(v);
            card = (LinearLayout) v.findViewById(R.id.card_container);
            title = (TextView) v.findViewById(R.id.location_title);
            address = (TextView) v.findViewById(R.id.location_addr);
        }
    }
}
