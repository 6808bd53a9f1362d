/*
 * Lists departments in a RecyclerView, using a multiselect adapter wrapped in a header adapter.
 * The parent id is read from the arguments when the fragment attaches. Each time the view is
 * created, the fragment requests either the top-level departments (no parent id) or the children
 * of that id. Both requests parse "departmentList" into the adapter and send errors to this
 * fragment's onFailure.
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
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.model.Department;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.adapter.MultiselectDepartmentAdapter;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class OneDepartmentFragment extends BaseFragment implements
        View.OnClickListener, HttpRequestHandler {

    /**
     * Stays null only when there are no arguments; arguments without the key give "", which is not
     * null, so a child request is made for "".
     */
    private String parentId;
    private RecyclerView departmentRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MultiselectDepartmentAdapter departmentAdapter;
    private HeaderViewRecyclerAdapter departmentHeaderAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle param = getArguments();
        if (param != null) {
            parentId = param.getString("parentId", "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.fragment_department, container, false);

        departmentRecyclerView = (RecyclerView) layout
                .findViewById(R.id.list_department);
        mLayoutManager = new LinearLayoutManager(getActivity());
        departmentRecyclerView.setLayoutManager(mLayoutManager);
        departmentAdapter = new MultiselectDepartmentAdapter(getActivity());
        // The header adapter is what the RecyclerView shows, but new data goes to the wrapped
        // departmentAdapter.
        departmentHeaderAdapter = new HeaderViewRecyclerAdapter(
                departmentAdapter);
        departmentRecyclerView.setAdapter(departmentHeaderAdapter);
        // The request is sent from onCreateView, so a recreated view loads the list again.
        getDepartmentList();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    public void getDepartmentList() {
        // For example, no arguments gives a toplevel request, while parentId "12" asks for the
        // children of "12".
        if (parentId == null) {
            DepartmentManager.toplevel(new HttpRequestHandler() {

                @Override
                public void onSuccess(String content)
                        throws UnsupportedEncodingException {
                    List<Department> list = JsonUtil.paseArray(content,
                            "departmentList", Department.class);
                    renderDepartmentlist(list);
                }

                // On an error the list keeps what it showed before, or stays empty, and the
                // server's message is shown.
                @Override
                public void onFailure(String error) throws InterruptedException {
                    OneDepartmentFragment.this.onFailure(error);
                }
            });
        } else {
            DepartmentManager.getChildDepartments(new HttpRequestHandler() {

                @Override
                public void onSuccess(String content)
                        throws UnsupportedEncodingException {
                    List<Department> list = JsonUtil.paseArray(content,
                            "departmentList", Department.class);
                    renderDepartmentlist(list);
                }

                @Override
                public void onFailure(String error) throws InterruptedException {
                    OneDepartmentFragment.this.onFailure(error);
                }
            }, parentId);
        }


    }

    public void renderDepartmentlist(List<Department> list) {
        // Replaces the adapter's contents with the parsed list.
        departmentAdapter.updateList(list);
    }

    /**
     * Replies are handled by the inline handlers above; onSuccess does nothing, and onFailure
     * shows the server's message for both of them.
     */
    @Override
    public void onSuccess(String content) throws UnsupportedEncodingException,
            InterruptedException {


    }

    @Override
    public void onFailure(String error) throws InterruptedException {
        // The error text is read as JSON for a "message" field, and a fixed fallback text is shown
        // when that field is absent.
        Object message = JsonUtil.get(error, "message");
        MessageUtils.showErrorMessage(getActivity(), message != null ? message.toString() : "加载失败");
    }
}
