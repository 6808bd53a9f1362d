/*
 * Lists the departments of one level, each with a check image and a button that opens the next
 * level down. selectDepList holds the ids of the checked rows. Tapping the name area toggles the
 * department's id in that list, swaps the image and reports the change to
 * DepartmentChooseActivity. Tapping the next button builds a DepartmentFragment and hands it to
 * addPageFragment. updateList and updateCheck rebuild the checked ids from the list returned by
 * the activity's getmDepdapter(), so the context must be that activity.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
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
import com.st.officecamp.activity.DepartmentChooseActivity;
import com.st.officecamp.model.Department;
import com.st.officecamp.ui.fragment.DepartmentFragment;

import java.util.ArrayList;
import java.util.List;

public class MultiselectDepartmentAdapter extends RecyclerView.Adapter<MultiselectDepartmentAdapter.ViewHolder> {

    List<Department> departmentList = new ArrayList<>();
    /**
     * Holds ids, not Department objects, so checks match by id; updateList and updateCheck refill
     * it from the activity each time they run.
     */
    List<String> selectDepList = new ArrayList<>();

    Context mContext;

    public MultiselectDepartmentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MultiselectDepartmentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_multi_department, viewGroup, false);
        MultiselectDepartmentAdapter.ViewHolder vh = new MultiselectDepartmentAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final MultiselectDepartmentAdapter.ViewHolder viewHolder, final int position) {
        final Department department = departmentList.get(position);

        // Both branches set the image on every bind, so a recycled row never keeps the previous
        // row's check state.
        if (selectDepList.contains(department.getId())) {
            viewHolder.department_select.setImageResource(R.drawable.yuan);
        } else {
            viewHolder.department_select.setImageResource(R.drawable.huiyuan);
        }

        viewHolder.department_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartmentFragment departmentFragment = new DepartmentFragment();
                Bundle bundle = new Bundle();
                // The fragment receives the id as parentId along with the name in its arguments,
                // and gets the id a second time through setDepartmentId.
                bundle.putString("parentId", department.getId());
                bundle.putString("departmentName", department.getName());

                departmentFragment.setDepartmentId(department.getId());

                departmentFragment.setArguments(bundle);
                ((DepartmentChooseActivity) mContext).addPageFragment(departmentFragment, department);
            }
        });

        viewHolder.department_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is decided by the id list, not by the image. An id already present is
                // removed and reported through UnSelectDepartment; a missing id is added and
                // reported through ADdnSelectDepartment.
                if (selectDepList.contains(department.getId())) {
                    selectDepList.remove(department.getId());
                    viewHolder.department_select.setImageResource(R.drawable.huiyuan);
                    ((DepartmentChooseActivity) mContext).UnSelectDepartment(department);
                } else {
                    selectDepList.add(department.getId());
                    viewHolder.department_select.setImageResource(R.drawable.yuan);

                    ((DepartmentChooseActivity) mContext).ADdnSelectDepartment(department);
                }
            }
        });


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
        // Checked ids are rebuilt from scratch, so ids missing from the activity's list are
        // dropped.
        selectDepList.clear();
        List<Department> departments = ((DepartmentChooseActivity) mContext).getmDepdapter().getDepartmentList();
        for (Department department : departments) {
            selectDepList.add(department.getId());
        }
        notifyDataSetChanged();
    }

    public void updateCheck() {
        // Rebuilds only the checked ids and redraws, while the departments shown stay the same.
        selectDepList.clear();
        List<Department> departments = ((DepartmentChooseActivity) mContext).getmDepdapter().getDepartmentList();
        for (Department department : departments) {
            selectDepList.add(department.getId());
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout card;
        public TextView name;
        public RelativeLayout department_name;
        public ImageView department_select;
        public RelativeLayout department_next;

        public ViewHolder(View v) {
            super(v);
            card = (LinearLayout) v.findViewById(R.id.departmentlayout);
            name = (TextView) v.findViewById(R.id.name);
            department_next = (RelativeLayout) v.findViewById(R.id.department_next);
            department_name = (RelativeLayout) v.findViewById(R.id.department_name);
            department_select = (ImageView) v.findViewById(R.id.department_select);
        }
    }
}
