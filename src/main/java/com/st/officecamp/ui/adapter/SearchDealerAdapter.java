/*
 * Shows a paged list of employees, each row with a name, a circular photo loaded through
 * ImageLoader and a radio button. Checking a row's button passes that employee's id to the hosting
 * ProcessForwardActivity through setManagerId. The host feeds pages in through insertAtBack, and
 * binding the last row asks the OnScrollToBottomListener for the next page.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.activity.ProcessForwardActivity;
import com.st.officecamp.model.Employee;
import com.st.officecamp.util.OnScrollToBottomListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchDealerAdapter extends RecyclerView.Adapter<SearchDealerAdapter.ViewHolder> {

    /**
     * Must be a ProcessForwardActivity, because the check listener casts it to one.
     */
    Context mContext;
    OnScrollToBottomListener mListener;
    List<Employee> employees = new ArrayList<>();
    List<ImageView> emSelect = new ArrayList<>();

    public SearchDealerAdapter(Context context, OnScrollToBottomListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_dealer, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Employee employee = employees.get(position);
        // Only the host's chosen employee shows checked. A new listener replaces the old one on
        // every bind, so a recycled holder reports the employee now bound to it. Only a check is
        // forwarded, and it redraws the rows so the one checked before is unchecked.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setChecked(employee.getId().equals(((ProcessForwardActivity) mContext).getManagerId()));
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((ProcessForwardActivity) mContext).setManagerId(employee.getId());
                    notifyDataSetChanged();
                }
            }

        });
        holder.employee_name.setText(employee.getEmployeeName());
        ImageLoader.getInstance()
                .displayImage(employee.getMemberLogo(), holder.employee_img);
        // Fires only when the last row binds. With 20 employees, position 19 gives 20 - 19 = 1 and
        // requests more, while position 18 gives 2 and does not.
        if (employees.size() - position <= 1) {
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
     * With loadMore true the page is appended. Otherwise the passed list itself becomes the
     * adapter's list, with no copy, so later appends grow that same object. Either way every row
     * is redrawn.
     */
    public void insertAtBack(List<Employee> dataset, boolean loadMore) {
        if (loadMore) {
            employees.addAll(dataset);
        } else {
            employees = dataset;
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView employee_name;
        public RadioButton radioButton;
        public CircleImageView employee_img;

        public ViewHolder(View itemView) {
            super(itemView);
            card = (LinearLayout) itemView.findViewById(R.id.card_container);
            employee_name = (TextView) itemView.findViewById(R.id.employee_name);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            employee_img = (CircleImageView) itemView.findViewById(R.id.employee_img);
        }
    }

}
