package com.st.officecamp.common;

import com.amap.api.services.core.PoiItem;

/**
 * The location confirmed on the map screen. When resultOk is false the place came back as raw
 * coordinates in the result Intent instead.
 */
public class OkMapLoactionHelper {

    private static OkMapLoactionHelper instance;

    private String resultId;
    private String resultName;
    private PoiItem poiItem;
    private boolean resultOk;

    public static synchronized OkMapLoactionHelper getInstance() {
        if (instance == null) {
            instance = new OkMapLoactionHelper();
        }
        return instance;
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

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }
}
