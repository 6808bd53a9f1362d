package com.st.officecamp.common;

/**
 * Result of the parent-department picker: the requesting screen fills the request fields, the
 * picker the result, and the requester reads it back in onActivityResult.
 */
public class DepartmentHelper {

    private static DepartmentHelper instance;

    private Class<?> aClass;
    /** Department being edited; null when adding. */
    private String currentId;
    private String resultId;
    private String resultName;
    private boolean resultOk;

    public static synchronized DepartmentHelper getInstance() {
        if (instance == null) {
            instance = new DepartmentHelper();
        }
        return instance;
    }

    public void clear() {
        aClass = null;
        currentId = null;
        resultId = null;
        resultName = null;
        resultOk = false;
    }

    public void setaClass(Class<?> aClass) {
        this.aClass = aClass;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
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

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }
}
