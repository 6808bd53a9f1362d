/*
 * Shows ProcessDealing records as cards in a RecyclerView, in one of two layouts chosen by the
 * kind of listener passed in. When the listener is an ApplyProcessFragment, each card shows the
 * user's own request with a fixed icon per process type and its status in process_type. Otherwise
 * it shows the employee's avatar and name, the type in process_type and the status in
 * process_status. insertAtBack fills or extends the list, and tapping a card opens
 * ProcessHandleActivity for that record.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.activity.ProcessHandleActivity;
import com.st.officecamp.model.ProcessDealing;
import com.st.officecamp.ui.fragment.ApplyProcessFragment;
import com.st.officecamp.util.OnScrollToBottomListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ViewHolder> {
    /**
     * Rows in display order; starts empty and changes only through insertAtBack, so getItemCount
     * is 0 until the first call.
     */
    List<ProcessDealing> processList;
    Context mContext;
    /**
     * Read only by the instanceof test in onBindViewHolder to pick the layout; this adapter never
     * calls onLoadMore on it.
     */
    OnScrollToBottomListener mListener;

    public ApplyAdapter(Context context, OnScrollToBottomListener mListener) {
        processList = new ArrayList<>();
        mContext = context;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProcessDealing process = processList.get(position);
        // A new click listener is set on every bind, so a recycled card opens the record now at
        // its position, captured in the final local process, not an earlier one.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProcessHandleActivity.class);
                Bundle bundle = new Bundle();
                // The record's id under the "processId" key is the only data handed to
                // ProcessHandleActivity.
                bundle.putString("processId", process.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // Applicant mode: an icon per type replaces the avatar, and the status goes into
        // process_type; process_status is not set in this branch.
        if (mListener instanceof ApplyProcessFragment) {
            // Types are matched by comparing toString of the record's type with that of each
            // Process.ProcessType constant; a trip record fails the leave test and gets the travel
            // icon. A type matching none of leave, trip, otwork or retroActive leaves the image
            // and title as the recycled holder last had them.
            if (process.getProcessType().toString().equals(com.st.officecamp.model.Process.ProcessType.leave.toString())) {
                holder.process_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.leave));
                holder.process_title.setText("我的请假申请");
            } else if (process.getProcessType().toString().equals(com.st.officecamp.model.Process.ProcessType.trip.toString())) {
                holder.process_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.travel));
                holder.process_title.setText("我的外勤申请");
            } else if (process.getProcessType().toString().equals(com.st.officecamp.model.Process.ProcessType.otwork.toString())) {
                holder.process_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ot));
                holder.process_title.setText("我的加班申请");
            } else if (process.getProcessType().toString().equals(com.st.officecamp.model.Process.ProcessType.retroActive.toString())) {
                holder.process_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.retroactive));
                holder.process_title.setText("我的补签申请");
            }
            // Only processing, dealed and canceled map to a label; any other status keeps the old
            // text.
            if (process.getProcessStatus().toString().equals(com.st.officecamp.model.Process.ProcessStatus.processing.toString())) {
                holder.process_type.setText("审批中");
            } else if (process.getProcessStatus().toString().equals(com.st.officecamp.model.Process.ProcessStatus.dealed.toString())) {
                holder.process_type.setText("已审批");
            } else if (process.getProcessStatus().toString().equals(com.st.officecamp.model.Process.ProcessStatus.canceled.toString())) {
                holder.process_type.setText("取消");
            }

        } else {
            // Other mode: Universal Image Loader fetches the avatar asynchronously from the logo
            // path, and the default drawable is set when there is no path so a reused holder does
            // not keep another employee's picture.
            if (process.getEmployeeLogoPath() != null) {
                ImageLoader.getInstance().displayImage(process.getEmployeeLogoPath(), holder.process_img);
            } else {
                holder.process_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my));
            }
            // The title joins the employee name with a per-type suffix, and process_type gets the
            // matching type label.
            if (process.getProcessType().toString().equals(com.st.officecamp.model.Process.ProcessType.leave.toString())) {
                holder.process_title.setText(process.getEmployeeName() + "的请假申请");
                holder.process_type.setText("类型：请假");
            } else if (process.getProcessType().toString().equals(com.st.officecamp.model.Process.ProcessType.trip.toString())) {
                holder.process_title.setText(process.getEmployeeName() + "的外勤申请");
                holder.process_type.setText("类型：外勤");
            } else if (process.getProcessType().toString().equals(com.st.officecamp.model.Process.ProcessType.otwork.toString())) {
                holder.process_title.setText(process.getEmployeeName() + "的加班申请");
                holder.process_type.setText("类型：加班");
            } else if (process.getProcessType().toString().equals(com.st.officecamp.model.Process.ProcessType.retroActive.toString())) {
                holder.process_title.setText(process.getEmployeeName() + "的补签申请");
                holder.process_type.setText("类型：补签");
            }

            // Here the status label goes to process_status, and processing gets different wording
            // than in applicant mode.
            if (process.getProcessStatus().toString().equals(com.st.officecamp.model.Process.ProcessStatus.processing.toString())) {
                holder.process_status.setText("等待审批");
            } else if (process.getProcessStatus().toString().equals(com.st.officecamp.model.Process.ProcessStatus.dealed.toString())) {
                holder.process_status.setText("已审批");
            } else if (process.getProcessStatus().toString().equals(com.st.officecamp.model.Process.ProcessStatus.canceled.toString())) {
                holder.process_status.setText("取消");
            }

        }
        holder.createDate.setText(process.getCreateDateStr());

    }

    @Override
    public int getItemCount() {
        return processList.size();
    }


    /**
     * With isAddMore true the rows are appended; otherwise the adapter keeps the passed list
     * object itself, so later appends go into that same list. Both cases redraw every row through
     * notifyDataSetChanged.
     */
    public void insertAtBack(List<ProcessDealing> processList, boolean isAddMore) {
        if (isAddMore) {
            this.processList.addAll(processList);
        } else {
            this.processList = processList;
        }
        notifyDataSetChanged();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout card;
        public TextView process_title, process_status;
        public TextView    createDate, process_type;
        public ImageView unread_pic;
        //personal_pic
        public CircleImageView process_img;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binds only set content; the casts need
            // item_process to hold these ids with these view types.
            card = (FrameLayout) itemView.findViewById(R.id.card_container);
            process_title = (TextView) itemView.findViewById(R.id.process_title);
            process_status = (TextView) itemView.findViewById(R.id.process_status);
            process_type = (TextView) itemView.findViewById(R.id.process_type);
            createDate = (TextView) itemView.findViewById(R.id.createDate);
            process_img = (CircleImageView) itemView.findViewById(R.id.process_img);
            unread_pic = (ImageView) itemView.findViewById(R.id.unread_pic);
        }

    }


}
