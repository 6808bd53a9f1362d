/*
 * Shows messages as rows with an icon, a type label, the content text, the creation time and an
 * unread marker. A tap on a message with a non-empty process id opens ProcessHandleActivity with
 * that id; a tap on any other message opens MessageDetailActivity with the message id. Both are
 * started for a result with REQUEST_CODE_DETAIL. Binding the last row calls onLoadMore, and
 * insertAtBack either appends a page or replaces the list.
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
import com.st.officecamp.activity.MessageDetailActivity;
import com.st.officecamp.activity.MessageListActivity;
import com.st.officecamp.activity.ProcessHandleActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MessageManager;
import com.st.officecamp.model.Message;
import com.st.officecamp.util.OnScrollToBottomListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The context must be a MessageListActivity, because clicks start the detail screens through it
 * with its REQUEST_CODE_DETAIL.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    List<Message> messages = new ArrayList<>();

    Context mContext;

    OnScrollToBottomListener mListener;

    public MessageAdapter(Context mContext, OnScrollToBottomListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message, viewGroup, false);
        MessageAdapter.ViewHolder vh = new MessageAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(MessageAdapter.ViewHolder viewHolder, int p) {
        final Message message = messages.get(p);

        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty process id selects the plain message detail screen.
                if (message.getProcessId() != null && !message.getProcessId().equals("")) {

                    // getMessageDetail is called with the message id and a handler whose callbacks
                    // are both empty; the next screen is started right after, without waiting on
                    // either callback.
                    MessageManager.getMessageDetail(new HttpRequestHandler() {
                        @Override
                        public void onSuccess(String response) throws UnsupportedEncodingException {

                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    }, message.getId());

                    Intent intent = new Intent(mContext, ProcessHandleActivity.class);

                    Bundle bundle = new Bundle();
                    // The process screen receives the process id together with a from extra set to
                    // message.
                    bundle.putString("processId", message.getProcessId());
                    bundle.putString("from", "message");
                    intent.putExtras(bundle);
                    ((MessageListActivity) mContext).startActivityForResult(intent, MessageListActivity.REQUEST_CODE_DETAIL);
                } else {
                    Intent intent = new Intent(mContext, MessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("messageId", message.getId());
                    intent.putExtras(bundle);
                    ((MessageListActivity) mContext).startActivityForResult(intent, MessageListActivity.REQUEST_CODE_DETAIL);
                }

            }
        });


        // Only the exact sendtype system gets the system drawable and the first fixed label; any
        // other value is shown as a process message with the second label.
        if (message.getSendtype().equals("system")) {
            viewHolder.message_desc.setText("系统信息");
            // System messages show their content unchanged as the title.
            viewHolder.message_title.setText(message.getContent());
            viewHolder.message_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xitongxiaoxi));
        } else {
            viewHolder.message_desc.setText("流程信息");
            // This raw content is replaced further down once the placeholders have been filled.
            viewHolder.message_title.setText(message.getContent());
            // A non-null logo is loaded by ImageLoader from that value; otherwise the built-in
            // drawable my is shown, which also replaces the image of a recycled row.
            if (message.getUserLogo() != null) {
                ImageLoader.getInstance().displayImage(message.getUserLogo(), viewHolder.message_img);
            } else {
                viewHolder.message_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my));
            }
            // Fills the placeholders: content "{1} shared a file" with user name Ann becomes "Ann
            // shared a file". A {2} placeholder is filled only when a forward name is set and
            // otherwise stays in the text; null content gives an empty title.
            String content = message.getContent() == null ? "" : message.getContent().replace("{1}", message.getUserName());
            if (message.getForwardName() != null)
                content = content.replace("{2}", message.getForwardName());
            viewHolder.message_title.setText(content);
        }
        viewHolder.message_date.setText(message.getCreateTime());

        // Only the exact status unread shows the marker; any other value hides it, which also
        // clears the marker left on a recycled row.
        if (message.getStatus().equals("unread")) {
            viewHolder.unread_pic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unread_pic.setVisibility(View.GONE);
        }

        // Same last-row check as in the other lists: with 10 messages only position 9 gives 10 - 9
        // = 1, so onLoadMore is called on every bind of that row.
        if (messages.size() - p <= 1 && mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void insertAtBack(List<Message> data, boolean isHistory) {
        if (isHistory) {
            messages.addAll(data);
        } else {
            // Keeps the caller's list instance rather than copying it.
            messages = data;
        }

        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout card;
        public TextView message_title;
        public TextView message_date;
        public TextView message_desc;
        public CircleImageView message_img;
        public ImageView unread_pic;

        public ViewHolder(View v) {
            super(v);
            card = (FrameLayout) v.findViewById(R.id.card_container);
            message_title = (TextView) v.findViewById(R.id.message_title);
            message_date = (TextView) v.findViewById(R.id.message_date);
            message_desc = (TextView) v.findViewById(R.id.message_desc);
            message_img = (CircleImageView) v.findViewById(R.id.message_img);
            unread_pic = (ImageView) v.findViewById(R.id.unread_pic);
        }
    }
}
