/*
 * Process-wide holder of the place picked in the POI search list. The opening screen clears it,
 * the list stores an id, a name and the PoiItem and sets resultOk, and the opener reads them back.
 * clear resets all five fields.
 */
package com.st.officecamp.common;

import com.amap.api.services.core.PoiItem;

/**
 * Result of the POI search list: the place picked there.
 */
public class MapLocationHelper {

    private static MapLocationHelper instance;

    private Class<?> aClass;
    private String resultId;
    private String resultName;
    private PoiItem poiItem;
    /**
     * False after clear until the picker sets it; check it before reading the other fields.
     */
    private boolean resultOk;

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized MapLocationHelper getInstance() {
        if (instance == null) {
            instance = new MapLocationHelper();
        }
        return instance;
    }

    public void clear() {
        aClass = null;
        resultId = null;
        resultName = null;
        poiItem = null;
        resultOk = false;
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
