/*
 * Shows shift definitions and lets the user open or delete them. A tap starts ShiftTimeActivity
 * for the shift; a long press opens a dialog offering deletion or ShiftScheduleListActivity, both
 * keyed by the shift id. Deletion is a two-step handoff through the longClickPosition field: the
 * long press records the row, and the dialog's delete button calls deleteShift. That
 * method sends the request through ShiftManager and removes the row on success. The context must
 * be a BaseActivity, and a ShiftListActivity once the list empties.
 */
package com.st.officecamp.ui.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.BaseActivity;
import com.st.officecamp.activity.ShiftListActivity;
import com.st.officecamp.activity.ShiftScheduleListActivity;
import com.st.officecamp.activity.ShiftTimeActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ShiftManager;
import com.st.officecamp.model.Shift;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ShiftAdapter extends RecyclerView.Adapter<ShiftAdapter.ViewHolder> {

    Context mContext;
    OnScrollToBottomListener mListener;
    List<Shift> shiftList = new ArrayList<>();
    /**
     * Row chosen by the latest long press, or -1 when no delete is pending. It is set by the
     * long-press handler and cleared after the server answers.
     */
    private int longClickPosition = -1;

    public ShiftAdapter(Context context, OnScrollToBottomListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_shift, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Shift shift = shiftList.get(position);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShiftTimeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shiftId", shift.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // Returning true consumes the long press, so the card's normal click does not also fire
        // and start ShiftTimeActivity.
        holder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // the bound position goes stale once earlier items are removed
                longClickPosition = holder.getAdapterPosition();
                final Dialog deleteDialog = new AlertDialog.Builder(mContext).create();
                deleteDialog.setCanceledOnTouchOutside(true);
                // The window content is set after show(), so the custom dialog_shiftlist layout
                // replaces the one AlertDialog installs when it is first shown.
                deleteDialog.show();
                Window window = deleteDialog.getWindow();
                window.setContentView(R.layout.dialog_shiftlist);
                deleteDialog.setCanceledOnTouchOutside(true);
                TextView delete = (TextView) window.findViewById(R.id.delete);
                TextView manager_schedule = (TextView) window.findViewById(R.id.manager_sschedule);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteShift reads longClickPosition, which this long press set
                        // before the dialog opened.
                        deleteShift();
                        deleteDialog.dismiss();
                    }
                });
                manager_schedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ShiftScheduleListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("shiftId", shift.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        deleteDialog.dismiss();
                    }
                });
                return true;
            }
        });
        holder.name.setText(shift.getName());
        // A date-type cycle shows its day count with a day suffix, so 7 gives "7天". Any other type
        // shows a fixed one-week label.
        if (shift.getCycletype() == Shift.Cycletype.date) {
            holder.cycNum.setText(shift.getCycledays() + "天");
        } else {
            holder.cycNum.setText("一周");
        }
        // A missing flex time is shown as zero minutes: null gives "0分钟" and 15 gives "15分钟".
        holder.flexTime.setText(shift.getFlextime() == null ? "0" + "分钟" : shift.getFlextime() + "分钟");
        holder.shiftTime.setText(shift.getCreatetimeStr());
        // Requests the next page only while binding the last row; with 12 shifts that is position
        // 11.
        if (shiftList.size() - position <= 1) {
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }


    @Override
    public int getItemCount() {
        return shiftList.size();
    }

    /**
     * Appends when loadmore is true. Otherwise it takes the passed list itself as shiftList, so a
     * fresh first page replaces everything. The whole list is then redrawn.
     */
    public void insertAtBack(List<Shift> shifts, boolean loadmore) {
        if (loadmore) {
            shiftList.addAll(shifts);
        } else {
            shiftList = shifts;
        }
        notifyDataSetChanged();
    }

    /**
     * The request is sent, with the progress bar shown, only when a long press has recorded a row.
     */
    public void deleteShift() {
        if (longClickPosition >= 0) {
            ((BaseActivity) mContext).showProgressBar(true, "正在删除...");
            // The shift is read now, before the request, so its id comes from the row that was
            // long-pressed.
            final Shift shift = shiftList.get(longClickPosition);
            ShiftManager.deleteShift(new HttpRequestHandler() {
                @Override
                public void onSuccess(String response) throws UnsupportedEncodingException {
                    ((BaseActivity) mContext).showProgressBar(false);
                    // The deleted shift's row is found again by its id, since the list may have
                    // been refreshed or another delete started meanwhile.
                    for (int i = 0; i < shiftList.size(); i++) {
                        if (shiftList.get(i).getId().equals(shift.getId())) {
                            removeItem(i);
                            break;
                        }
                    }
                    longClickPosition = -1;
                    // When the last shift is gone, the host ShiftListActivity is told through
                    // setWuBanCi, which requires the context to be that activity.
                    if (shiftList.size() == 0) {
                        ((ShiftListActivity) mContext).setWuBanCi();
                    }
                }

                @Override
                public void onFailure(String error) {
                    ((BaseActivity) mContext).showProgressBar(false);
                    // Uses the server's "message" field from the error body when present, and a
                    // generic deletion-failed text otherwise. The pending position is cleared
                    // either way.
                    String msg = (String) JsonUtil.get(error, "message");
                    if (msg != null) MessageUtils.showErrorMessage(mContext, msg);
                    else MessageUtils.showErrorMessage(mContext, "删除失败");
                    longClickPosition = -1;
                }
            }, shift.getId());
        }
    }

    /**
     * notifyItemRemoved updates only that row instead of redrawing all rows. The list must already
     * be shorter when it is called.
     */
    public void removeItem(int position) {
        shiftList.remove(position);
        notifyItemRemoved(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView name;
        public TextView cycNum;
        public TextView flexTime;
        public TextView shiftTime;

        public ViewHolder(View view) {
            super(view);
            card = (LinearLayout) view.findViewById(R.id.shift_layout);
            name = (TextView) view.findViewById(R.id.shift_name);
            cycNum = (TextView) view.findViewById(R.id.cyNum);
            shiftTime = (TextView) view.findViewById(R.id.shift_time);
            flexTime = (TextView) view.findViewById(R.id.flextime);

        }
    }


}
