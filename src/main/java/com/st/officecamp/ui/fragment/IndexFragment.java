package com.st.officecamp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.st.officecamp.R;
import com.st.officecamp.activity.MessageListActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.AttendanceManager;
import com.st.officecamp.api.manager.MessageManager;
import com.st.officecamp.api.manager.SignManager;
import com.st.officecamp.model.SignRecord;
import com.st.officecamp.model.SignTime;
import com.st.officecamp.ui.adapter.AgendaAdapter;
import com.st.officecamp.util.DateFormatter;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

/**
 * Attendance tab: today's sign times as cards (AgendaAdapter), the device's AMap location for
 * signing, and the entry to the messages with the unread count. The fragment is its own location
 * listener and its own handler for the agenda request.
 */
public class IndexFragment extends BaseFragment implements
        View.OnClickListener, AMapLocationListener, HttpRequestHandler {

    public static final String TAG = "IndexFragment";

    private RecyclerView mRecyclerView;
    private AgendaAdapter mAdapter;
    private TextView todayView;
    private TextView noAgendaView;
    private RelativeLayout messageView;
    private TextView unreadNumView;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last good fix; stays null until the first one, and the cards then sign without a location.
     */
    private AMapLocation amapLocation;
    /**
     * Day of the agenda shown, yyyy-MM-dd; taken again on every load.
     */
    private String today;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.fragment_index_tab, container, false);
        todayView = (TextView) layout.findViewById(R.id.today_text);
        noAgendaView = (TextView) layout.findViewById(R.id.no_agenda);
        messageView = (RelativeLayout) layout.findViewById(R.id.message_layout);
        unreadNumView = (TextView) layout.findViewById(R.id.unread_num);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.list_agenda_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter casts this fragment back to IndexFragment to save a sign.
        mAdapter = new AgendaAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        messageView.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a sign, a retroactive request or a read message shows.
        loadAgenda();
        loadUnreadNum();
        startLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // As in PoiKeywordSearchActivity, the client is stopped and destroyed on every pause.
        stopLocation();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            this.amapLocation = amapLocation;
            // The adapter rebinds its cards with the new address and checks later signs against it.
            mAdapter.updateLocation(amapLocation);
        } else if (amapLocation != null) {
            // A failed fix keeps the last good one.
            Log.i(TAG, "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
        }
    }

    public void loadAgenda() {
        today = DateFormatter.long2YYYY_MM_DD(new Date());
        todayView.setText(today);
        AttendanceManager.getAgendaListByDate(this, today);
    }

    public void loadUnreadNum() {
        MessageManager.getUnreadNum(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                // A missing count reads as none.
                Object num = JsonUtil.get(data, "unReadNum");
                int unread = num == null ? 0 : Integer.parseInt(num.toString());
                if (unread > 0) {
                    unreadNumView.setText(unread + "");
                    unreadNumView.setVisibility(View.VISIBLE);
                } else {
                    unreadNumView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.i(TAG, "获取未读消息数失败:" + error);
            }
        });
    }

    /**
     * Called by AgendaAdapter once the range check has passed; the reloaded agenda then shows the
     * sign on its card.
     */
    public void saveSignRecord(SignRecord signRecord, SignTime signTime) {
        showProgress("正在打卡...");
        SignManager.saveSignRecord(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                showProgress(false);
                MessageUtils.showErrorMessage(getActivity(), "打卡成功");
                loadAgenda();
            }

            @Override
            public void onFailure(String error) {
                showProgress(false);
                // The server's message when it sends one, otherwise a fixed text.
                JSONObject json = JSON.parseObject(error);
                if (json != null && json.get("message") != null) {
                    MessageUtils.showErrorMessage(getActivity(), json.get("message").toString());
                } else {
                    MessageUtils.showErrorMessage(getActivity(), "打卡失败");
                }
            }
        }, signRecord);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_layout:
                //消息
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException {
        List<SignTime> signTimes = JsonUtil.paseArray(data, "agendaList", SignTime.class);
        noAgendaView.setVisibility(signTimes.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.updateList(signTimes, today, amapLocation);
    }

    @Override
    public void onFailure(String error) {
        Log.i(TAG, "获取考勤日程失败:" + error);
    }
}
