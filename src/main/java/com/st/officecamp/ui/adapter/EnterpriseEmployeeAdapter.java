/*
 * Shows company employees with avatar and name for EnterpriseEmployeeActivity. A tap opens
 * EmployeeAddActivity for that employee and expects a result back. A long press asks the activity
 * to open its employee dialog for that id. Both handlers cast the Context, so it must be an
 * EnterpriseEmployeeActivity. insertAtBack feeds the list, either appending employees or replacing
 * all of them.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.activity.EmployeeAddActivity;
import com.st.officecamp.activity.EnterpriseEmployeeActivity;
import com.st.officecamp.model.Employee;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseEmployeeAdapter extends RecyclerView.Adapter<EnterpriseEmployeeAdapter.ViewHolder> {
    List<Employee> employeeList;
    Context mContext;

    public EnterpriseEmployeeAdapter(Context con) {
        super();
        employeeList = new ArrayList<>();
        mContext = con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_employee, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Caches the row container, name label and avatar view for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView name;
        public ImageView logoPath;

        public ViewHolder(View v) {
            super(v);
            card = (LinearLayout) v.findViewById(R.id.employeelayout);
            name = (TextView) v.findViewById(R.id.name);
            logoPath = (ImageView) v.findViewById(R.id.imgPath);
        }
    }

    @Override
    public void onBindViewHolder(final EnterpriseEmployeeAdapter.ViewHolder holder, int position) {
        final Employee employee = employeeList.get(position);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The employee to edit is passed as "currentId"; REQUEST_CODE_DEPARTMENT lets the host
                // recognise the result in onActivityResult.
                Intent intent = new Intent(mContext, EmployeeAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("currentId", employee.getId());
                intent.putExtras(bundle);
                ((EnterpriseEmployeeActivity) mContext).startActivityForResult(intent, EnterpriseEmployeeActivity.REQUEST_CODE_DEPARTMENT);
            }
        });
        // Returning true consumes the long press, so the ordinary click does not also fire.
        holder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((EnterpriseEmployeeActivity) mContext).openEmployeeDialog(employee.getId());
                return true;
            }
        });
        // With no logo the default avatar is shown, so a recycled holder does not keep the image of
        // its previous binding.
        if (employee.getMemberLogo() != null) {
            // ImageLoader fetches the logo address and loads it into the avatar view
            // asynchronously.
            ImageLoader.getInstance().displayImage(employee.getMemberLogo(), holder.logoPath);
        } else {
            holder.logoPath.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my));
        }
        holder.name.setText(employee.getEmployeeName());

    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }

    /**
     * With isAdd true the given employees are appended after those already shown. With false the
     * given list itself becomes the adapter's list. Either way every row is redrawn.
     */
    public void insertAtBack(List<Employee> employees, boolean isAdd) {
        if (isAdd) {
            employeeList.addAll(employees);
        } else {
            employeeList = employees;
        }
        notifyDataSetChanged();
    }
}
