/*
 * Lists shift cycles, each row showing its cycle label and shift times. Tapping a row opens
 * ShiftTimeEditActivity with that row's shiftId, cyNum and cyNumStr as string extras. updateList
 * replaces the list and redraws.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.ShiftTimeEditActivity;
import com.st.officecamp.model.CyNumST;

import java.util.ArrayList;
import java.util.List;

public class CyNumSTAdapter extends RecyclerView.Adapter<CyNumSTAdapter.ViewHolder> {

    List<CyNumST> shiftTimeList;

    Context mContext;

    public CyNumSTAdapter(Context aContext) {
        shiftTimeList = new ArrayList<>();
        this.mContext = aContext;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_cynumst, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener keeps this row's item, even though the holder is later
        // rebound to other positions.
        final CyNumST shiftTime = shiftTimeList.get(position);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShiftTimeEditActivity.class);
                // All three values go in one Bundle under the keys shiftId, cyNum and cyNumStr,
                // which the receiving screen reads by those names.
                Bundle bundle = new Bundle();
                bundle.putString("shiftId", shiftTime.getShiftId());
                bundle.putString("cyNum", shiftTime.getCyNum());
                bundle.putString("cyNumStr", shiftTime.getCyNumStr());
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });

        // Both texts are reset on every bind, so recycled holders never show another row's values.
        holder.cycNum.setText(shiftTime.getCyNumStr());
        holder.shiftTime.setText(shiftTime.getShiftTimesStr());

    }


    /**
     * 获取条数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return shiftTimeList.size();
    }

    /**
     * 更新数据
     */
    public void updateList(List<CyNumST> data) {
        // Keeps the caller's list by reference; later changes to it show on the next notify.
        shiftTimeList = data;
        notifyDataSetChanged();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView cycNum;
        public TextView shiftTime;

        public ViewHolder(View view) {
            super(view);
            card = (LinearLayout) view.findViewById(R.id.shifttime_layout);
            cycNum = (TextView) view.findViewById(R.id.cyNum);
            shiftTime = (TextView) view.findViewById(R.id.shifttime);


        }
    }
}
