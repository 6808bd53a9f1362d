/*
 * Lists departments with one of two adapters, chosen by host type when the view is created:
 * multi-select under DepartmentChooseActivity and single-choice under DepartmentListActivity. The
 * department id comes from the "parentId" argument in onAttach, but getDepartmentList replaces it
 * with the host's own id when the host is one of those two activities. A null id loads top-level
 * departments and then sets the id to ""; any other id loads that department's children. The
 * request handlers send failures to this fragment's onFailure, which shows an error message.
 */
package com.st.officecamp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.st.officecamp.R;
import com.st.officecamp.activity.DepartmentChooseActivity;
import com.st.officecamp.activity.DepartmentListActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.model.Department;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.adapter.MultiselectDepartmentAdapter;
import com.st.officecamp.ui.adapter.OneDepartmentAdapter;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DepartmentFragment extends BaseFragment implements View.OnClickListener,HttpRequestHandler {

    private RecyclerView departmentRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MultiselectDepartmentAdapter departmentAdapter;
    /**
     * Only one of the two adapters is created, depending on the host type; the other stays null.
     */
    private OneDepartmentAdapter oneDepartmentAdapter;
    private HeaderViewRecyclerAdapter departmentHeaderAdapter;
    private String departmentId;





    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields an empty string rather than null, which sends the later request
            // to the child-department branch.
            departmentId = bundle.getString("parentId","");
            System.out.print(departmentId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootview = (LinearLayout)inflater.inflate(R.layout.fragment_department, container, false);
        departmentRecyclerView=(RecyclerView)rootview.findViewById(R.id.list_department);
        mLayoutManager = new LinearLayoutManager(getActivity());
        departmentRecyclerView.setLayoutManager(mLayoutManager);
        // Under any other host both adapters and the header adapter stay null, so the list gets no
        // adapter.
        if(getActivity() instanceof DepartmentChooseActivity){
        departmentAdapter = new MultiselectDepartmentAdapter(getActivity());
            departmentHeaderAdapter = new HeaderViewRecyclerAdapter(departmentAdapter);
        }else if(getActivity() instanceof DepartmentListActivity){
        oneDepartmentAdapter = new OneDepartmentAdapter(getActivity());
            departmentHeaderAdapter = new HeaderViewRecyclerAdapter(oneDepartmentAdapter);
        }
        departmentRecyclerView.setAdapter(departmentHeaderAdapter );
        // The request runs from onCreateView, so the list reloads each time the view is recreated.
        getDepartmentList();
        return rootview;
    }

    public void getDepartmentList() {
        // The host's value replaces the one from the arguments; under other hosts the argument
        // value is kept.
        if(getActivity() instanceof DepartmentChooseActivity){

            departmentId = ((DepartmentChooseActivity) getActivity()).getDepartmentId();
        }else if(getActivity() instanceof DepartmentListActivity){
         departmentId = ((DepartmentListActivity) getActivity()).getDepartmentId();
         }
        // Only null selects the top-level request; an empty string goes to the child branch. For
        // example, a host returning null loads top-level departments, and the id is then "".
        if(departmentId==null){
            DepartmentManager.toplevel(new HttpRequestHandler() {
                @Override
                public void onSuccess(String data) throws UnsupportedEncodingException {
                    List<Department> departmentList =
                            JsonUtil.paseArray(data, "departmentList", Department.class);
                    renderDepartmentlist(departmentList);
                    // Set only after a successful top-level load, so getDepartmentId returns ""
                    // rather than null from then on.
                    departmentId = "";
                }

                @Override
                public void onFailure(String error) throws InterruptedException {
                    DepartmentFragment.this.onFailure(error);
                }
            });
        }else{
        DepartmentManager.getChildDepartments(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                List<Department> departmentList =
                        JsonUtil.paseArray(data, "departmentList", Department.class);
                renderDepartmentlist(departmentList);
            }

            @Override
            public void onFailure(String error) throws InterruptedException {
                DepartmentFragment.this.onFailure(error);
            }
        },departmentId);
    }


    }

    /**
     * Uses the same host test as onCreateView, so it reaches the adapter that was actually
     * created; under any other host the list is ignored.
     */
    public void renderDepartmentlist(List<Department> departments) {
        if(getActivity() instanceof DepartmentChooseActivity) {
            departmentAdapter.updateList(departments);
        }else if(getActivity() instanceof DepartmentListActivity){
            oneDepartmentAdapter.updateList(departments);
        }

    }

    /**
     * The fragment's own requests use anonymous handlers; their failures come to onFailure, which
     * shows the server's message.
     */
    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {

    }

    @Override
    public void onFailure(String error) throws InterruptedException {
        // If the error JSON holds a "message" field, that text is shown; otherwise a fixed
        // fallback text is shown.
        Object message = JsonUtil.get(error, "message");
        MessageUtils.showErrorMessage(getActivity(), message != null ? message.toString() : "加载失败");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_all_layout:

                break;
            default:
                break;
        }
    }



    public String getDepartmentId(){
        return departmentId;
    }

    /**
     * The next getDepartmentList call overwrites this value when the host is one of the two known
     * activities.
     */
    public void setDepartmentId(String departmentId){
        this.departmentId=departmentId;
    }
    /**
     * Valid only under DepartmentChooseActivity, since departmentAdapter is null for other hosts.
     */
    public void resetCheck(){
        departmentAdapter.updateCheck();
    }

}
