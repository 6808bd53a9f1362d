/*
 * One page of results with rows of any type T, plus the page number and the page count.
 */
package com.st.officecamp.model;

import java.util.List;

/**
 * 分页
 */
public class ComPage<T> {
    private int page;
    private int pageCount;
    /**
     * Null until setRowList is called, so check it before iterating.
     */
    private List<T> rowList;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<T> getRowList() {
        return rowList;
    }

    public void setRowList(List<T> rowList) {
        this.rowList = rowList;
    }
}
