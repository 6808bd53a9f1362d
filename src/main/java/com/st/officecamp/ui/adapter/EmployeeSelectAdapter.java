/*
 * Holds the employees currently chosen in ChoiseEmployeesActivity and shows each by name, and
 * tapping a row removes that employee. Every add, remove or replace goes through dateSetChanged,
 * which redraws the list and calls emSelectChange on the host, so the Context must be a
 * ChoiseEmployeesActivity. Employees are matched by getId. addItem and addItemList skip ids that
 * are already present.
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
import com.st.officecamp.activity.ChoiseEmployeesActivity;
import com.st.officecamp.model.Employee;

import java.util.ArrayList;
import java.util.List;

public class EmployeeSelectAdapter extends RecyclerView.Adapter<EmployeeSelectAdapter.ViewHolder> {
    private List<Employee> employeeList;
    Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout card;
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            card = (RelativeLayout) v.findViewById(R.id.employee_layout);
            name = (TextView) v.findViewById(R.id.name);
        }
    }

    public EmployeeSelectAdapter(Context con) {
        super();
        employeeList = new ArrayList<>();
        mContext = con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_employee_select, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Employee employee = employeeList.get(position);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by id, not by position, so the right employee goes even if rows have
                // shifted since this holder was bound.
                removeItem(employee);
            }
        });
        holder.name.setText(employee.getEmployeeName());
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }

    public void update(List<Employee> employeeList1) {
        employeeList = employeeList1;
        dateSetChanged();
    }

    /**
     * Single point of change notification: the RecyclerView is told to redraw before the host
     * callback runs.
     */
    public void dateSetChanged() {
        notifyDataSetChanged();
        ((ChoiseEmployeesActivity) mContext).emSelectChange();
    }

    /**
     * Linear scan for the same id; a duplicate id leaves the list unchanged and sends no
     * notification.
     */
    public void addItem(Employee employee) {
        boolean IsAdd = true;
        for (Employee em : employeeList) {
            if (em.getId().equals(employee.getId())) {
                IsAdd = false;
                break;
            }
        }
        if (IsAdd) {
            employeeList.add(employee);
            dateSetChanged();
        }
    }

    /**
     * Each incoming employee is checked against the list as it grows, so an id repeated inside
     * selectList is added only once. One notification follows the whole batch, even when nothing
     * was added.
     */
    public void addItemList(List<Employee> selectList) {
        for (Employee employee : selectList) {
            boolean IsAdd = true;
            for (Employee em : employeeList) {
                if (em.getId().equals(employee.getId())) {
                    IsAdd = false;
                    break;
                }
            }
            if (IsAdd) {
                employeeList.add(employee);
            }
        }
        dateSetChanged();
    }

    /**
     * Collects every entry with a matching id first and removes them afterwards, because removing
     * inside the for-each loop would throw ConcurrentModificationException.
     */
    public void removeItem(Employee employee) {
        List<Employee> removeList = new ArrayList<>();
        for (Employee em : employeeList) {
            if (em.getId().equals(employee.getId())) {
                removeList.add(em);
            }
        }
        employeeList.removeAll(removeList);
        dateSetChanged();
    }

    /**
     * Same two-pass removal for a batch; it notifies once even when no id matched.
     */
    public void removeItemList(List<Employee> selectList) {
        List<Employee> employees = new ArrayList<>();
        for (Employee employee : selectList) {
            for (Employee em : employeeList) {
                if (em.getId().equals(employee.getId())) {
                    employees.add(em);
                }
            }
        }
        employeeList.removeAll(employees);
        dateSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Employee> getEmployeeList() {
        return employeeList;
    }
}
