/*
 * Shows the path of departments opened in ChoiseEmployeesActivity as a navigation row list. The
 * last department is drawn in the default colour without an arrow, and earlier ones in blue with
 * an arrow. Clicking a row cuts the path back to that department and tells the activity to show
 * its page. departmentList is the only state, and update replaces it by reference.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.ChoiseEmployeesActivity;
import com.st.officecamp.model.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartMentNaviAdapter extends RecyclerView.Adapter<DepartMentNaviAdapter.ViewHolder> {

    private List<Department> departmentList;
    Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public ImageView has_next;
        public TextView name;

        public ViewHolder(View view) {
            super(view);
            card = (LinearLayout) view.findViewById(R.id.lineaylayout_container);
            name = (TextView) view.findViewById(R.id.name);
            has_next = (ImageView) view.findViewById(R.id.has_next);
        }
    }

    public DepartMentNaviAdapter(Context aContext) {
        this.departmentList = new ArrayList<Department>();
        this.mContext = aContext;
    }

    /**
     * 创建方法
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_navi, parent, false);
        return new ViewHolder(v);
    }

    /**
     * 绑定卡片信息
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Department department = departmentList.get(position);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time stays correct, because changeItem's update
                // rebinds every remaining row.
                changeItem(position);
            }
        });

        holder.name.setText(department.getName());

        // True only for the last row. Example: with 4 departments, position 3 gives 3 <= 3 and is
        // styled as the current one.
        if ((departmentList.size() - 1) <= position) {
            holder.has_next.setVisibility(View.GONE);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.defaul));
        } else {
            holder.has_next.setVisibility(View.VISIBLE);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.main_blue));
        }

    }

    /**
     * 获取条数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    /**
     * 更新数据
     */
    public void update(List<Department> data) {

        // Kept by reference; changeItem always passes a new list, so the previous one is not
        // altered.
        this.departmentList = data;

        notifyDataSetChanged();
    }

    /**
     * 获取部门列表
     * @return
     */
    public List<Department> getDepartmentList(){
        return departmentList;
    }


    /**
     * Example: path [A, B, C, D] and a click at position 1 keep [A, B]. Because update keeps
     * positions 0 to position, departmentList.get(position) still returns B after the swap, and
     * that department is handed to the activity.
     */
    public void changeItem(int position) {
        List<Department> dpnames = new ArrayList<>();
        //已经循环当前position 不用cancat[]
        for (int i = 0; i <= position; i++) {
            dpnames.add(departmentList.get(i));
        }
        update(dpnames);
        //更新fragment
        ((ChoiseEmployeesActivity) mContext).changePageFragment(departmentList.get(position));
    }

}
