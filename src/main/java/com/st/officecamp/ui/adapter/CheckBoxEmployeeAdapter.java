/*
 * Shows employees in a list with a checkbox image and toggles each one's selection by id,
 * reporting every change to the host ChoiseEmployeesActivity. selectEmList holds the checked ids.
 * update and updateCheck rebuild it from the employee list of the activity's getEmAdapter(), so
 * that list decides what is checked and this adapter mirrors it. The context must be a
 * ChoiseEmployeesActivity, since clicks and refreshes cast it.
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
import com.st.officecamp.activity.ChoiseEmployeesActivity;
import com.st.officecamp.model.Employee;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxEmployeeAdapter extends RecyclerView.Adapter<CheckBoxEmployeeAdapter.ViewHolder> {

    List<Employee> employeeList;

    Context mContext;

    /**
     * Ids of checked employees; contains and remove compare with equals on the value getId
     * returns.
     */
    List<String> selectEmList;


    public CheckBoxEmployeeAdapter(Context aContext) {
        employeeList = new ArrayList<>();
        selectEmList = new ArrayList<>();
        this.mContext = aContext;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_checkbox_employee, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Employee employee = employeeList.get(position);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips one row: a checked id is removed and reported with
                // UnSelectEmployee, and an unchecked one is added and reported with
                // addSelectEmployee. The image is set directly, so no rebind is needed.
                if (selectEmList.contains(employee.getId())) {
                    selectEmList.remove(employee.getId());
                    holder.checkBoxImg.setImageResource(R.drawable.fou);
                    ((ChoiseEmployeesActivity) mContext).UnSelectEmployee(employee);
                } else {
                    selectEmList.add(employee.getId());
                    holder.checkBoxImg.setImageResource(R.drawable.shi);
                    ((ChoiseEmployeesActivity) mContext).addSelectEmployee(employee);
                }
            }
        });
        // Set on every bind because recycled holders may still show another row's state.
        if (selectEmList.contains(employee.getId())) {
            holder.checkBoxImg.setImageResource(R.drawable.shi);
        } else {
            holder.checkBoxImg.setImageResource(R.drawable.fou);
        }

        // Rows with a null logo use the bundled drawable, decoded again on each bind.
        if (employee.getMemberLogo() != null)
            ImageLoader.getInstance().displayImage(employee.getMemberLogo(), holder.logoPath);
        else
            holder.logoPath.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my));
        holder.name.setText(employee.getEmployeeName());
    }


    @Override
    public int getItemCount() {
        return employeeList.size();
    }

    /**
     * Keeps the given list reference without copying. The checked ids are reloaded from the
     * activity's selected employees, so a row is checked whenever its id is among them.
     */
    public void update(List<Employee> data) {
        employeeList = data;
        selectEmList.clear();
        //每次更新查下选择数组里面是不是在员工列表里
        List<Employee> employees = ((ChoiseEmployeesActivity) mContext).getEmAdapter().getEmployeeList();
        for (Employee employee : employees) {
            selectEmList.add(employee.getId());
        }
        notifyDataSetChanged();
    }



    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView name;
        public ImageView checkBoxImg;
        public ImageView logoPath;
        public ViewHolder(View view) {
            super(view);
            card = (LinearLayout) view.findViewById(R.id.employee_layout);
            name = (TextView) view.findViewById(R.id.name);
            logoPath = (ImageView) view.findViewById(R.id.imgPath);
            checkBoxImg = (ImageView) view.findViewById(R.id.checkbox_img);
        }
    }

    /**
     * Same refresh as update, but the shown employee list stays as it is.
     */
    public void updateCheck() {
        selectEmList.clear();
        List<Employee> employees = ((ChoiseEmployeesActivity) mContext).getEmAdapter().getEmployeeList();
        for (Employee employee : employees) {
            selectEmList.add(employee.getId());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list last passed to update, not a copy.
     */
    public List<Employee> getEmployeeList(){
        return  employeeList;
    }
}
