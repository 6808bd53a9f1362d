/*
 * Shows departments as rows labelled with each department's name, and each row has two tap
 * targets. Tapping the row opens AttendanceContactsActivity for that department. Tapping its
 * select icon stores the department in the LocalContactsHelper singleton as a department-type
 * result and then finishes AttendanceContactsActivity. The list starts empty and updateList
 * replaces it, which redraws every row. The Context passed in must be able to start activities,
 * because the row tap uses it.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.AttendanceContactsActivity;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.ViewHolder> {
    /**
     * Rows in display order: the RecyclerView position indexes straight into this list.
     */
    List<Department> departmentList;
    Context mContext;

    public DepartmentAdapter(Context con) {
        super();
        departmentList =  new ArrayList<>();
        mContext = con;
    }
    @Override
    public DepartmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_department, parent, false);
        DepartmentAdapter.ViewHolder viewHolder = new DepartmentAdapter.ViewHolder(v);
        return viewHolder;
    }
    /**
     * Looks up the row container, name label and select icon once per inflated row, so binding
     * does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView name;
        public ImageView select;
        public ViewHolder(View v) {
            super(v);
            card = (LinearLayout) v.findViewById(R.id.departmentlayout);
            name = (TextView) v.findViewById(R.id.name);
            select = (ImageView) v.findViewById(R.id.department_select);
        }
    }
    @Override
    public void onBindViewHolder(final DepartmentAdapter.ViewHolder holder, int position) {
        final Department department = departmentList.get(position);
        // Opens the contact list for this department, passing its id and name as the extras
        // "departmentId" and "departmentName".
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceContactsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("departmentId", department.getId());
                bundle.putString("departmentName", department.getName());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id, name, type and ok flag are all written before the screen finishes, so code
                // reading LocalContactsHelper after the return sees a complete department result.
                LocalContactsHelper.getInstance().setResultId(department.getId());
                LocalContactsHelper.getInstance().setResultName(department.getName());
                LocalContactsHelper.getInstance().setType(LocalContactsHelper.Type.department);
                LocalContactsHelper.getInstance().setResultOk(true);
                AppManager.getAppManager().finishActivity(AttendanceContactsActivity.class);
            }
        });
        holder.name.setText(department.getName());
    }

    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    /**
     * The caller's list becomes the adapter's contents rather than being copied, so later changes
     * to that list appear after the next notify.
     */
    public void updateList(List<Department> dislist) {
        departmentList.clear();
        departmentList = dislist;
        notifyDataSetChanged();
    }
}
