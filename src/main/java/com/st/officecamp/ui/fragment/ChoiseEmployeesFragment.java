/*
 * Shows one department's child departments and its employees as a checkable list, inside a
 * ChoiseEmployeesActivity host that supplies the department id and collects selected employees.
 * Once the activity exists and the host gives a non-empty id, the fragment requests child
 * departments and renders them as tappable cards in the list header. After that request succeeds
 * or fails, it requests the employees, and the fragment itself handles that reply by filling the
 * adapter. The header's check-all row sends the adapter's current employees to the host, to be
 * added or removed as a group.
 */
package com.st.officecamp.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.ChoiseEmployeesActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.model.Department;
import com.st.officecamp.model.Employee;
import com.st.officecamp.ui.adapter.CheckBoxEmployeeAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ChoiseEmployeesFragment extends BaseFragment implements HttpRequestHandler,View.OnClickListener{

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CheckBoxEmployeeAdapter mAdapter;
    private HeaderViewRecyclerAdapter mHeaderAdapter;
    /**
     * Keeps employee requests from overlapping: it is set just before the request and cleared in
     * both callbacks, and while it is true getEmployeeListByDepId does nothing.
     */
    boolean mIsLoading = false;
    View mHeader;
    private RelativeLayout checkAllLayout;
    private ImageView checkAllImg;
    private String departmentId;
    /**
     * Tracks only the header toggle, flipped on each click; it does not follow individual checkbox
     * changes in the adapter.
     */
    private boolean isCheckAll = false;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootview = (LinearLayout)inflater.inflate(R.layout.fragment_choise_employees, container, false);
        //获取recyclerview,设置layoutmanager
        mRecyclerView=(RecyclerView)rootview.findViewById(R.id.list_employee);
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.head_department, null, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CheckBoxEmployeeAdapter(getActivity());
        // Wrapping the employee adapter puts mHeader above the employee rows in the same scrolling
        // list, so the department cards and the check-all row scroll with it.
        mHeaderAdapter=new HeaderViewRecyclerAdapter(mAdapter);
        mHeaderAdapter.addHeaderView(mHeader);
        mRecyclerView.setAdapter(mHeaderAdapter);
        checkAllLayout=(RelativeLayout)mHeader.findViewById(R.id.check_all_layout);
        checkAllImg=(ImageView)mHeader.findViewById(R.id.checkbox_all_img);
        checkAllLayout.setOnClickListener(this);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be ChoiseEmployeesActivity or the cast fails. With a null or empty id no
        // request is made and the list stays empty.
        if(!TextUtils.isEmpty(((ChoiseEmployeesActivity)getActivity()).getDepartMentId())){
            departmentId=((ChoiseEmployeesActivity)getActivity()).getDepartMentId();
            getDepartmentList();

        }
    }

    public void getDepartmentList() {
        showProgress(true);
       // Both callbacks go on to getEmployeeListByDepId, so employees load even when the
       // child-department call fails; the progress shown above is hidden only by the employee
       // callbacks.
       DepartmentManager.getChildDepartments(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                List<Department> departmentList =
                        JsonUtil.paseArray(data, "departmentList", Department.class);
                renderDepartmentlist(departmentList);
                getEmployeeListByDepId();
            }

            @Override
            public void onFailure(String error) {
                getEmployeeListByDepId();
            }
        },departmentId);
    }


    public void renderDepartmentlist(List<Department> departments) {
        // A null or empty list leaves the header's department section untouched.
        if (departments != null && !departments.isEmpty()) {
            LinearLayout departmentslayout = (LinearLayout)
                    mHeader.findViewById(R.id.department_head_list);
            departmentslayout.setVisibility(View.VISIBLE);
            // Each card is inflated separately and appended to the header section; the department
            // is final so the click listener can capture it.
            for (final Department department : departments) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_department,null,false);
                LinearLayout card = (LinearLayout)v.findViewById(R.id.departmentlayout);
                TextView name = (TextView) v.findViewById(R.id.name);
                card.setOnClickListener(new View.OnClickListener() {

                    // Hands a fresh instance of this fragment, together with the tapped
                    // department, to the host activity to open as a new page.
                    @Override
                    public void onClick(View view) {
                        ((ChoiseEmployeesActivity)getActivity()).addPageFragment
                                (new ChoiseEmployeesFragment(), department);
                    }
                });
                name.setText(department.getName());
                departmentslayout.addView(v);
            }
        }
    }



   public void getEmployeeListByDepId() {
       // For example, a second call made before the first reply arrives sees true here and sends
       // nothing.
       if (!mIsLoading) {
           mIsLoading = true;
           DepartmentManager.getEmployeelistByDepId(this, departmentId);
       }
    }

    public void renderEmployeeList(List<Employee> employeeList) {

        mAdapter.update(employeeList);
    }
    public void resetCheck(){
        mAdapter.updateCheck();
    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {
        // Cleared before parsing, so a throwing parse still lets later calls issue a new request.
        mIsLoading = false;
        showProgress(false);
        List<Employee> employeeList =
                JsonUtil.paseArray(data, "employeeList", Employee.class);
        renderEmployeeList(employeeList);
    }

    @Override
    public void onFailure(String error) throws InterruptedException {
        mIsLoading = false;
        showProgress(false);
    }
    public String getDepartmentId() {
        return departmentId;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_all_layout:
                // For example, the first click sets the flag true, shows the "shi" image and adds
                // all employees; the next click reverses all three.
                if(isCheckAll){
                    isCheckAll=false;
                    checkAllImg.setImageResource(R.drawable.fou);
                    cancelAheckAll();
                }else {
                    isCheckAll=true;
                    checkAllImg.setImageResource(R.drawable.shi);
                    checkAll();
                }

                    break;
            default:
                break;
        }
    }
    /**
     * Sends whatever the adapter holds at click time, which is empty if employees have not loaded
     * yet.
     */
    public void checkAll(){
        ((ChoiseEmployeesActivity)getActivity()).addSelectEmployeeList(mAdapter.getEmployeeList());
    }
    public void cancelAheckAll(){
        ((ChoiseEmployeesActivity)getActivity()).unSelectEmployeeList(mAdapter.getEmployeeList());
    }

}
