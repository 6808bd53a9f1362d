/*
 * Contact picker used by the application screens, ProcessHandleActivity and AttendanceFilterActivity.
 * It shows one level of the department tree: the child departments in DepartmentAdapter (a tap
 * opens a new instance one level down with departmentId and departmentName, the select icon picks
 * the department) and the department's employees in AttendanceEmployeeAdapter (a tap picks the
 * employee). Without extras it shows the enterprise's root level. The pick goes back through
 * LocalContactsHelper, and the adapters close every instance through AppManager. The search row
 * opens EmployeeSearchActivity. As in EnterpriseEmployeeActivity, the department pick is offered
 * only when the caller recorded in LocalContactsHelper is AttendanceFilterActivity.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Department;
import com.st.officecamp.model.Employee;
import com.st.officecamp.ui.adapter.AttendanceEmployeeAdapter;
import com.st.officecamp.ui.adapter.DepartmentAdapter;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AttendanceContactsActivity extends SwipeBackActivity implements HttpRequestHandler, View.OnClickListener, OnScrollToBottomListener {
    private RecyclerView departmentRecyclerView;
    private DepartmentAdapter departmentAdapter;

    private RecyclerView employeeRecyclerView;
    private AttendanceEmployeeAdapter employeeAdapter;

    private LinearLayout search_layout;

    private String departmentId;
    private String departmentName;
    /**
     * Set before the employee request and cleared by both callbacks.
     */
    boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_contacts);

        search_layout = (LinearLayout) super.findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);

        departmentRecyclerView = (RecyclerView) super.findViewById(R.id.list_department);
        departmentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        departmentRecyclerView.setNestedScrollingEnabled(false);
        departmentAdapter = new DepartmentAdapter(this);
        departmentRecyclerView.setAdapter(departmentAdapter);
        // DepartmentAdapter always offers the select icon; only the attendance filter reads a
        // department, so for the other callers the icon is hidden on every row it attaches.
        if (LocalContactsHelper.getInstance().getaClass() != AttendanceFilterActivity.class) {
            departmentRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.findViewById(R.id.department_select).setVisibility(View.GONE);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {

                }
            });
        }

        employeeRecyclerView = (RecyclerView) super.findViewById(R.id.list_employee);
        employeeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        employeeRecyclerView.setNestedScrollingEnabled(false);
        employeeAdapter = new AttendanceEmployeeAdapter(this, this);
        employeeRecyclerView.setAdapter(employeeAdapter);

        // Without extras both requests go without a parentId, which the server reads as the
        // enterprise's root department.
        if (getIntent().getExtras() != null) {
            departmentId = getIntent().getExtras().getString("departmentId");
            departmentName = getIntent().getExtras().getString("departmentName");
        }
        if (TextUtils.isEmpty(departmentName)) {
            setTitle("选择联系人");
        } else {
            setTitle(departmentName);
        }
        getDepartmentList();
        getEmployeeListByDepId();
    }

    /**
     * Lists the departments under departmentId from the "departmentList" array.
     */
    public void getDepartmentList() {
        showProgressBar(true);
        DepartmentManager.getChildDepartments(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                List<Department> list = JsonUtil.paseArray(data, "departmentList", Department.class);
                departmentAdapter.updateList(list);
                showProgressBar(false);
            }

            @Override
            public void onFailure(String error) {
                showProgressBar(false);
            }
        }, departmentId);
    }

    public void getEmployeeListByDepId() {
        if (!mIsLoading) {
            mIsLoading = true;
            DepartmentManager.getEmployeelistByDepId(this, departmentId);
        }
    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException {
        mIsLoading = false;
        List<Employee> empList = JsonUtil.paseArray(data, "employeeList", Employee.class);
        employeeAdapter.insertAtBack(empList, false);
    }

    @Override
    public void onFailure(String error) {
        mIsLoading = false;
    }

    /**
     * A department's employees come in one reply, so there is no next page to fetch.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                // The search screen picks through the same helper and closes this screen too.
                startActivity(new Intent(this, EmployeeSearchActivity.class));
                break;
            default:
                break;
        }
    }
}
