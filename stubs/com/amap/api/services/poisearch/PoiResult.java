// Stand-in for the AMap search SDK's PoiResult (com.amap.api.services.poisearch; the search
// service can't be had): one page of places found for a query.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private PoiSearch.Query query;
    private ArrayList<PoiItem> pois;
    private int pageCount;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    /**
     * The query this page answers.
     */
    public PoiSearch.Query getQuery() {
        return query;
    }

    /**
     * The places on the page asked for, at most the page size; empty past the last page.
     */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /**
     * The number of pages all matches fill at the query's page size (0 when nothing matches).
     */
    public int getPageCount() {
        return pageCount;
    }
}
