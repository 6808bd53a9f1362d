/*
 * Lets the user pick employees by drilling down through departments, using three parts: a
 * horizontal breadcrumb of opened departments, a horizontal strip of chosen employees, and a pager
 * with one ChoiseEmployeesFragment per department. onCreate builds the views, then init restores
 * the earlier selection from LocalContactsHelper and requests the top department. onSuccess seeds
 * the breadcrumb and the first page. The public add, remove and change methods keep the strip, the
 * pages' check marks and the confirm label in step. Tapping the confirm label writes the selection
 * back to LocalContactsHelper and closes the screen.
 */
package com.st.officecamp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Department;
import com.st.officecamp.model.Employee;
import com.st.officecamp.ui.adapter.DepartMentNaviAdapter;
import com.st.officecamp.ui.adapter.EmployeeSelectAdapter;
import com.st.officecamp.ui.fragment.ChoiseEmployeesFragment;
import com.st.officecamp.ui.widget.CustomViewPager;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChoiseEmployeesActivity extends SwipeBackActivity
        implements HttpRequestHandler, View.OnClickListener {

    private RecyclerView          emRecyclerView;
    private EmployeeSelectAdapter emAdapter;
    private LinearLayoutManager   emLayoutManager;

    private RecyclerView          dmRecyclerView;
    private DepartMentNaviAdapter dmAdapter;
    private LinearLayoutManager   dmLayoutManager;

    private TextView              selectCountView;

    private FragmentPagerAdapter  mAdapter;
    private CustomViewPager       mViewPager;
    /**
     * Pages in pager order, one per opened department, so an entry's index is its pager position.
     * Every entry must be a ChoiseEmployeesFragment because the lookups below cast to it.
     */
    private List<Fragment>        mTabs = new ArrayList<Fragment>();

    /**
     * Id of the department whose page was last opened or shown. It is set before the first page is
     * built, so getDepartMentId already returns the top department at that point.
     */
    private String                departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiftschedule_employees);

        // The count label also works as the confirm button; see onClick.
        selectCountView = (TextView) super.findViewById(R.id.select_count);
        selectCountView.setOnClickListener(this);

        // 部门列表
        dmRecyclerView = (RecyclerView) super.findViewById(R.id.list_department);
        dmLayoutManager = new LinearLayoutManager(this);
        dmLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dmRecyclerView.setLayoutManager(dmLayoutManager);
        dmAdapter = new DepartMentNaviAdapter(this);
        dmRecyclerView.setAdapter(dmAdapter);
        // 已选择的员工列表
        emRecyclerView = (RecyclerView) super.findViewById(R.id.list_employee_select);
        emLayoutManager = new LinearLayoutManager(this);
        emLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emRecyclerView.setLayoutManager(emLayoutManager);
        emAdapter = new EmployeeSelectAdapter(this);
        emRecyclerView.setAdapter(emAdapter);

        mViewPager = (CustomViewPager) findViewById(R.id.id_viewpager);
        // 禁止左右滑动
        mViewPager.setScrollble(false);
        // Keeps every page attached, so each department's list and checks survive moving between
        // pages and emSelectChange can reach all of them.
        mViewPager.setOffscreenPageLimit(Integer.MAX_VALUE);

        init();
    }

    // 加载已选员工列表，和加载顶部部门
    public void init() {
        // Starts the strip from the selection held in LocalContactsHelper, so reopening the screen
        // shows earlier choices.
        emAdapter.update(LocalContactsHelper.getInstance().getSelectEmployeeList());
        getTopDepartMent();
    }

    // ------------------- 保存所有已选择的员工 -------------
    public void saveEmployees() {
        // An empty selection is refused: nothing is stored, the result flag is not touched and the
        // screen stays open.
        if (!emAdapter.getEmployeeList().isEmpty()) {
            LocalContactsHelper.getInstance().setSelectEmployeeList(emAdapter.getEmployeeList());
            LocalContactsHelper.getInstance().setResultOk(true);
            AppManager.getAppManager().finishActivity();
        } else {
            MessageUtils.showErrorMessage(this, "未选择员工");
        }
    }


    // -------------------获取最顶级部门---------------------
    public void getTopDepartMent() {
        DepartmentManager.getTopDepartMent(this);
    }

    private void initFragment() {

        // Called only from onSuccess. The first page is created without arguments while
        // departmentId already holds the top department.
        mTabs.add(new ChoiseEmployeesFragment());

        // getItem returns the stored instances, so the pager shows exactly the fragments held in
        // mTabs.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
    }

    public String getDepartMentId() {
        return departmentId;
    }

    // 通过部门名称添加部门员工界面页面
    public void addPageFragment(Fragment fragment, Department department) {
        // The breadcrumb grows on every call, even when the department's page already exists and
        // is only shown again.
        departmentId = department.getId();
        addDpNa(department);

        // Scans for an existing page for this department. position counts the pages before the
        // match, so a match on the third page leaves position at 2.
        boolean add = true;
        int position = 0;
        for (Fragment fm : mTabs) {
            if (((ChoiseEmployeesFragment) fm).getDepartmentId().equals(department.getId())) {
                add = false;
                break;
            }
            position++;
        }
        if (add) {
            // A new page is appended and made current, so it sits at index mTabs.size() - 1.
            mTabs.add(fragment);
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mTabs.size() - 1);
        } else {
            mViewPager.setCurrentItem(position);
        }
    }


    // 已存在此部门选择界面，直接显示
    public void changePageFragment(Department department) {
        // Same scan as addPageFragment, but it never adds a page or a breadcrumb entry.
        int position = 0;
        for (Fragment fm : mTabs) {
            if (((ChoiseEmployeesFragment) fm).getDepartmentId().equals(department.getId())) {
                break;
            }
            position++;
        }
        mViewPager.setCurrentItem(position);
        departmentId = department.getId();
    }

    // ----------------------部门导航添加----------------------
    public void addDpNa(Department department) {

        // Appends to the adapter's own list and hands it back to update, so the breadcrumb lists
        // departments in the order they were opened.
        List<Department> dpNames = dmAdapter.getDepartmentList();
        dpNames.add(department);
        dmAdapter.update(dpNames);

    }

    // ----------------------已选员工添加----------------------
    public void addSelectEmployee(Employee employee) {
        emAdapter.addItem(employee);
    }

    // ----------------------已选员工批量添加-----------------
    public void addSelectEmployeeList(List<Employee> selectEmployees) {
        emAdapter.addItemList(selectEmployees);
    }

    // ----------------------选中状态改变----------------------
    public void emSelectChange() {

        // Re-syncs the check marks on every page with the current selection, then refreshes the
        // confirm label.
        for (Fragment fragment : mTabs) {
            ((ChoiseEmployeesFragment) fragment).resetCheck();
        }
        changeSelectCount();
    }

    // ----------------------已选人数改变----------------------
    public void changeSelectCount() {
        // The label follows the strip's item count; three chosen employees show 确定(3).
        selectCountView.setText("确定(" + emAdapter.getItemCount() + ")");
    }

    // ----------------------已选员工删除----------------------
    public void UnSelectEmployee(Employee employee) {
        emAdapter.removeItem(employee);
    }

    // ----------------------已选员工批量删除-----------------
    public void unSelectEmployeeList(List<Employee> employees) {
        emAdapter.removeItemList(employees);
    }

    @Override
    public void onSuccess(String response) throws UnsupportedEncodingException, InterruptedException {
        List<Department> departList = JsonUtil.paseArray(response,
                "departmentList", Department.class);
        if (departList != null && !departList.isEmpty()) {
            // Only the first entry of departmentList becomes the root. A null or empty list leaves
            // the pager without pages.
            departmentId = departList.get(0).getId();
            addDpNa(departList.get(0));
            initFragment();
        }
    }

    @Override
    public void onFailure(String message) throws InterruptedException {

    }

    public EmployeeSelectAdapter getEmAdapter() {
        return emAdapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Only the count label is registered with this listener.
        case R.id.select_count:
            saveEmployees();
            break;
        }
    }
}
