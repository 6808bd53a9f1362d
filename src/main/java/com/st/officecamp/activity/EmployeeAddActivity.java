/*
 * Lets the user create a new employee or edit an existing one through a form, then submit it to
 * the server. When the launching intent carries a currentId, onCreate loads that employee through
 * EmployeeManager.getEmployee and fills the form; otherwise the form starts empty and a contact
 * can be picked from the phone book. Department choices come back from DepartmentChooseActivity
 * through onActivityResult and are kept in three shared fields: the list, the comma-joined ids and
 * the comma-joined names. The submit menu item runs vilida and then saveEmployee, and the activity
 * itself receives the save or update result in onSuccess and onFailure.
 */
package com.st.officecamp.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.EmployeeManager;
import com.st.officecamp.model.Department;
import com.st.officecamp.model.Employee;
import com.st.officecamp.model.Role;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 员工添加
 */
public class EmployeeAddActivity extends SwipeBackActivity implements View.OnClickListener,HttpRequestHandler {
    /**
     * Request codes that onActivityResult uses to tell a returning contact pick from a returning
     * department pick.
     */
    public static final int REQUEST_CODE_CONTENT_CHOSEN = 13;
    public static final int REQUEST_CODE_DEPARTMENT_CHOSEN = 12;
    EditText employee_name;
    EditText employee_email;
    EditText employee_num;
    EditText employee_job;
    EditText employee_phone;
    RadioGroup manager;
    RadioButton yes;
    RadioButton no;
    EditText department_value;
    RelativeLayout departmentId_layout;
    RelativeLayout phoneLayout;
    /**
     * Null in add mode and set only from the intent extras, so every add-or-edit decision below
     * tests this one field.
     */
    private String currentId;// 当前员工id
    /**
     * Cleared when a save starts and set again in onSuccess or onFailure, so repeated taps on the
     * submit item send only one request at a time.
     */
    boolean clickable = true;
    /**
     * Display text for the department field, rebuilt from scratch after every department choice so
     * it always matches departmemtIds.
     */
    private String departmentNames = "";
    /**
     * Current department selection, passed as ids and names to DepartmentChooseActivity so it can
     * show what is already chosen.
     */
    private List<Department> departmentList = new ArrayList<Department>();
    /**
     * 1 means manager and 0 means not; it stays 1 in add mode unless the user checks the other
     * radio button.
     */
    private Integer managerIS = 1;
    /**
     * Comma-joined department ids sent as deptIds on save; vilida rejects the form while this is
     * empty.
     */
    private String departmemtIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_add);
        employee_name = (EditText) super.findViewById(R.id.employee_name);
        employee_email = (EditText) super.findViewById(R.id.employee_email);
        employee_num = (EditText) super.findViewById(R.id.employee_num);
        employee_job = (EditText) super.findViewById(R.id.employee_job);
        employee_phone = (EditText) super.findViewById(R.id.employee_phone);
        manager = (RadioGroup) super.findViewById(R.id.manager);
        yes = (RadioButton) super.findViewById(R.id.yes);
        no = (RadioButton) super.findViewById(R.id.no);
        department_value = (EditText) super.findViewById(R.id.department_value);
        departmentId_layout = (RelativeLayout) super.findViewById(R.id.departmentId_layout);
        phoneLayout = (RelativeLayout) super.findViewById(R.id.phoneLayout);
        departmentId_layout.setOnClickListener(this);
        // Edit mode is entered only when the extras hold a non-null currentId; any other extras
        // leave the form in add mode.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            currentId = bundle.getString("currentId");
            if (currentId != null) {
                // Removes the right-hand drawable that starts the contact picker; the touch
                // listener below is also skipped in edit mode, so the missing drawable is never
                // read.
                employee_name.setCompoundDrawables(null, null, null, null);
                showProgressBar(true);
                EmployeeManager.getEmployee(new HttpRequestHandler() {
                    @Override
                    public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {
                        Employee employee = JsonUtil.paseJaveBean(data, "employee", Employee.class);
                        employee_name.setText(employee.getEmployeeName());
                        employee_email.setText(employee.getEmail());
                        employee_num.setText(employee.getEmployeeNum());
                        employee_job.setText(employee.getJobPositionName());
                        employee_phone.setText(employee.getMember().getPhone());
                        departmentList = employee.getDepartmentList();
                        // Joins names and ids with commas and no trailing comma, so departments
                        // (A,x),(B,y) give names "A,B" and ids "x,y"; the fields are appended to,
                        // not reset, so this relies on starting from the empty defaults.
                        if (!departmentList.isEmpty()) {
                            for (int i = 0; i < departmentList.size(); i++) {
                                if (departmentList.size() - 1 > i) {
                                    departmentNames = departmentNames + departmentList.get(i).getName() + ",";
                                    departmemtIds = departmemtIds + departmentList.get(i).getId() + ",";
                                } else {
                                    departmentNames = departmentNames + departmentList.get(i).getName();
                                    departmemtIds = departmemtIds + departmentList.get(i).getId();
                                }
                            }
                        }
                        department_value.setText(departmentNames);
                        // In edit mode the phone is shown greyed and cannot be focused, and it is
                        // sent back on save unchanged.
                        employee_phone.setFocusable(false);
                        employee_phone.setTextColor(getResources().getColor(R.color.window_background));
                        // managerIS ends as 1 if any role has the id 10001 and 0 otherwise; the
                        // break stops later roles from resetting it. An empty role list leaves the
                        // previous value, which is 1 by default.
                        if (!employee.getRoleList().isEmpty()) {
                            for (Role role : employee.getRoleList()) {
                                if (role.getId().equals("10001")) {
                                    managerIS = 1;
                                    break;
                                } else {
                                    managerIS = 0;
                                }
                            }
                        }
                        if (managerIS == 1) {
                            yes.setChecked(true);
                        }
                        else {
                            no.setChecked(true);
                        }
                        // When users edit their own record, the manager radio buttons are locked
                        // so they cannot change their own manager flag.
                        if (AccountUtil.getLoginUser().getEmployeeId().equals(currentId)) {
                            manager.setFocusable(false);
                            yes.setClickable(false);
                            no.setClickable(false);
                        }
                        showProgressBar(false);
                    }

                    @Override
                    public void onFailure(String message) throws InterruptedException {
                        EmployeeAddActivity.this.onFailure(message);
                    }
                }, currentId);
            }
        }
        // Keeps managerIS in step with the radio buttons; the setChecked calls in the load
        // callback also pass through here.
        manager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes) {
                    managerIS = 1;
                } else {
                    managerIS = 0;
                }
            }
        });
        employee_name.setOnTouchListener(new View.OnTouchListener() {
            final int DRAWABLE_LEFT = 0;
            final int DRAWABLE_TOP = 1;
            final int DRAWABLE_RIGHT = 2;
            final int DRAWABLE_BOTTOM = 3;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only in add mode does a touch on the right-hand icon of the name field open the
                // contacts picker.
                if (currentId == null) {
                    // The touch counts as on the icon when its x position lies within the
                    // drawable's width from the right edge of the field.
                    if (event.getX() >= (employee_name.getWidth() - employee_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            openContent();
                        }
                    }
                }
                // Returning false lets the EditText keep handling the touch for focus and the
                // cursor.
                return false;
            }
        });
    }

    public void openContent() {
        // Asks the system to pick one contact; the chosen contact's URI comes back under
        // REQUEST_CODE_CONTENT_CHOSEN.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_CONTENT_CHOSEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_update://保存
                // While a save is in progress, taps on the submit item are ignored.
                if (clickable) {
                    saveEmployee();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The current selection is sent as two parallel lists, where ids.get(i) belongs to
        // names.get(i).
        switch (v.getId()) {
            case R.id.departmentId_layout:
                Intent intent = new Intent(this, DepartmentChooseActivity.class);
                Bundle bundle = new Bundle();
                List<String> ids = new ArrayList();
                List<String> names = new ArrayList();
                if (!departmentList.isEmpty()) {
                    for (Department department:departmentList) {
                        ids.add(department.getId());
                        names.add(department.getName());
                    }
                }
                // The casts work because both lists were created as ArrayList just above.
                bundle.putStringArrayList("ids",(ArrayList<String>)ids);
                bundle.putStringArrayList("names",(ArrayList<String>)names);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_DEPARTMENT_CHOSEN);
                break;
        }
    }

    /**
     * 保存员工信息
     */
    private void saveEmployee() {
        // Nothing is sent unless every required field passes vilida.
        if (vilida()) {
            clickable = false;
            showProgressBar(true, "正在提交...");
            Employee employee = new Employee();
            employee.setEmail(employee_email.getText().toString());
            employee.setEmployeeName(employee_name.getText().toString());
            employee.setEmployeeNum(employee_num.getText().toString());
            employee.setJobPositionName(employee_job.getText().toString());
            employee.setDeptIds(departmemtIds);
            employee.setPhone(employee_phone.getText().toString());
            employee.setIsManager(managerIS);
            // The same Employee object goes to update when an id is known and to save otherwise;
            // the result comes back to this activity's onSuccess or onFailure.
            if (currentId != null) {
                employee.setId(currentId);
                EmployeeManager.updateEmployee(this, employee);
            } else {
                EmployeeManager.saveEmployee(this, employee);
            }
        }
    }

    /**
     * 检验数据
     *
     * @return
     */
    public boolean vilida() {
        // Checks run in a fixed order and stop at the first empty value, showing one toast for
        // that field only.
        String employeeName = employee_name.getText().toString();
        String employeeEmail = employee_email.getText().toString();
        String employeeNum = employee_num.getText().toString();
        String employeeJob = employee_job.getText().toString();
        String employeePhone = employee_phone.getText().toString();
        if (ValidationUtil.isNull(employeeName)) {
            Toast.makeText(this, "员工名字不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ValidationUtil.isNull(employeeEmail)) {
            Toast.makeText(this, "员工邮箱不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ValidationUtil.isNull(employeeNum)) {
            Toast.makeText(this, "员工号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ValidationUtil.isNull(employeeJob)) {
            Toast.makeText(this, "职位不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Tests the joined department ids rather than the text shown in the field, so only a real
        // department choice satisfies it.
        if (ValidationUtil.isNull(departmemtIds)) {
            Toast.makeText(this, "部门不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ValidationUtil.isNull(employeePhone)) {
            Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onSuccess(String s) throws UnsupportedEncodingException, InterruptedException {
        showProgressBar(false);
        clickable = true;
        Thread.sleep(1000);
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFailure(String s) {
        showProgressBar(false);
        clickable = true;
        // The failure text is parsed as JSON and its message field is shown to the user.
        JSONObject json = JSON.parseObject(s);
        Toast.makeText(this, json.get("message").toString(), Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // resultCode is never read; a null data intent is what makes each case do nothing.
        switch (requestCode) {
            case REQUEST_CODE_CONTENT_CHOSEN:
                String username = "";
                String usernumber = "";
                ContentResolver contentResolver = getContentResolver();
                if (data != null) {
                    Uri contactData = data.getData();
                    // 查询到_ID的列的数据游标
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    // Reads the first row of the picked contact's cursor for its display name and
                    // _ID.
                    cursor.moveToFirst();
                    // attempt to get number
                    username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Gets all phone rows whose CONTACT_ID equals the picked contact's id.
                    Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    // Each row overwrites usernumber, so the last phone number wins, and a contact
                    // without phone numbers gives an empty phone field.
                    while (phone.moveToNext()) {
                        usernumber = phone.getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phone.close();
                    employee_name.setText(username);
                    employee_phone.setText(usernumber);
                }
                break;
            case REQUEST_CODE_DEPARTMENT_CHOSEN:
                if(data != null){
                    // A new result replaces the previous selection completely instead of adding to
                    // it.
                    departmentList.clear();
                    departmemtIds = "";
                    departmentNames = "";
                    // depIds and depNames are read as parallel lists, so depNames.get(i) is used
                    // as the name of depIds.get(i).
                    List<String> depIds = data.getExtras().getStringArrayList("depIds");
                    List<String> depNames = data.getExtras().getStringArrayList("depNames");
                    if (!depIds.isEmpty()) {
                        for (int i = 0; i < depIds.size(); i++) {
                            if (depIds.size() - 1 > i) {
                                departmemtIds = departmemtIds + depIds.get(i) + ",";
                            } else {
                                departmemtIds = departmemtIds + depIds.get(i);
                            }
                            Department department = new Department();
                            department.setId(depIds.get(i));
                            department.setName(depNames.get(i));
                            departmentList.add(department);
                        }
                    }
                    // Names are joined the same way as ids, so the choices "A","B" give "A,B".
                    if(!depNames.isEmpty()){
                        for(int i = 0;i<depNames.size();i++){
                            if(depNames.size() - 1 > i){
                                departmentNames = departmentNames + depNames.get(i) + ",";
                            }else {
                                departmentNames = departmentNames + depNames.get(i);
                            }
                        }
                    }
                    department_value.setText(departmentNames);
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
