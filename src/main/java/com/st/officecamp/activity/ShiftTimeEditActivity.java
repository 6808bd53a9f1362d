/*
 * Edits the list of time ranges for one cycle day of a shift. onCreate reads the shift id and
 * cycle number from the intent, then getList fetches the existing ranges. onSuccess turns each one
 * into a row through bindView. Every row's ViewHolder is kept in viewHolderList. Tapping a begin
 * or end field opens a 24-hour time picker that writes back into that field. Long-pressing a row
 * offers deletion, and the add area appends a row spanning the next hour. The submit menu item
 * collects all rows into a CyNumSTime and sends it with ShiftManager.updateCySTime. On success the
 * activity is closed through AppManager.
 */
package com.st.officecamp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ShiftManager;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.model.CyNumSTime;
import com.st.officecamp.model.ShiftTime;
import com.st.officecamp.util.DateFormatter;
import com.st.officecamp.util.ErrorHelper;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShiftTimeEditActivity extends SwipeBackActivity implements View.OnClickListener,HttpRequestHandler {

    private String shiftId;
    private String cyNum;

    private LinearLayout stListView;
    private LinearLayout stAddView;

    private TextView cyNumView;

    /**
     * The single source saveSt reads from. It must mirror the rows shown in stListView. bindView
     * adds to both, and the delete dialog removes from both.
     */
    List<ViewHolder> viewHolderList = new ArrayList<ViewHolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shifttime_edit);

        stListView = (LinearLayout) super.findViewById(R.id.stlist_layout);
        cyNumView = (TextView) super.findViewById(R.id.cyNum);

        stAddView = (LinearLayout) super.findViewById(R.id.stadd_layout);
        stAddView.setOnClickListener(this);

        // The intent must supply "shiftId", "cyNum" and "cyNumStr". The first two key the fetch
        // and the save, and the third is only displayed.
        shiftId = getIntent().getExtras().getString("shiftId");
        cyNum = getIntent().getExtras().getString("cyNum");
        String cyNumStr = getIntent().getExtras().getString("cyNumStr");

        cyNumView.setText(cyNumStr);
        getList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu from the res
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //响应菜单操作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_update:
                // The item is still passed to super, so saving does not stop default menu
                // handling.
                saveSt();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the whole set of rows for this cycle day, each marked available and stamped with this
     * shift id and cycle number. The texts are sent exactly as shown in the fields. An empty
     * viewHolderList sends an empty list.
     */
    public void saveSt() {
        CyNumSTime cyNumSTime = new CyNumSTime();
        cyNumSTime.setShiftId(shiftId);
        cyNumSTime.setCyclenum(cyNum);

        List<ShiftTime> shiftTimeList = new ArrayList<ShiftTime>();
        for (ViewHolder holder : viewHolderList) {
            ShiftTime shiftTime = new ShiftTime();
            shiftTime.setShiftId(shiftId);
            shiftTime.setCyclenum(cyNum);
            shiftTime.setStarttime(holder.beginTimeView.getText().toString());
            shiftTime.setEndtime(holder.endTimeView.getText().toString());
            shiftTime.setStatus(ShiftTime.Status.available);
            shiftTimeList.add(shiftTime);
        }

        cyNumSTime.setShiftTimeList(shiftTimeList);

        showProgressBar(true, "保存中...");
        ShiftManager.updateCySTime(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {
                showProgressBar(false);
                MessageUtils.showErrorMessage(ShiftTimeEditActivity.this, "保存成功");
                // Closes the activity through AppManager once the server accepts the save.
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onFailure(String errorMsg) throws InterruptedException {
                showProgressBar(false);
                // errorMsg is read as JSON for an "errorCode". If it is absent, a generic failure
                // message is shown. If it is present, it is cast to Integer, and a message appears
                // only when it equals ErrorHelper.SHIFTTIME_OVERLAP.
                Object errorcode = JsonUtil.get(errorMsg,"errorCode");
                if(errorcode == null){
                    MessageUtils.showErrorMessage(ShiftTimeEditActivity.this, "保存失败");
                }else{
                    if (((Integer) errorcode).equals(ErrorHelper.SHIFTTIME_OVERLAP)) {
                        MessageUtils.showErrorMessage(ShiftTimeEditActivity.this, "存在重叠的时间段");
                    }
                }
            }
        }, cyNumSTime);

    }

    /**
     * Called once from onCreate. Each response appends rows rather than replacing them.
     */
    public void getList() {
        showProgressBar(true);
        ShiftManager.getSTimeByCyNum(this, shiftId, cyNum);
    }

    public void renderList(List<ShiftTime> stList) {

        if(stList != null){
            for(ShiftTime shiftTime : stList){
                bindView(shiftTime);
            }

        }
    }

    /**
     * Inflates one row into stListView and registers its holder. It fills the two time texts from
     * the ShiftTime. It then wires the row's listeners, which capture this holder so edits and
     * deletion act on the right row.
     */
    public void bindView(ShiftTime shiftTime) {
        View stItemView = LayoutInflater.from(this).inflate(R.layout.item_shifttime, stListView, false);
        final ViewHolder holder = new ViewHolder(stItemView);
        viewHolderList.add(holder);
        stListView.addView(stItemView);
        holder.beginTimeView.setText(shiftTime.getStarttime());
        holder.endTimeView.setText(shiftTime.getEndtime());

        holder.beginTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdatetimepick(holder.beginTimeView);
            }
        });

        holder.endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdatetimepick(holder.endTimeView);
            }
        });

        holder.stlayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showLongClickDialog(holder);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.stadd_layout :
                addSt();
                break;
        }
    }

    /**
     * The dialog's delete action removes the row from both the layout and viewHolderList, so a
     * later saveSt no longer sends it.
     */
    public void showLongClickDialog(final ViewHolder holderToRemove){
        final Dialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.show();
        final Window window = deleteDialog.getWindow();
        window.setContentView(R.layout.dialog_delete);
        final TextView deleteView = (TextView) window.findViewById(R.id.delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stListView.removeView(holderToRemove.stlayout);
                viewHolderList.remove(holderToRemove);
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Opens a 24-hour TimePicker preset to the current hour. Confirming writes the chosen time
     * into target, and saveSt later reads it from there. Cancelling leaves target unchanged.
     */
    public void showdatetimepick(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.hour_time_dialog, null);
        final TimePicker timePicker = (TimePicker) view
                .findViewById(R.id.timePicker);
        calendar.setTimeInMillis(System.currentTimeMillis());
        timePicker.setIs24HourView(true);

        timePicker.setCurrentHour(calendar.getTime().getHours());

        builder.setView(view);
        builder.setTitle("设置时间");
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                // Zero-pads both parts. For example, hour 9 and minute 5 become "09:05".
                sb.append(String.format("%02d:%02d",
                        timePicker.getCurrentHour(), timePicker
                                .getCurrentMinute()));

                target.setText(sb);
                dialog.cancel();
            }
        });

        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Appends a new row whose start is the current time and whose end is one hour later, both
     * formatted by DateFormatter.getHHmm. Near midnight the added hour rolls into the next day.
     */
    public void addSt() {

        ShiftTime shiftTime = new ShiftTime();
        shiftTime.setCyclenum(cyNum);
        shiftTime.setShiftId(shiftId);

        Calendar calendar = Calendar.getInstance();

        shiftTime.setStarttime(DateFormatter.getHHmm(calendar.getTime()));

        calendar.add(Calendar.HOUR_OF_DAY, 1);

        shiftTime.setEndtime(DateFormatter.getHHmm(calendar.getTime()));


        bindView(shiftTime);
    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {
        showProgressBar(false);
        // The response's "shiftTimeList" array supplies the rows. A null list adds nothing,
        // because renderList checks for it.
        List<ShiftTime> shiftTimeList = JsonUtil.paseArray(data, "shiftTimeList", ShiftTime.class);
        renderList(shiftTimeList);
    }

    @Override
    public void onFailure(String errorMsg) throws InterruptedException {
        showProgressBar(false);
    }


    /**
     * Holds one row's views, found by id in the inflated item, so the listeners and saveSt can
     * reach them without further lookups.
     */
    public class ViewHolder {
        LinearLayout stlayout;
        TextView beginTimeView;
        TextView endTimeView;
        RelativeLayout endTimeLayout;
        RelativeLayout beginTimeLayout;

        public ViewHolder(View view) {
            stlayout = (LinearLayout) view.findViewById(R.id.st_layout);
            beginTimeView = (TextView) view.findViewById(R.id.begin_time);
            endTimeView = (TextView) view.findViewById(R.id.end_time);
            beginTimeLayout = (RelativeLayout) view.findViewById(R.id.begin_time_layout);
            endTimeLayout = (RelativeLayout) view.findViewById(R.id.end_time_layout);
        }

    }
}
