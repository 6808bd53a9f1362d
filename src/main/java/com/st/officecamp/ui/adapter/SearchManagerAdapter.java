/*
 * Lists employees by name so one can be picked. Tapping a row hands that employee's id and name
 * back to the hosting SearchManagerActivity as an activity result and closes that screen. Pages
 * arrive through insertAtBack, and binding the last row calls the OnScrollToBottomListener so the
 * host can fetch and append the next page.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.SearchManagerActivity;
import com.st.officecamp.model.Employee;
import com.st.officecamp.util.OnScrollToBottomListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchManagerAdapter extends RecyclerView.Adapter<SearchManagerAdapter.ViewHolder> {

    /**
     * Must be the SearchManagerActivity, because the click handler casts it to set the result and
     * finish.
     */
    Context mContext;
    OnScrollToBottomListener mListener;
    List<Employee> employees = new ArrayList<>();

    public SearchManagerAdapter(Context context, OnScrollToBottomListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_member, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Employee employee = employees.get(position);

        // The result carries result code 2 and the extras "employeeId" and "name". setResult is
        // called before finish, so the result is already set when the screen closes.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("employeeId",employee.getId());
                bundle.putString("name",employee.getEmployeeName());
                intent.putExtras(bundle);
                ((SearchManagerActivity) mContext).setResult(2, intent);
                ((SearchManagerActivity) mContext).finish();
            }
        });

        holder.name.setText(employee.getEmployeeName());
        // Same last-row trigger: with 10 items only position 9 (10 - 9 = 1) requests another page.
        if( employees.size() - position <= 1) {
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {

        return employees.size();
    }

    /**
     * Appends when loadMore is true. Otherwise it adopts the passed list itself as the backing
     * list. It then redraws every row.
     */
    public void insertAtBack(List<Employee> dataset, boolean loadMore) {
        if (loadMore) {
            employees.addAll(dataset);
        } else {
            employees = dataset;
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row container and name views from item_search_member, so binding only has to set
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout card;
        public CircleImageView imgPath;
        public TextView name;
        public ViewHolder(View itemView) {
            super(itemView);
            card = (LinearLayout) itemView.findViewById(R.id.card_container);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

}
