/*
 * Shows one level of an enterprise's department tree. The child departments appear as rows in a
 * header view above a RecyclerView of the current department's employees. The departmentId from
 * the intent picks the level, and tapping a department row opens a new instance of this activity
 * one level down. A long press offers edit or delete, and the toolbar add item offers new
 * departments or employees. The activity itself is the callback for the employee-list request,
 * while department, delete and invite requests use their own anonymous handlers. The calling class
 * recorded in LocalContactsHelper decides what each department row's select button does.
 */
package com.st.officecamp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.api.manager.EmployeeManager;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Department;
import com.st.officecamp.model.Employee;
import com.st.officecamp.ui.adapter.EnterpriseDepartmentAdapter;
import com.st.officecamp.ui.adapter.EnterpriseEmployeeAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class EnterpriseEmployeeActivity extends SwipeBackActivity implements HttpRequestHandler, View.OnClickListener {
    private RecyclerView employeeRecyclerView;
    private EnterpriseEmployeeAdapter employeeAdapter;
    private HeaderViewRecyclerAdapter employeeHeaderAdapter;

    private String departmentId;

    private String departmentName;
    private String enterpriseName;

    private RecyclerView departmentRecyclerView;
    private EnterpriseDepartmentAdapter departmentAdapter;
    private HeaderViewRecyclerAdapter departmentHeaderAdapter;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set before the employee request and cleared by both callbacks, so getEmployeeListByDepId
     * ignores calls while a request is pending.
     */
    boolean mIsLoading = false;
    /**
     * One request code serves the department add/edit screen and the employee add screen;
     * onActivityResult reloads both lists for it.
     */
    public static final int REQUEST_CODE_DEPARTMENT = 19;
    /**
     * Inflated once in onCreate and shown as the first row of the employee list;
     * renderDepartmentlist refills its department_head_list container on every reload.
     */
    View mHeader;
    RelativeLayout add_department, add_employee, edit_department, delete_department, invi_employee, delete_employee;
    RelativeLayout cancel, cancel_employee;
    /**
     * Each holds the most recently created dialog of its kind, so that the matching click listener
     * can dismiss it after acting.
     */
    AlertDialog dialog, department_dialog, employee_dialog;

    private String from;

    PopupWindow popupWindow;

    Integer num = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_employee);
        // Inflated with no parent because HeaderViewRecyclerAdapter attaches it as a header row.
        mHeader = LayoutInflater.from(this).inflate(R.layout.head_noselect_department, null, false);

        employeeRecyclerView = (RecyclerView) super.findViewById(R.id.list_employee);
        employeeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        employeeAdapter = new EnterpriseEmployeeAdapter(this);
        // Wrapping the employee adapter puts the department rows at the top of the same scrolling
        // list as the employees.
        employeeHeaderAdapter = new HeaderViewRecyclerAdapter(employeeAdapter);
        employeeHeaderAdapter.addHeaderView(mHeader);
        employeeRecyclerView.setAdapter(employeeHeaderAdapter);


        // Without extras all three stay null, so the title is set from a null enterpriseName and
        // the requests below send a null departmentId.
        if (getIntent().getExtras() != null) {
            departmentId = getIntent().getExtras().getString("departmentId");
            departmentName = getIntent().getExtras().getString("departmentName");
            enterpriseName = getIntent().getExtras().getString("enterpriseName");
        }
        // The department name wins when present; child levels opened from a row carry only
        // departmentId and departmentName, so their title is always the department.
        if (TextUtils.isEmpty(departmentName)) {
            setTitle(enterpriseName);
        } else {
            setTitle(departmentName);
        }
        // Both list requests are sent with the id from the intent before getTopDepartment runs, so
        // the top department it finds only affects later uses of departmentId and departmentName:
        // the add dialogs, the reload after returning, and refreshes after deletes.
        getDepartmentList();
        getEmployeeListByDepId();
        if (departmentId == null) {
            getTopDepartment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_point, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add: {

                // Builds a small popup-style menu from dialog_member_add and places it near the
                // toolbar's add icon.
                final AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this, R.style.dialog);
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_member_add, null);
                add_department = (RelativeLayout) layout.findViewById(R.id.add_department);
                add_employee = (RelativeLayout) layout.findViewById(R.id.add_employee);
                add_department.setOnClickListener(new dialogClick());
                add_employee.setOnClickListener(new dialogClick());
                dialogbuilder.setView(layout);
                dialog = dialogbuilder.create();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Finds the toolbar view of the add item to read its on-screen position. With TOP
                // gravity, lp.y is an offset from the top, so an icon at y=60 places the dialog at
                // y=120.
                View menuItemView = findViewById(item.getItemId());
                int[] location = new int[2];
                menuItemView.getLocationOnScreen(location);
                int posX = location[0];
                int posY = location[1];
                lp.y = posY * 2;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
                dialogbuilder.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                Window window = dialog.getWindow();
                // Width is fixed at 350 pixels and height wraps the content. The size is applied
                // to the window only after show().
                window.setLayout(350, WindowManager.LayoutParams.WRAP_CONTENT);
                break;

            }
            default:

                break;
        }
        // Every item, including add, also goes to the superclass handler.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Lists the departments under departmentId. The progress bar shown here is hidden in both
     * callbacks. On success, the "departmentList" array is parsed and handed to
     * renderDepartmentlist.
     */
    public void getDepartmentList() {
        showProgressBar(true);
        DepartmentManager.getChildDepartments(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                List<Department> parentList = JsonUtil.paseArray(data, "departmentList", Department.class);
                renderDepartmentlist(parentList);
                showProgressBar(false);
            }

            @Override
            public void onFailure(String error) {
                showProgressBar(false);
            }
        }, departmentId);
    }

    /**
     * Only on a non-empty result does this fill departmentId and departmentName from the first
     * entry. An empty list or a failure leaves them as they were, and nothing is re-rendered.
     */
    public void getTopDepartment() {
        DepartmentManager.toplevel(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                List<Department> topList = JsonUtil.paseArray(data, "departmentList", Department.class);
                if (!topList.isEmpty()) {
                    departmentName = topList.get(0).getName();
                    departmentId = topList.get(0).getId();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * A null list returns before the header is touched; an empty one clears the rows, so a level
     * whose last department was deleted no longer shows it.
     */
    public void renderDepartmentlist(List<Department> list) {
        if (list == null) {
            return;
        }
        LinearLayout departmentslayout = (LinearLayout) mHeader.findViewById(R.id.department_head_list);
        // Clears the previous rows so a reload replaces them instead of adding to them.
        departmentslayout.removeAllViews();

        for (final Department department : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_enterprise_department, null, false);
            final LinearLayout card = (LinearLayout) view.findViewById(R.id.departmentlayout);
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView select = (ImageView) view.findViewById(R.id.department_select);
            // The select button depends on which screen started the contact pick, as recorded in
            // LocalContactsHelper. From AttendanceFilterActivity it picks the department. For the
            // OT, leave, retroactive, trip and process screens it is hidden. For any other caller
            // it stays visible with no listener.
            if (LocalContactsHelper.getInstance().getaClass() == AttendanceFilterActivity.class) {
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id, name, type and resultOk flag are all stored in the shared helper
                        // before AttendanceContactsActivity is closed.
                        LocalContactsHelper.getInstance().setResultId(department.getId());
                        LocalContactsHelper.getInstance().setResultName(department.getName());
                        LocalContactsHelper.getInstance().setType(LocalContactsHelper.Type.department);
                        LocalContactsHelper.getInstance().setResultOk(true);
                        AppManager.getAppManager().finishActivity(AttendanceContactsActivity.class);
                    }
                });
            } else if (LocalContactsHelper.getInstance().getaClass() == OTAddActivity.class) {
                select.setVisibility(View.GONE);
            } else if (LocalContactsHelper.getInstance().getaClass() == LeaveAddActivity.class) {
                select.setVisibility(View.GONE);
            } else if (LocalContactsHelper.getInstance().getaClass() == RetroactiveAddActivity.class) {
                select.setVisibility(View.GONE);
            } else if (LocalContactsHelper.getInstance().getaClass() == TripAddActivity.class) {
                select.setVisibility(View.GONE);
            } else if (LocalContactsHelper.getInstance().getaClass() == ProcessHandleActivity.class) {
                select.setVisibility(View.GONE);
            }
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this same activity for the tapped department. enterpriseName is not
                    // passed, so the new level is titled by the department name.
                    Intent intent = new Intent(EnterpriseEmployeeActivity.this, EnterpriseEmployeeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("departmentId", department.getId());
                    bundle.putString("departmentName", department.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openDepartmentDialog(department.getId(), department.getName());
                    // Returning true consumes the long press, so the card's click listener does
                    // not also fire and open the department.
                    return true;
                }
            });

            name.setText(department.getName());
            departmentslayout.addView(view);
        }

    }


    /**
     * The response goes to this activity's own onSuccess/onFailure. While mIsLoading is set,
     * further calls are dropped, not queued.
     */
    public void getEmployeeListByDepId() {
        if (!mIsLoading) {
            mIsLoading = true;
            DepartmentManager.getEmployeelistByDepId(this, departmentId);
        }
    }

    public void renderEmployeeList(List<Employee> list) {
        employeeAdapter.insertAtBack(list, false);
    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException {
        // Cleared before parsing so that a new request is still allowed if parsing throws.
        mIsLoading = false;
        // Parses the "employeeList" array of the response into Employee objects for the adapter.
        List<Employee> empList = JsonUtil.paseArray(data, "employeeList", Employee.class);
        renderEmployeeList(empList);
    }

    @Override
    public void onFailure(String error) {
        mIsLoading = false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads both lists whatever the resultCode, so a cancelled add or edit screen also
        // triggers a refresh.
        switch (requestCode) {
            case REQUEST_CODE_DEPARTMENT: {
                getDepartmentList();
                getEmployeeListByDepId();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Every long press inflates a fresh layout and replaces edit_department, delete_department and
     * department_dialog, so the listeners always dismiss the dialog that is on screen.
     */
    public void openDepartmentDialog(final String id, final String name) {
        final AlertDialog.Builder departmentdialog = new AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_department_edit, null);
        edit_department = (RelativeLayout) layout.findViewById(R.id.edit_department);
        delete_department = (RelativeLayout) layout.findViewById(R.id.delete_department);
        // Delete needs only the pressed department's id. Edit also receives its name, to pass on
        // as currentName.
        delete_department.setOnClickListener(new dialogDepartmentClick(id));
        edit_department.setOnClickListener(new dialogDepartmentClick(id, name));
        departmentdialog.setView(layout);
        department_dialog = departmentdialog.create();
        Window dialogWindow = department_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        department_dialog.setCanceledOnTouchOutside(true);
        department_dialog.show();
    }

    /**
     * Asks for confirmation first; the request is sent only from the positive button. On success
     * only the department list is refreshed. On failure the error text is parsed as JSON and its
     * "message" is shown as a toast.
     */
    public void deleteDepartment(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定删除部门?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showProgressBar(true, "正在删除...");
                DepartmentManager.deleteDepartment(new HttpRequestHandler() {
                    @Override
                    public void onSuccess(String result) throws UnsupportedEncodingException, InterruptedException {
                        showProgressBar(false);
                        MessageUtils.showErrorMessage(EnterpriseEmployeeActivity.this, "删除成功");
                        getDepartmentList();
                    }

                    @Override
                    public void onFailure(String error) throws InterruptedException {
                        showProgressBar(false);
                        JSONObject json = JSON.parseObject(error);
                        Toast.makeText(EnterpriseEmployeeActivity.this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                }, id);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Handles the edit and delete rows of the department dialog. Its id and name belong to the
     * long-pressed department, while the activity's departmentId and departmentName describe the
     * current level, which is passed on as the parent.
     */
    public class dialogDepartmentClick implements View.OnClickListener {
        String id, name;

        public dialogDepartmentClick(String id) {
            this.id = id;
        }

        public dialogDepartmentClick(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public dialogDepartmentClick() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_department: {
                    Intent intent = new Intent(EnterpriseEmployeeActivity.this, DepartmentAddActivity.class);
                    Bundle bundle = new Bundle();
                    // Sends the current level as departmentId/departmentName and the pressed
                    // department as currentId/currentName. The result returns under
                    // REQUEST_CODE_DEPARTMENT, which reloads both lists.
                    bundle.putString("departmentId", departmentId);
                    bundle.putString("departmentName", departmentName);
                    bundle.putString("currentId", id);
                    bundle.putString("currentName", name);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_DEPARTMENT);
                    // The dialog is dismissed after the next screen is started; on the delete
                    // path, after the confirmation is shown.
                    department_dialog.dismiss();
                    break;
                }
                case R.id.delete_department: {
                    deleteDepartment(id);
                    department_dialog.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Builds the invite/delete dialog for one employee. Both rows get a listener keyed to the same
     * employee id, and employee_dialog is replaced each time so the listener dismisses the right
     * one.
     */
    public void openEmployeeDialog(final String id) {
        final AlertDialog.Builder emdepartmentdialog = new AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_employee_edit, null);
        invi_employee = (RelativeLayout) layout.findViewById(R.id.invi_employee);
        delete_employee = (RelativeLayout) layout.findViewById(R.id.delete_employee);
        invi_employee.setOnClickListener(new dialogEmployeeClick(id));
        delete_employee.setOnClickListener(new dialogEmployeeClick(id));
        emdepartmentdialog.setView(layout);
        employee_dialog = emdepartmentdialog.create();
        Window dialogWindow = employee_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        employee_dialog.setCanceledOnTouchOutside(true);
        employee_dialog.show();

    }

    /**
     * Confirmation comes first, as with deleteDepartment. On success the employee list is
     * requested again through getEmployeeListByDepId, which is skipped if a load is already
     * pending.
     */
    public void deleteEmployee(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定删除员工?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showProgressBar(true, "正在删除...");
                EmployeeManager.deleteEmployee(new HttpRequestHandler() {
                    @Override
                    public void onSuccess(String result) throws UnsupportedEncodingException, InterruptedException {
                        showProgressBar(false);
                        MessageUtils.showErrorMessage(EnterpriseEmployeeActivity.this, "删除成功");
                        getEmployeeListByDepId();
                    }

                    @Override
                    public void onFailure(String error) throws InterruptedException {
                        showProgressBar(false);
                        JSONObject json = JSON.parseObject(error);
                        Toast.makeText(EnterpriseEmployeeActivity.this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                }, id);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Sends an invitation for the employee id after confirmation. On success it only shows a
     * message and does not reload any list.
     */
    public void inviteEmployee(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定邀请员工?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showProgressBar(true, "正在发送邀请...");
                EmployeeManager.inviteEmployee(new HttpRequestHandler() {
                    @Override
                    public void onSuccess(String result) throws UnsupportedEncodingException, InterruptedException {
                        showProgressBar(false);
                        MessageUtils.showErrorMessage(EnterpriseEmployeeActivity.this, "发送成功");
                    }

                    @Override
                    public void onFailure(String error) throws InterruptedException {
                        showProgressBar(false);
                        JSONObject json = JSON.parseObject(error);
                        Toast.makeText(EnterpriseEmployeeActivity.this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                }, id);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Routes the invite and delete rows of the employee dialog to inviteEmployee or deleteEmployee
     * for the stored id, then closes employee_dialog.
     */
    public class dialogEmployeeClick implements View.OnClickListener {
        String id;

        public dialogEmployeeClick(String id) {
            this.id = id;
        }

        public dialogEmployeeClick() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.invi_employee: {
                    inviteEmployee(id);
                    employee_dialog.dismiss();
                    break;
                }
                case R.id.delete_employee: {
                    deleteEmployee(id);
                    employee_dialog.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Handles the two rows of the toolbar add menu and closes dialog after starting the chosen
     * screen.
     */
    public class dialogClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_department: {
                    Intent intent = new Intent(EnterpriseEmployeeActivity.this, DepartmentAddActivity.class);
                    Bundle bundle = new Bundle();
                    // A new department is created under the current level, so the current
                    // departmentId and departmentName are passed as its parent.
                    bundle.putString("departmentId", departmentId);
                    bundle.putString("departmentName", departmentName);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_DEPARTMENT);
                    dialog.dismiss();
                    break;
                }
                case R.id.add_employee: {
                    Intent intent = new Intent(EnterpriseEmployeeActivity.this, EmployeeAddActivity.class);
                    Bundle bundle = new Bundle();
                    // Only enterpriseName is passed; the employee add screen gets no department
                    // from here.
                    bundle.putString("enterpriseName", enterpriseName);
                    intent.putExtras(bundle);
                    // Uses the shared request code, so returning from the employee add screen
                    // reloads both departments and employees.
                    startActivityForResult(intent, REQUEST_CODE_DEPARTMENT);
                    dialog.dismiss();
                    break;

                }
                default:
                    break;
            }
        }
    }

}
