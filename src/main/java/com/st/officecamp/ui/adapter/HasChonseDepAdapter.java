/*
 * Keeps the departments already chosen and shows each as a row with its name; tapping a row
 * removes it. The changes made through remove, removeItem and addItem all go through
 * dateSetChanged, which first calls depSelectChange on the hosting DepartmentChooseActivity and
 * then redraws, so the context passed in must be that activity or the casts throw
 * ClassCastException. The two updateList overloads only redraw and do not notify the activity.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.DepartmentChooseActivity;
import com.st.officecamp.model.Department;

import java.util.ArrayList;
import java.util.List;

//Adapter for the departments already chosen
public class HasChonseDepAdapter extends RecyclerView.Adapter<HasChonseDepAdapter.ViewHolder> {

    /**
     * Backing list; getDepartmentList returns this same instance, so callers see and share every
     * later change.
     */
    List<Department> departmentList = new ArrayList<>();

    Context mContext;

    public HasChonseDepAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public HasChonseDepAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_department, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(HasChonseDepAdapter.ViewHolder viewHolder, final int position) {
        final Department department = departmentList.get(position);

        viewHolder.name.setText(department.getName());

        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the index captured when this row was bound, then passes that same
                // index to the activity's deleteDepartment; remove has already called
                // depSelectChange by this point.
                remove(position);
                ((DepartmentChooseActivity)mContext).deleteDepartment(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    public void updateList(List<Department> data) {
        // Appends every given department with no duplicate check, unlike the single-item overload
        // below.
        departmentList.addAll(data);
        notifyDataSetChanged();
    }

    public void updateList(Department data) {
        // contains relies on Department's equals, while addItem and removeItem compare by getId
        // instead.
        if (!departmentList.contains(data)) {
            departmentList.add(data);
        }

        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Removes by index, so an index outside the list throws IndexOutOfBoundsException.
        departmentList.remove(position);
        dateSetChanged();
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    public void dateSetChanged(){
        ((DepartmentChooseActivity)mContext).depSelectChange();
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout card;
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            card = (RelativeLayout) v.findViewById(R.id.employee_layout);
            name = (TextView) v.findViewById(R.id.name);
        }
    }

    public void removeItem(Department item){
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException; every entry with the item's id is
        // dropped, so duplicates go too.
        List<Department> removeList = new ArrayList<>();

        for(Department dep :  departmentList){
            if(dep.getId().equals(item.getId())){
                removeList.add(dep);
            }
        }

        departmentList.removeAll(removeList);

        dateSetChanged();
    }

    public void addItem(Department item){
        // Adds only when no entry has the same id; for a duplicate the list is left as it is, and
        // neither the activity callback nor the redraw happens.
        boolean add = true;
        for(Department dep :  departmentList){
            if(dep.getId().equals(item.getId())){
                add = false;
                break;
            }
        }
        if(add){
            departmentList.add(item);
            dateSetChanged();
        }
    }
}
