// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch; the search
// service can't be had): a paged keyword search over the places in stubs/pois.json (a class
// path resource pois.json, else the file stubs/pois.json), by substring of the title or address
// within a city.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {
    /** rCode of a finished search. */
    public static final int SUCCESS = 0;
    /** rCode when the place data could not be read; the result is then null. */
    public static final int ERROR = 1;

    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Searches on a worker thread and hands the result to the listener on the main looper.
     */
    public void searchPOIAsyn() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                try {
                    result = search(query);
                } catch (IOException e) {
                    // reported as ERROR below
                }
                final PoiResult found = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(found, found != null ? SUCCESS : ERROR);
                        }
                    }
                });
            }
        }).start();
    }

    private static PoiResult search(Query query) throws IOException {
        ArrayList<PoiItem> matches = new ArrayList<>();
        for (Object o : readPlaces()) {
            JSONObject place = (JSONObject) o;
            String title = place.getString("title");
            String snippet = place.getString("snippet");
            String city = place.getString("city");
            boolean inCity = query.getCity() == null || city.startsWith(query.getCity());
            if (inCity && (title.contains(query.getQueryString()) || snippet.contains(query.getQueryString()))) {
                PoiItem item = new PoiItem(place.getString("id"),
                        new LatLonPoint(place.getDoubleValue("lat"), place.getDoubleValue("lon")), title, snippet);
                item.setProvinceName(place.getString("province"));
                item.setCityName(city);
                item.setDirection(place.getString("direction"));
                matches.add(item);
            }
        }
        int from = Math.min((query.getPageNum() - 1) * query.getPageSize(), matches.size());
        int to = Math.min(from + query.getPageSize(), matches.size());
        int pageCount = (matches.size() + query.getPageSize() - 1) / query.getPageSize();
        return new PoiResult(query, new ArrayList<>(matches.subList(from, to)), pageCount);
    }

    private static JSONArray readPlaces() throws IOException {
        InputStream in = PoiSearch.class.getResourceAsStream("/pois.json");
        if (in == null) {
            in = new FileInputStream("stubs/pois.json");
        }
        try {
            return JSON.parseObject(in, StandardCharsets.UTF_8, JSONArray.class);
        } finally {
            in.close();
        }
    }

    public interface OnPoiSearchListener {
        /**
         * @param rCode SUCCESS, or ERROR with a null result
         */
        void onPoiSearched(PoiResult result, int rCode);
    }

    /**
     * A keyword, matched as a substring of a place's title or address, within a city (any city
     * when empty); pages count from 1 and hold 20 places unless set otherwise.
     */
    public static class Query {
        private String queryString;
        private String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }
}
