/*
 * Shows one row per day of a shift's cycle, each with its time range or a rest label. onResume
 * calls refreshList, which asks ShiftManager to fetch the shift by the id passed in the intent.
 * The result comes back through onSuccess, which parses the Shift and hands its time list to
 * renderList. renderList builds display rows with makeCyNumSTList and getcyNumStr, which read the
 * shift's cycle type. It then pushes the rows into the CyNumSTAdapter, which sits inside a
 * header-capable wrapper adapter.
 */
package com.st.officecamp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ShiftManager;
import com.st.officecamp.model.CyNumST;
import com.st.officecamp.model.Shift;
import com.st.officecamp.model.ShiftTime;
import com.st.officecamp.ui.adapter.CyNumSTAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftTimeActivity extends SwipeBackActivity implements HttpRequestHandler {

    /**
     * Set before a fetch and cleared in both onSuccess and onFailure. While a response is pending,
     * further refreshList calls send no new request.
     */
    boolean mIsLoading = false;

    private RecyclerView mRecyclerView = null;
    private LinearLayoutManager mLayoutManager = null;
    private CyNumSTAdapter mAdapter = null;
    private HeaderViewRecyclerAdapter mHeaderAdapter = null;

    private String shiftId;

    /**
     * Assigned only in onSuccess. makeCyNumSTList and getcyNumStr dereference it, so they run only
     * after a successful response.
     */
    private Shift shift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cynumst);

        mRecyclerView = (RecyclerView) super.findViewById(R.id.shifttime_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CyNumSTAdapter(this);
        mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);

        // The launching intent must carry a "shiftId" string extra, because every fetch is keyed
        // by it.
        shiftId = getIntent().getExtras().getString("shiftId");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the shift, so the rows reflect any change made while this screen
        // was in the background.
        refreshList();
    }


    private void refreshList() {
        if (!mIsLoading) {
            mIsLoading = true;
            showProgressBar(true);
            ShiftManager.getShift(this, shiftId);
        }
    }

    public void renderList(List<ShiftTime> stList) {
        List<CyNumST> cyNumSTList = makeCyNumSTList(stList);
        mAdapter.updateList(cyNumSTList);
    }

    /**
     * Builds exactly one row per cycle day, 1 through length, in order. Days that have shift times
     * reuse the first ShiftTime seen for that day. Days without one get a row labelled "休息".
     * Example: a week cycle whose list holds times only for "1" and "3" gives seven rows, with
     * days 2 and 4–7 as rest rows. Cycle numbers above length, or non-numeric ones, have no
     * matching key in the loop and are dropped.
     */
    public List<CyNumST> makeCyNumSTList(List<ShiftTime> stList){
        List<CyNumST> cyNumSTList = new ArrayList<CyNumST>();
        Map<String, CyNumST> stMap = new HashMap<String, CyNumST>();
        if(stList != null && !stList.isEmpty()) {
            for(ShiftTime st : stList){
                // Later entries with the same cyclenum are skipped, so the row shows only the
                // first range followed by "..." as a hint that more may exist.
                if(st.getCyclenum() != null && !stMap.containsKey(st.getCyclenum())){
                    CyNumST cyNumST = new CyNumST();
                    cyNumST.setCyNum(st.getCyclenum());
                    cyNumST.setShiftId(st.getShiftId());
                    cyNumST.setCyNumStr(getcyNumStr(st.getCyclenum()));

                    StringBuffer sb = new StringBuffer();
                    sb.append(st.getStarttime()).append("-")
                            .append(st.getEndtime()).append("...");
                    cyNumST.setShiftTimesStr(sb.toString());

                    stMap.put(st.getCyclenum(),cyNumST);

                }
            }

        }

        int length = 0;
        // A week cycle always has 7 days. Any other type uses cycledays, and a null value gives
        // zero rows. Example: cycledays 10 produces rows 1 to 10.
        if(shift.getCycletype() == Shift.Cycletype.week){
             length = 7;
        }else {
            length = shift.getCycledays() == null ? 0 : shift.getCycledays();
        }

        for(int i = 1; i <= length; i++){
            // Keys are compared as strings, so the map matches only when the server's cyclenum is
            // the plain decimal form, such as "3".
            if(!stMap.containsKey(i + "")){
                CyNumST cyNumST = new CyNumST();
                cyNumST.setCyNum(i + "");
                cyNumST.setShiftId(shift.getId());
                cyNumST.setCyNumStr(getcyNumStr(i + ""));
                cyNumST.setShiftTimesStr("休息");
                cyNumSTList.add(cyNumST);
            }else {
                cyNumSTList.add(stMap.get(i + ""));
            }
        }

        return cyNumSTList;


    }

    /**
     * A date cycle yields "第 n 天" with the number inserted. A week cycle maps 1–6 to weekday[1..6]
     * and 7 to weekday[0]. Any other cycle type, or a week number above 7, returns the empty
     * string. cynum must parse as an integer for week cycles.
     */
    public String getcyNumStr(String cynum){

        String cyNumStr = "";

        String[] weekday = new String[7];
        weekday[0] = "星期日";
        weekday[1] = "星期一";
        weekday[2] = "星期二";
        weekday[3] = "星期三";
        weekday[4] = "星期四";
        weekday[5] = "星期五";
        weekday[6] = "星期六";

        if(shift.getCycletype() == Shift.Cycletype.date){
            StringBuffer sb = new StringBuffer();
            sb.append("第 ").append(cynum).append(" 天");
            cyNumStr = sb.toString();
        }else if(shift.getCycletype() == Shift.Cycletype.week){
            if(Integer.parseInt(cynum) <= 7){
                if(Integer.parseInt(cynum) == 7){
                    cyNumStr = weekday[0];
                }else {
                    cyNumStr = weekday[Integer.parseInt(cynum)];
                }

            }
        }

        return cyNumStr;
    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {

        mIsLoading = false;
        showProgressBar(false);
        // Overwrites the shared shift before rendering, because renderList's helpers read its
        // cycle type and length.
        shift = JsonUtil.paseJaveBean(data, "shift", Shift.class);
        renderList(shift.getShiftTimeList());
    }

    @Override
    public void onFailure(String errorMsg) throws InterruptedException {
        mIsLoading = false;
        showProgressBar(false);
    }


}
