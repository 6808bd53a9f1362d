/*
 * Collects an enterprise name and an employee name from two text fields, checks that both are
 * filled, and sends them as a new Enterprise through EnterpriseManager.save, with this activity as
 * the HTTP callback. The clickable flag blocks repeat submissions while a request is pending.
 * onFailure re-enables the button and shows the server's message, and onSuccess closes the screen
 * through AppManager.
 */
package com.st.officecamp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.EnterpriseManager;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.model.Enterprise;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

/**
 * 新增企业
 */

public class EnterpriseAddActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler {
    private String enterpriseName;
    private String employeeName;

    private TextView saveView;
    private TextView enterpriseNameView;
    private TextView employeeNameView;
    /**
     * Guards against double submission: save clears it before sending, and only onFailure sets it
     * back, because a success closes the screen.
     */
    private boolean clickable = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setSwipeContentView(R.layout.activity_enterprise_add);

        enterpriseNameView = (TextView) super.findViewById(R.id.enterprise_name);
        employeeNameView = (TextView) super.findViewById(R.id.employee_name);

        saveView = (TextView) super.findViewById(R.id.save);
        saveView.setOnClickListener(this);

    }

    /**
     * vilida runs first and also copies the field text into enterpriseName and employeeName, which
     * the Enterprise is built from. The outcome arrives later on onSuccess or onFailure.
     */
    public void save() {
        if (vilida()) {
            clickable = false;
            showProgressBar(true);
            Enterprise enterprise = new Enterprise();
            enterprise.setName(enterpriseName);
            enterprise.setEmployeeName(employeeName);
            EnterpriseManager.save(this, enterprise);
        }
    }

    /**
     * Reads both fields on every call. The enterprise name is checked before the employee name, so
     * only the first empty field is reported. A false result leaves clickable untouched.
     */
    public boolean vilida() {
        enterpriseName = enterpriseNameView.getText().toString();
        employeeName = employeeNameView.getText().toString();
        if (ValidationUtil.isNull(enterpriseName)) {
            MessageUtils.showErrorMessage(this, "企业名称不能为空");
            return false;
        } else if (ValidationUtil.isNull(employeeName)) {
            MessageUtils.showErrorMessage(this, "姓名不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String result) throws UnsupportedEncodingException, InterruptedException {
        showProgressBar(false);
        MessageUtils.showErrorMessage(this, "新增成功");
        AppManager.getAppManager().finishActivity();

    }

    @Override
    public void onFailure(String error) throws InterruptedException {
        showProgressBar(false);
        clickable = true;
        // Uses the "message" value of the error JSON when there is one, otherwise a generic
        // failure text.
        String msg = (String) JsonUtil.get(error, "message");
        if (msg != null) {
            MessageUtils.showErrorMessage(this, msg);
        } else {
            MessageUtils.showErrorMessage(this, "新增失败");

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                if (clickable) {
                    save();
                }
                break;
            default:
                break;
        }
    }
}
