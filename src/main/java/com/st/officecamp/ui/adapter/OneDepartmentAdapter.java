/*
 * Lists the departments of one level so that a single department can be picked. The next button on
 * a row builds a DepartmentFragment for that department and passes it to DepartmentListActivity's
 * addPageFragment. Tapping the row itself stores the department's id and name, plus a success
 * flag, in the shared DepartmentHelper instance, then asks AppManager to finish
 * DepartmentListActivity. The department whose id equals DepartmentHelper's current id is drawn
 * differently and cannot be picked.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.DepartmentListActivity;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.DepartmentHelper;
import com.st.officecamp.model.Department;
import com.st.officecamp.ui.fragment.DepartmentFragment;

import java.util.ArrayList;
import java.util.List;

public class OneDepartmentAdapter extends RecyclerView.Adapter<OneDepartmentAdapter.ViewHolder> {

    List<Department> departmentList = new ArrayList<>();

    Context mContext;

    private String currentId;

    public OneDepartmentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public OneDepartmentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_enterprise_department, viewGroup, false);
        OneDepartmentAdapter.ViewHolder vh = new OneDepartmentAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(OneDepartmentAdapter.ViewHolder viewHolder, final int position) {
        final Department department = departmentList.get(position);
        // The next button is wired on every row, including the current department, so its
        // sub-level can still be opened.
        viewHolder.department_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartmentFragment departmentFragment = new DepartmentFragment();
                Bundle bundle = new Bundle();
                // The new fragment receives the department's id as parentId along with its name.
                bundle.putString("parentId", department.getId());
                bundle.putString("departmentName", department.getName());
                departmentFragment.setArguments(bundle);
                ((DepartmentListActivity) mContext).addPageFragment(departmentFragment,department);
            }
        });

        // The current department gets a different colour, no background and no pick listener; the
        // other rows get back the ones a recycled holder may have lost.
        if(DepartmentHelper.getInstance().getCurrentId()!=null&&DepartmentHelper.getInstance().getCurrentId().equals(department.getId())){
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.window_background));
            viewHolder.departmentLayout.setBackground(null);
            viewHolder.departmentLayout.setOnClickListener(null);
        }else{
            // The default colour and the background saved in the holder are put back, undoing the
            // current-row styling that a recycled holder may still carry.
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.defaul));
            viewHolder.departmentLayout.setBackground(viewHolder.background);
            viewHolder.departmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Id, name and flag are all stored before the list screen is finished.
                    DepartmentHelper.getInstance().setResultId(department.getId());
                    DepartmentHelper.getInstance().setResultName(department.getName());
                    DepartmentHelper.getInstance().setResultOk(true);
                    AppManager.getAppManager().finishActivity(DepartmentListActivity.class);
                }
            });
        }

        viewHolder.name.setText(department.getName());
    }

    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    public void updateList(List<Department> data) {
        // The old list object is emptied before the field is pointed at data, so a list the caller
        // passed in earlier ends up empty too; data itself is kept by reference.
        departmentList.clear();
        departmentList = data;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout card;
        public TextView name;
        public ImageView nextpoint;
        public RelativeLayout department_next;
        public RelativeLayout departmentLayout;
        public Drawable background;

        public ViewHolder(View v) {
            super(v);
            card = (LinearLayout) v.findViewById(R.id.departmentlayout);
            name = (TextView) v.findViewById(R.id.name);
            department_next = (RelativeLayout) v.findViewById(R.id.department_next);
            departmentLayout = (RelativeLayout) v.findViewById(R.id.departmentLayout);
            // The layout's starting background is saved once per holder, so a holder that lost it
            // while showing the current department can get it back when it is reused for another
            // row.
            background = departmentLayout.getBackground();
            nextpoint = (ImageView) v.findViewById(R.id.nextpoint);
        }
    }
}
