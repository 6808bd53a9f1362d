/*
 * Lists shift schedule entries, each showing a member's name, photo, time range and location, and
 * lets one be deleted by long press. The long press records the row in longClickPosition and opens
 * a dialog whose delete button uses the adapter itself as its click listener. onClick then calls
 * deleteShiftSchedule, which dismisses the dialog, sends the request through ShiftManager and
 * removes the row on success. The dialog is kept in a field so both the click path and the request
 * callbacks can dismiss it.
 */
package com.st.officecamp.ui.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.activity.BaseActivity;
import com.st.officecamp.activity.ShiftScheduleListActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ShiftManager;
import com.st.officecamp.model.ShiftSchedule;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ShiftScheduleAdapter extends RecyclerView.Adapter<ShiftScheduleAdapter.ViewHolder>
        implements View.OnClickListener {

    Context mContext;
    OnScrollToBottomListener mListener;
    List<ShiftSchedule> shiftScheduleList = new ArrayList<>();
    /**
     * Index of the row picked by the latest long press, or -1 when none. It is read by
     * onItemLongClick and deleteShiftSchedule and reset after the server answers.
     */
    private int longClickPosition = -1;
    /**
     * The most recent dialog built by showLongClickDialog; each long press replaces it.
     */
    private Dialog deleteDialog = null;

    public ShiftScheduleAdapter(Context context, OnScrollToBottomListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_shiftschedule, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ShiftSchedule shiftSchedule = shiftScheduleList.get(position);
        holder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // the bound position goes stale once earlier items are removed
                longClickPosition = holder.getAdapterPosition();
                // Returns whether the press was consumed. It is true once a dialog is shown, and
                // false when the position is -1, which getAdapterPosition returns for a row no
                // longer in the adapter.
                return onItemLongClick();
            }
        });
        // A load is only requested for a real address; a null or empty logo shows the default
        // avatar, so a recycled holder does not keep another member's photo.
        if (!TextUtils.isEmpty(shiftSchedule.getMemberLogo()))
            ImageLoader.getInstance().displayImage(shiftSchedule.getMemberLogo(), holder.employeeImgLogo);
        else
            holder.employeeImgLogo.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my));
        holder.employeeName.setText(shiftSchedule.getMemberName());
        // Joins the start and end strings with " - " into one range.
        holder.bewDate.setText(shiftSchedule.getStarttimeStr() + " - " + shiftSchedule.getEndtimeStr());
        holder.location.setText(shiftSchedule.getLocation());
        // Last-row trigger: with 15 entries, only position 14 (15 - 14 = 1) requests the next
        // page.
        if (shiftScheduleList.size() - position <= 1) {
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }


    @Override
    public int getItemCount() {
        return shiftScheduleList.size();
    }

    /**
     * Appends when loadmore is true. Otherwise the passed list itself becomes the backing list.
     * Either way the whole list redraws.
     */
    public void insertAtBack(List<ShiftSchedule> schedules, boolean loadmore) {
        if (loadmore) {
            shiftScheduleList.addAll(schedules);
        } else {
            shiftScheduleList = schedules;
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        shiftScheduleList.remove(position);
        notifyItemRemoved(position);
    }

    public boolean onItemLongClick() {
        boolean isConsume = false;
        if (longClickPosition >= 0) {
            showLongClickDialog();
            isConsume = true;
        }
        return isConsume;
    }

    /**
     * The content view is set after show(), so the dialog_delete layout replaces the one
     * AlertDialog installs when shown. The adapter's own onClick handles the delete button.
     */
    public void showLongClickDialog() {
        deleteDialog = new AlertDialog.Builder(mContext).create();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
        Window window = deleteDialog.getWindow();
        window.setContentView(R.layout.dialog_delete);
        TextView delete = (TextView) window.findViewById(R.id.delete);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the delete button reaches here, because showLongClickDialog registers this adapter
        // on that one view.
        switch (v.getId()) {
            case R.id.delete:
                deleteShiftSchedule();
                break;
            default:
                break;
        }
    }

    public void deleteShiftSchedule() {
        // Closes the dialog first so it is gone while the progress bar shows; the callbacks
        // dismiss it again.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        ((BaseActivity) mContext).showProgressBar(true, "正在删除...");

        if (longClickPosition >= 0) {
            // Read before the request, so the id comes from the long-pressed row.
            final ShiftSchedule shiftSchedule = shiftScheduleList.get(longClickPosition);
            ShiftManager.deleteShiftSchedule(new HttpRequestHandler() {
                @Override
                public void onSuccess(String response) throws UnsupportedEncodingException {
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    ((BaseActivity) mContext).showProgressBar(false);
                    // Removes the row of the entry that was deleted, wherever it now is; the shared
                    // longClickPosition may have changed while the request ran.
                    int position = shiftScheduleList.indexOf(shiftSchedule);
                    if (position >= 0) {
                        removeItem(position);
                    }
                    // An empty list is reported to the host ShiftScheduleListActivity through
                    // setWuBanCi, so the context must be that activity.
                    if (shiftScheduleList.size() == 0) {
                        ((ShiftScheduleListActivity) mContext).setWuBanCi();
                    }
                    longClickPosition = -1;
                }

                @Override
                public void onFailure(String error) {
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    ((BaseActivity) mContext).showProgressBar(false);
                    longClickPosition = -1;
                    // Every failure shows the same generic deletion-failed message.
                    MessageUtils.showErrorMessage(mContext, "删除失败");
                }
            }, shiftSchedule.getId());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public ImageView employeeImgLogo;
        public TextView employeeName;
        public TextView bewDate;
        public TextView location;
        public ViewHolder(View view) {
            super(view);
            card = (LinearLayout) view.findViewById(R.id.ss_layout);
            employeeName = (TextView) view.findViewById(R.id.employee_name);
            employeeImgLogo = (ImageView) view.findViewById(R.id.employee_imglogo);
            location = (TextView) view.findViewById(R.id.location);
            bewDate = (TextView) view.findViewById(R.id.ss_bew_date);

        }
    }


}
