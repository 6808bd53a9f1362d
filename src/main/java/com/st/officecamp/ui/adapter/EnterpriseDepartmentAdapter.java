/*
 * Lists departments for DepartmentListActivity, with two tap targets per row. The arrow area opens
 * another DepartmentListActivity for that department and carries along the list the current
 * activity returns from getDepartments. Tapping the row itself picks the department: it writes the
 * id, name and ok flag into the DepartmentHelper singleton and finishes DepartmentListActivity.
 * The Context must be a DepartmentListActivity, because the arrow click casts it.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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

import java.util.ArrayList;
import java.util.List;

public class EnterpriseDepartmentAdapter extends RecyclerView.Adapter<EnterpriseDepartmentAdapter.ViewHolder> {
    /**
     * Owned by the adapter: updateList refills it in place and never swaps the reference.
     */
    List<Department> departmentList;
    Context mContext;

    public EnterpriseDepartmentAdapter(Context con) {
        super();
        departmentList =  new ArrayList<>();
        mContext = con;
    }
    @Override
    public EnterpriseDepartmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_department, parent, false);
        EnterpriseDepartmentAdapter.ViewHolder viewHolder = new EnterpriseDepartmentAdapter.ViewHolder(v);
        return viewHolder;
    }
    /**
     * Resolves the row views once per inflated row: the selectable card, the name label, the
     * drill-down area and its arrow icon.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView name;
        public RelativeLayout department_next;
        public ImageView nextpoint;
        public ViewHolder(View v) {
            super(v);
            card = (LinearLayout) v.findViewById(R.id.departmentlayout);
            name = (TextView) v.findViewById(R.id.name);
            department_next = (RelativeLayout) v.findViewById(R.id.department_next);
            nextpoint = (ImageView) v.findViewById(R.id.nextpoint);
        }
    }
    @Override
    public void onBindViewHolder(final EnterpriseDepartmentAdapter.ViewHolder holder, int position) {
        final Department department = departmentList.get(position);
        // Passes this department's id and name, plus the list from getDepartments cast to
        // ArrayList so it can go through putStringArrayList.
        holder.department_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DepartmentListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("departmentId",department.getId());
                bundle.putString("departmentName",department.getName());
                bundle.putStringArrayList("departments",(ArrayList<String>)(((DepartmentListActivity)mContext).getDepartments()));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three result fields are written before the screen finishes, so code reading
                // DepartmentHelper after the return sees the whole choice.
                DepartmentHelper.getInstance().setResultId(department.getId());
                DepartmentHelper.getInstance().setResultName(department.getName());
                DepartmentHelper.getInstance().setResultOk(true);
                AppManager.getAppManager().finishActivity(DepartmentListActivity.class);
            }
        });
        holder.name.setText(department.getName());
        // The arrow bitmap is decoded from resources again on every bind, for every row.
        holder.nextpoint.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.next_process));

    }

    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    public void updateList(List<Department> dislist) {
        // Copies the rows into the adapter's own list, so a caller passing its list again keeps
        // its rows.
        departmentList.clear();
        departmentList.addAll(dislist);
        notifyDataSetChanged();
    }
}
