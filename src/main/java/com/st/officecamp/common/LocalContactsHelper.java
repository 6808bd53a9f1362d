/*
 * Process-wide holder passed between a contact picker and the screen that opened it. The opener
 * calls clear, the picker fills the result fields and resultOk, and the opener reads them back.
 * The confirmed employee multi-selection is stored apart and survives clear. It is copied both in
 * and out, so no caller shares the stored list.
 */
package com.st.officecamp.common;

import com.st.officecamp.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the contact pickers: one employee or department, or the confirmed multi-selection of
 * employees.
 */
public class LocalContactsHelper {

    /**
     * Tells whether resultId and resultName belong to an employee or to a department.
     */
    public enum Type {
        employee, department
    }

    private static LocalContactsHelper instance;

    private Class<?> aClass;
    private String resultId;
    private String resultName;
    private Type type;
    /**
     * False after clear; check it before trusting the other result fields.
     */
    private boolean resultOk;
    private List<Employee> selectEmployeeList = new ArrayList<Employee>();

    /**
     * Created lazily; synchronized so two threads cannot create two instances.
     */
    public static synchronized LocalContactsHelper getInstance() {
        if (instance == null) {
            instance = new LocalContactsHelper();
        }
        return instance;
    }

    /**
     * Resets the single pick; the confirmed selection stays.
     */
    public void clear() {
        aClass = null;
        resultId = null;
        resultName = null;
        type = null;
        resultOk = false;
    }

    public Class<?> getaClass() {
        return aClass;
    }

    public void setaClass(Class<?> aClass) {
        this.aClass = aClass;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /**
     * A copy, so picks that are never confirmed do not change the stored selection.
     */
    public List<Employee> getSelectEmployeeList() {
        return new ArrayList<Employee>(selectEmployeeList);
    }

    public void setSelectEmployeeList(List<Employee> selectEmployeeList) {
        // The copy keeps later changes to the caller's list out. A null argument throws
        // NullPointerException from the ArrayList constructor.
        this.selectEmployeeList = new ArrayList<Employee>(selectEmployeeList);
    }
}
