/*
 * Lists employees for picking a contact: each row shows an avatar and name, and tapping it stores
 * the chosen employee in the LocalContactsHelper singleton and then closes the picker screens
 * through AppManager. Binding the last row asks the listener to load more, and the next page comes
 * back through insertAtBack, which appends or replaces the list.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.activity.AttendanceContactsActivity;
import com.st.officecamp.activity.EmployeeSearchActivity;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Employee;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人名单
 */
public class AttendanceEmployeeAdapter extends RecyclerView.Adapter<AttendanceEmployeeAdapter.ViewHolder> {
    List<Employee> employeeList;
    OnScrollToBottomListener mListener;
    Context mContext;

    public AttendanceEmployeeAdapter(Context context, OnScrollToBottomListener mListener) {
        employeeList = new ArrayList<>();
        mContext = context;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_employee, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Employee employee = employeeList.get(position);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is handed back through shared singleton state: id, name, the employee
                // type and the ok flag are all written before any screen is closed.
                LocalContactsHelper.getInstance().setResultId(employee.getId());
                LocalContactsHelper.getInstance().setResultName(employee.getEmployeeName());
                LocalContactsHelper.getInstance().setType(LocalContactsHelper.Type.employee);
                LocalContactsHelper.getInstance().setResultOk(true);
                // From the contacts screen only that screen closes; from the search screen both it
                // and the contacts screen are closed. With any other context nothing is closed.
                if(mContext instanceof AttendanceContactsActivity){
                    AppManager.getAppManager().finishActivity(AttendanceContactsActivity.class);
                }else if(mContext instanceof EmployeeSearchActivity) {
                    AppManager.getAppManager().finishActivity(AttendanceContactsActivity.class);
                    AppManager.getAppManager().finishActivity(EmployeeSearchActivity.class);
                }
            }
        });
        // The default avatar is set when the logo is null, so a recycled holder does not keep an
        // earlier employee's image.
        if(employee.getMemberLogo()!=null) {
            ImageLoader.getInstance().displayImage(employee.getMemberLogo(), holder.logoPath);
        } else {
            holder.logoPath.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my));
        }
        holder.name.setText(employee.getEmployeeName());
        // Fires when the bound position is the last: with 20 rows, position 19 gives 20 - 19 = 1
        // and calls onLoadMore, while position 18 gives 2 and does not. It fires again each time
        // the last row is rebound.
        if (employeeList.size() - position <= 1 && employeeList != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }


    /**
     * Appends when isAddMore is true, else adopts the given list object as the data; every row is
     * redrawn in both cases.
     */
    public void insertAtBack(List<Employee> employeeList, boolean isAddMore) {
        if (isAddMore) {
            this.employeeList.addAll(employeeList);
        } else {
            this.employeeList = employeeList;
        }
        notifyDataSetChanged();
    }



    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView name;
        public ImageView logoPath;
        public ViewHolder(View itemView) {
            super(itemView);
            card = (LinearLayout) itemView.findViewById(R.id.employeelayout);
            name = (TextView) itemView.findViewById(R.id.name);
            logoPath = (ImageView) itemView.findViewById(R.id.imgPath);
        }
    }
}
