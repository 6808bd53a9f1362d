/*
 * Renders the history of a process flow as a timeline, one row per ProcessFlowRecordVO. A record
 * carrying a level takes one branch, and level "1" gets a submission title naming the submitter or
 * "me". A record without a level is a handling step: its title says who approved or rejected it,
 * or whom it is waiting on, and it may show a deal message. The last row in the list shows its
 * marker view. update refills the list in place and redraws.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.activity.ProcessHandleActivity;
import com.st.officecamp.model.ProcessFlowRecordVO;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.ValidationUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FlowRecordAdapter extends RecyclerView.Adapter<FlowRecordAdapter.ViewHolder> {
    /**
     * Created once and refilled in place by update.
     */
    List<ProcessFlowRecordVO> memberLevelList = new ArrayList<>();
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card_container;
        public CircleImageView record_img;
        public TextView record_title;
        public TextView record_desc;
        public TextView record_time;
        public View item_height;
        public View view;

        public ViewHolder(View itemView) {
            super(itemView);
            card_container = (LinearLayout) itemView.findViewById(R.id.card_container);
            record_img = (CircleImageView) itemView.findViewById(R.id.record_img);
            record_time = (TextView) itemView.findViewById(R.id.record_time);
            record_title = (TextView) itemView.findViewById(R.id.record_title);
            record_desc = (TextView) itemView.findViewById(R.id.record_desc);
            view = itemView.findViewById(R.id.view);
            item_height = itemView.findViewById(R.id.item_height);
        }
    }


    public FlowRecordAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_record, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ProcessFlowRecordVO memberLevel = memberLevelList.get(i);
        // Rows with a level and rows without one take separate branches; only the second can show
        // a deal message.
        if (memberLevel.getLevel() != null) {
            if (memberLevel.getLevel().equals("1")) {
                if (context instanceof ProcessHandleActivity) {
                    viewHolder.record_title.setText(memberLevel.getDealUserName() + "提交申请");
                } else {
                    viewHolder.record_title.setText("我提交申请");
                }
                viewHolder.record_desc.setVisibility(View.GONE);
                viewHolder.record_desc.setText("");
                ImageLoader.getInstance().displayImage(memberLevel.getDealUserHeadImageUrl(), viewHolder.record_img);
            }
            // The description is hidden on every levelled row, whatever the level, so a recycled
            // holder drops text left from an earlier binding.
            viewHolder.record_desc.setVisibility(View.GONE);
            viewHolder.record_desc.setText("");
            // size - 1 <= i holds only for the last row. With 3 records, i = 2 shows the marker
            // view and uses colour #0077d1, while i = 0 and 1 hide it and use black.
            if (memberLevelList.size() - 1 <= i) {
                viewHolder.view.setVisibility(View.VISIBLE);
                viewHolder.record_title.setTextColor(Color.parseColor("#0077d1"));
            } else {
                viewHolder.view.setVisibility(View.GONE);
                viewHolder.record_title.setTextColor(Color.parseColor("#ff000000"));
            }
        } else {
            ImageLoader.getInstance().displayImage(memberLevel.getDealUserHeadImageUrl(), viewHolder.record_img);
            String title = "";
            // A dealt record is titled with the handler's name plus the verdict. Denied adds
            // "拒绝申请" ("rejected the application"), and either passed status adds "同意申请" ("approved
            // the application"). Any other deal status leaves just the name.
            if (memberLevel.getStatus().equals(ProcessFlowRecordVO.Status.dealed.toString())) {
                title += memberLevel.getDealUserName();
                viewHolder.record_title.setTextColor(Color.parseColor("#ff000000"));
                viewHolder.record_desc.setVisibility(View.GONE);
                viewHolder.record_desc.setText("");
                if (memberLevel.getDealStatus().equals(ProcessFlowRecordVO.DealStatus.denied.toString())) {
                    title += "拒绝申请";
                } else if (memberLevel.getDealStatus().equals(ProcessFlowRecordVO.DealStatus.passed_continue.toString())) {
                    title += "同意申请";
                } else if (memberLevel.getDealStatus().equals(ProcessFlowRecordVO.DealStatus.passed_ended.toString())) {
                    title += "同意申请";
                }
            } else {
                // A pending record waiting on the logged-in employee reads "等待我处理" ("waiting for
                // me to handle"). Otherwise the handler's name goes between "等待" and "处理".
                if (memberLevel.getDealUserId().equals(AccountUtil.getLoginUser().getEmployeeId())) {
                    title += "等待我处理";
                } else {
                    title += "等待" + memberLevel.getDealUserName() + "处理";
                }
                viewHolder.record_title.setTextColor(Color.parseColor("#0077d1"));
                viewHolder.record_desc.setVisibility(View.GONE);
                viewHolder.record_desc.setText("");
            }
            viewHolder.record_title.setText(title);
            // The description is shown only when ValidationUtil finds a deal message, which
            // overrides the hiding done in the branches above.
            if (!ValidationUtil.isNull(memberLevel.getDealMessage())) {
                viewHolder.record_desc.setVisibility(View.VISIBLE);
                viewHolder.record_desc.setText(memberLevel.getDealMessage());
            }
            // Same last-row rule as for levelled rows, but here the title colour was already set
            // by the status branch.
            if (memberLevelList.size() - 1 <= i) {
                viewHolder.view.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view.setVisibility(View.GONE);
            }
        }
        // Both branches end by setting the record's time text.
        viewHolder.record_time.setText(memberLevel.getCreateDateStr());
    }

    @Override
    public long getItemId(int position) {
        return memberLevelList.size();
    }

    @Override
    public int getItemCount() {
        return memberLevelList == null ? 0 : memberLevelList.size();
    }

    /**
     * 更新数据
     */
    public void update(List<ProcessFlowRecordVO> datalist) {
        // Copies the records into the adapter's own list, so the caller can keep changing its list
        // afterwards without affecting the rows.
        memberLevelList.clear();
        memberLevelList.addAll(datalist);
        this.notifyDataSetChanged();
    }

}
