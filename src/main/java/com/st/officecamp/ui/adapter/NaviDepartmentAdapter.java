/*
 * Shows the path of departments walked so far, one per row, with the current level as the last
 * row. A tap on any row before the last cuts the path back to that row. It then tells the hosting
 * activity to switch to that department, choosing the call by whether the context is a
 * DepartmentChooseActivity or a DepartmentListActivity. insertList, append, update and
 * setDepartmentList all replace the list reference rather than copying it, and only remove edits
 * the list in place.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.DepartmentChooseActivity;
import com.st.officecamp.activity.DepartmentListActivity;
import com.st.officecamp.model.Department;

import java.util.ArrayList;
import java.util.List;

public class NaviDepartmentAdapter extends RecyclerView.Adapter<NaviDepartmentAdapter.ViewHolder> {

    private List<Department> departmentList = new ArrayList<>();

    Context mContext;

    public NaviDepartmentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public NaviDepartmentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_navi, viewGroup, false);
        NaviDepartmentAdapter.ViewHolder vh = new NaviDepartmentAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final NaviDepartmentAdapter.ViewHolder viewHolder, final int position) {
        final Department department = departmentList.get(position);
        viewHolder.name.setText(department.getName());
        // Only rows before the last get the arrow, the blue colour and a click handler; the last
        // row is the current level, and a recycled holder loses its handler there.
        if ((departmentList.size() - 1) > position) {
            viewHolder.has_next.setVisibility(View.VISIBLE);

            // Clickable ancestor rows are drawn in main_blue; the current row gets
            // photo_crop_dim_color instead.
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a context of neither type, the tap does nothing.
                    if (mContext instanceof DepartmentChooseActivity) {
                        changeItem(position);
                    } else if (mContext instanceof DepartmentListActivity) {
                        listChangeItem(position);
                    }

                }
            });
        } else {
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.photo_crop_dim_color));
            viewHolder.has_next.setVisibility(View.INVISIBLE);
            viewHolder.name.setOnClickListener(null);
        }
    }

    /**
     * Forwards to append, which replaces the list instead of adding to it.
     */
    public void insertList(List<Department> departmentList) {
        append(departmentList);
    }

    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    public void append(List<Department> departments) {
        // Keeps the caller's list instance, so a later remove changes that same list.
        this.departmentList = departments;
        notifyDataSetChanged();
    }

    public void remove(int index) {
        departmentList.remove(index);
        notifyDataSetChanged();
    }

    public void changeItem(int position) {
        List<Department> dpnames = new ArrayList<>();
        // Copies rows 0 through position inclusive: with a path of 4 rows tapped at position 1,
        // rows 0 and 1 are kept and the tapped department becomes the new last row.
        for (int i = 0; i <= position; i++) {
            dpnames.add(departmentList.get(i));
        }
        // After update, the field holds the cut list, and its element at position is the tapped
        // department, so that department is what the activity receives.
        update(dpnames);
        ((DepartmentChooseActivity) mContext).changePageFragment(departmentList.get(position));
    }

    public void listChangeItem(int position) {
        List<Department> dpnames = new ArrayList<>();
        for (int i = 0; i <= position; i++) {
            dpnames.add(departmentList.get(i));
        }
        update(dpnames);
        ((DepartmentListActivity) mContext).changePageFragment(departmentList.get(position));
    }

    public void update(List<Department> departments) {
        this.departmentList = departments;
        notifyDataSetChanged();
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    /**
     * Unlike update, this swaps the list without calling notifyDataSetChanged, so the rows stay as
     * drawn until something else triggers a redraw.
     */
    public void setDepartmentList(List<Department> departmentList) {
        this.departmentList = departmentList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView has_next;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            has_next = (ImageView) v.findViewById(R.id.has_next);
        }
    }
}
