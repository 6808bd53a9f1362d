/*
 * Binds a day's list of sign-in time slots to a RecyclerView. For each row it decides which panels
 * to show by comparing the current time with the slot's earliest and latest sign times and
 * checking whether the slot already has a real sign time. updateList replaces the data and
 * location and restarts a one-second handler tick that rewrites the clock text of every bound row;
 * updateLocation swaps only the location and rebinds. Tapping a sign or update panel goes through
 * saveSign. It checks the GPS distance against the slot's allowed range and then either shows a
 * dialog or builds a SignRecord and hands it to the fragment, which must be an IndexFragment for
 * that cast to succeed.
 */
package com.st.officecamp.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.st.officecamp.R;
import com.st.officecamp.activity.RetroactiveAddActivity;
import com.st.officecamp.model.SignRecord;
import com.st.officecamp.model.SignTime;
import com.st.officecamp.ui.fragment.IndexFragment;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.ViewHolder> {

    private Fragment fragment;
    /**
     * This same list is cleared and refilled by updateList; it is never replaced.
     */
    List<SignTime> agendaList = new ArrayList<>();
    boolean signRang;
    /**
     * Latest location, possibly null. When it is null, rows show no GPS address and saveSign skips
     * the distance check.
     */
    AMapLocation amapLocation;
    Handler handler;
    Runnable runnable;
    private int time = 1000; // 刷新时间(每秒1次)
    /**
     * Clock TextViews gathered on each bind for the tick to rewrite. Entries are only removed by
     * updateList, so a view bound several times is listed several times until then.
     */
    private List<View> refershtimeList;
    private String today = DateFormatter.long2YYYY_MM_DD(new Date());
    private String currentDay;
    private Map<String, String> stSignInTimeMap = new HashMap<>();
    private Context mContext;

    /**
     * Builds the tick but does not post it; the first updateList starts it. new Handler() binds to
     * the calling thread's looper, so the adapter must be created on a thread that has one,
     * normally the main thread.
     */
    public AgendaAdapter(Context context, Fragment fragment) {
        refershtimeList = new ArrayList<>();
        signRang = true;
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Stops once the fragment has left its activity, so a closed screen is not
                    // kept alive; the next updateList on its return starts the tick again.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    // The next tick is posted before the views are touched, so an exception in the
                    // loop below is caught without stopping the tick.
                    handler.postDelayed(this, time);
                    // After the first tick each clock shows HH:mm:ss, while onBindViewHolder first
                    // fills it with HH:mm.
                    for (View timeview : refershtimeList) {
                        ((TextView)timeview).setText(DateFormatter.getHHmmss(new Date()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        mContext = context;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agenda, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SignTime signTime = agendaList.get(position);
        // This runs before any branch so that a recycled holder loses the panels and slot-time
        // colour a previous row turned on. Every visibility change below only turns panels on.
        resetview(holder);

        refershtimeList.add(holder.sign_refershtime);

        holder.sign_refershtime.setText(DateFormatter.getHHmm(new Date()));
        holder.sign_time.setText(signTime.getSignTime());
        holder.sign_location.setText(signTime.getLocation());
        holder.sign_result.setText(signTime.getResultStr());
        // The result picks the badge background. A result outside these five keeps whatever
        // background the view already had, because resetview does not reset it.
        if (signTime.getReult() == SignTime.Reult.early) {
            holder.sign_result.setBackground(mContext.getResources().getDrawable(R.drawable.sign_result_early));
        } else if (signTime.getReult() == SignTime.Reult.holiday || signTime.getReult() == SignTime.Reult.leave) {
            holder.sign_result.setBackground(mContext.getResources().getDrawable(R.drawable.sign_result_leave));
        } else if (signTime.getReult() == SignTime.Reult.late) {
            holder.sign_result.setBackground(mContext.getResources().getDrawable(R.drawable.sign_result_late));
        } else if (signTime.getReult() == SignTime.Reult.miss) {
            holder.sign_result.setBackground(mContext.getResources().getDrawable(R.drawable.sign_result_absent));
        } else if (signTime.getReult() == SignTime.Reult.norma) {
            holder.sign_result.setBackground(mContext.getResources().getDrawable(R.drawable.sign_result_norma));
        }

        // A type outside these three leaves the previous row's label in place.
        if (signTime.getType() == SignTime.Type.signIn) {
            holder.sign_type.setText("-上班-");
        } else if (signTime.getType() == SignTime.Type.signOut) {
            holder.sign_type.setText("-下班-");
        }else if (signTime.getType() == SignTime.Type.businessTtrip) {
            holder.sign_type.setText("-外勤-");
        }

        Date currentdate = new Date();
        // Both bounds are parsed as yyyy-MM-dd HH:mm. The comparisons below are strict, so a
        // current time exactly equal to either bound matches neither branch and the row keeps only
        // its reset state.
        Date earliestSignTime = DateFormatter.parseDate(signTime.getEarliestSignTime(), "yyyy-MM-dd HH:mm");
        Date latestSignTime = DateFormatter.parseDate(signTime.getLatestSignTime(), "yyyy-MM-dd HH:mm");
        // Example: with earliest 08:00, latest 10:00 and now 09:15, this branch runs. With no real
        // sign time and canSign true, the sign panel and GPS address appear. At 10:30 the later
        // branch runs instead.
        if (currentdate.after(earliestSignTime) && currentdate.before(latestSignTime)) { //当前时间 (最早 ～最晚)
            if (signTime.getRealSignTime() != null) { //需要签到 并有打卡
                holder.result_layout.setVisibility(View.VISIBLE);
                holder.sign_time_layout.setVisibility(View.VISIBLE);
                holder.sign_real_time.setText(signTime.getRealSignTime());
                if (signTime.getType() == SignTime.Type.signIn || signTime.getType() == SignTime.Type.businessTtrip) {
                    // A late sign-in or field sign offers the make-up request entry and marks the
                    // real time red.
                    if (signTime.getReult() == SignTime.Reult.late) { //外勤或上班 迟到
                        holder.img_retroactive_layout.setVisibility(View.VISIBLE);
                        holder.sign_real_time.setTextColor(mContext.getResources().getColor(R.color.red));
                    }

                } else if (signTime.getType() == SignTime.Type.signOut) { //需要签到 并打了卡
                    // Inside the window, an early sign-out offers an update button that signs
                    // again through saveSign. After the window closes, the make-up entry is
                    // offered instead.
                    if (signTime.getReult() == SignTime.Reult.early) { //下班 早退
                        holder.sign_time.setTextColor(mContext.getResources().getColor(R.color.needsign_time));
                        holder.sign_real_time.setTextColor(mContext.getResources().getColor(R.color.red));
                        holder.img_update_layout.setVisibility(View.VISIBLE);
                        holder.img_update_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveSign(signTime);
                            }
                        });
                    }

                }
            } else { //需要签到 需要打卡
                // Slots that cannot be signed show nothing extra while the window is open.
                if (signTime.isCanSign()) {
                    holder.signrecord_layout.setVisibility(View.VISIBLE);
                    holder.sign_gps_location_layout.setVisibility(View.VISIBLE);
                    if (amapLocation != null) {
                        holder.sign_gps_location.setText("" + amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet()
                                + amapLocation.getAoiName());
                    }
                    holder.sign_time.setTextColor(mContext.getResources().getColor(R.color.needsign_time));
                }
            }
        } else if (currentdate.after(latestSignTime)) { //当前时间 > 最晚时间
            // Once the window has passed, the result badge shows whether or not the slot was
            // signed.
            holder.result_layout.setVisibility(View.VISIBLE);
            if (signTime.getRealSignTime() != null) { //需要签到 并有打卡
                holder.sign_time_layout.setVisibility(View.VISIBLE);
                holder.sign_real_time.setText(signTime.getRealSignTime());
                if (signTime.getType() == SignTime.Type.signIn || signTime.getType() == SignTime.Type.businessTtrip) { //外勤或上班
                    if (signTime.getReult() == SignTime.Reult.late) { //迟到
                        holder.img_retroactive_layout.setVisibility(View.VISIBLE);
                        holder.sign_real_time.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                } else if (signTime.getType() == SignTime.Type.signOut) { //下班
                    if (signTime.getReult() == SignTime.Reult.early) {  //早退
                        holder.img_retroactive_layout.setVisibility(View.VISIBLE);
                        holder.sign_real_time.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                }
            } else {
                // An unsigned slot whose window has passed offers only the make-up entry.
                holder.img_retroactive_layout.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are attached on every bind. They can only fire when the panel has been made
        // visible above, since resetview leaves it GONE.
        holder.signrecord_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSign(signTime);
            }
        });

        holder.img_retroactive_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The make-up screen starts with no extras, so nothing about this slot is passed
                // to it.
                Intent intent = new Intent(mContext, RetroactiveAddActivity.class);
                mContext.startActivity(intent);
            }
        });

        // The footer appears only under the last row, and only once that slot's window has passed
        // or it has been signed.
        if (position == agendaList.size() - 1) {
            if (currentdate.after(latestSignTime) || signTime.getRealSignTime() != null) {
                holder.foot_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * rang stays 0 when the location or either slot coordinate is missing, and 0 never exceeds a
     * range, so the record is saved. The slot coordinates must be numeric strings, or
     * Float.parseFloat throws. Example: an allowed range of 300 with a measured distance of 450
     * shows the dialog, while 200 saves. A null allowed range skips the check entirely.
     */
    public void saveSign(SignTime signTime) {
        float rang = 0;
        if(amapLocation!=null&&signTime.getLatitude()!=null&&signTime.getLongitude()!=null){
            // The arguments follow getcalculateLineDistance's longitude-first order, and the
            // doubles are narrowed to float.
            rang = getcalculateLineDistance((float) amapLocation.getLongitude(), (float) amapLocation.getLatitude(),
                    Float.parseFloat(signTime.getLongitude()),
                    Float.parseFloat(signTime.getLatitude()));
        }
        if (signTime.getAllowSignRange() != null &&
                signTime.getAllowSignRange() < rang) { //超出签到范围;
            showNotSignRangDialog();
        } else {
            SignRecord signRecord = new SignRecord();
            signRecord.setEmployeeId(AccountUtil.getLoginUser().getEmployeeId());
            // Every record built here is tagged as a gps sign.
            signRecord.setType(SignRecord.Type.gps.name());
            // Without a location, the record is handed on with no address or coordinates.
            if(amapLocation!=null){
                signRecord.setLocation("" + amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet()
                        + amapLocation.getAoiName());
                signRecord.setLatitude(amapLocation.getLatitude() + "");
                signRecord.setLongitude(amapLocation.getLongitude() + "");
            }

            ((IndexFragment) fragment).saveSignRecord(signRecord, signTime);
        }
    }

    /**
     * The dialog has a single dismiss button and no listener, so dismissing it saves nothing.
     */
    public void showNotSignRangDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示").setMessage("不在考勤范围内").setNegativeButton("我知道了", null).show();
    }

    /**
     * Rebinding every row refreshes the GPS address text, and later range checks use the new
     * position. The clock tick is left running as it was.
     */
    public void updateLocation(AMapLocation amapLocation) {
        this.amapLocation = amapLocation;
        notifyDataSetChanged();
    }

    /**
     * Hides every optional panel and restores the normal slot-time colour. The colour of
     * sign_real_time and the badge background are not reset here.
     */
    public void resetview(ViewHolder holder) {
        holder.sign_time_layout.setVisibility(View.GONE);
        holder.img_update_layout.setVisibility(View.GONE);
        holder.img_retroactive_layout.setVisibility(View.GONE);
        holder.signrecord_layout.setVisibility(View.GONE);
        holder.sign_gps_location_layout.setVisibility(View.GONE);
        holder.result_layout.setVisibility(View.GONE);
        holder.foot_layout.setVisibility(View.GONE);
        holder.sign_time.setTextColor(mContext.getResources().getColor(R.color.notneedsign_time));
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id. This does not matter while stable ids stay off, which is
        // RecyclerView's default.
        return -1;
    }

    @Override
    public int getItemCount() {
        return agendaList.size();
    }

    /**
     * The clock list is cleared along with the data, because the rebind that follows adds the
     * fresh clock views again.
     */
    public void updateList(List<SignTime> signTimes, String day, AMapLocation amapLocation) {
        this.currentDay = day;
        this.amapLocation = amapLocation;
        stSignInTimeMap.clear();
        refershtimeList.clear();
        agendaList.clear();
        agendaList.addAll(signTimes);
        // A pending post is removed first, so repeated updates keep a single one-second tick.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, time);
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once when the item is inflated, so later binds reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout signLayout;

        private TextView sign_time, sign_real_time, sign_location, sign_gps_location, sign_refershtime, sign_result,sign_type;
        private LinearLayout result_layout, img_retroactive_layout, img_update_layout, foot_layout;
        private RelativeLayout sign_time_layout, signrecord_layout, sign_gps_location_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            signLayout = (LinearLayout)itemView.findViewById(R.id.sign_layout);
            sign_time = (TextView)itemView.findViewById(R.id.sign_time);
            sign_real_time = (TextView)itemView.findViewById(R.id.sign_real_time);
            sign_time_layout = (RelativeLayout)itemView.findViewById(R.id.sign_time_layout);
            sign_location = (TextView)itemView.findViewById(R.id.sign_location);
            img_retroactive_layout = (LinearLayout)itemView.findViewById(R.id.img_retroactive_layout);
            img_update_layout = (LinearLayout)itemView.findViewById(R.id.img_update_layout);
            signrecord_layout = (RelativeLayout)itemView.findViewById(R.id.signrecord_layout);
            sign_refershtime = (TextView)itemView.findViewById(R.id.sign_refershtime);
            sign_gps_location_layout = (RelativeLayout)itemView.findViewById(R.id.sign_gps_location_layout);
            sign_gps_location = (TextView)itemView.findViewById(R.id.sign_gps_location);
            result_layout = (LinearLayout)itemView.findViewById(R.id.result_layout);
            sign_result = (TextView)itemView.findViewById(R.id.sign_result);
            sign_type = (TextView)itemView.findViewById(R.id.sign_type);
            foot_layout = (LinearLayout)itemView.findViewById(R.id.foot_layout);
        }
    }

    // 计算距离
    public float getcalculateLineDistance(float longIn1, float latIn1, float longIn2, float latIn2) {
        // LatLng takes latitude first, so the arguments are reordered from this method's
        // longitude-first parameters. Any exception yields 0, which saveSign treats as within
        // range.
        try {
            LatLng start = new LatLng(latIn1, longIn1);
            LatLng end = new LatLng(latIn2, longIn2);
            return AMapUtils.calculateLineDistance(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
