/*
 * Shows the pictures attached in OpinionActivity as thumbnails, each with a delete icon. Deleting
 * removes the picture from the adapter's list and then calls deletePicture on the activity with
 * the same index, so the Context must be an OpinionActivity. New lists arrive through insertList,
 * which hands them to append.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.activity.OpinionActivity;
import com.st.officecamp.model.FeedBackPicture;

import java.util.ArrayList;
import java.util.List;

public class FeedBackPictureAdapter extends RecyclerView.Adapter<FeedBackPictureAdapter.ViewHolder> {
    private List<FeedBackPicture> posterPictures;
    Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView main_pic;
        public ImageView delete_pic;

        public ViewHolder(View v) {
            super(v);
            main_pic = (ImageView) v.findViewById(R.id.main_pic);
            delete_pic = (ImageView) v.findViewById(R.id.delete_pic);
        }
    }

    public FeedBackPictureAdapter(Context con) {
        super();
        posterPictures = new ArrayList<>();
        mContext = con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_picture, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FeedBackPicture posterPicture = posterPictures.get(position);
        // Loads the small version of the picture, not the full image.
        ImageLoader.getInstance().displayImage(posterPicture.getSmallImgPath(), holder.main_pic);
        holder.delete_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter drops the picture before the activity is told; both use the index
                // captured when this row was bound.
                remove(position);
                ((OpinionActivity) mContext).deletePicture(position);
            }
        });
    }

    public void insertList(List<FeedBackPicture> adviceList) {
        append(adviceList);
    }

    @Override
    public int getItemCount() {
        return posterPictures.size();
    }

    /**
     * Replaces the list with the given one rather than adding to it. An empty list is ignored, so
     * passing zero items after three leaves all three shown.
     */
    public void append(List<FeedBackPicture> itemDataTypes) {
        if (itemDataTypes.size() > 0) {
            posterPictures = itemDataTypes;
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws every row, not only the removed one, so the rows after it rebind with their new
     * positions.
     */
    public void remove(int position) {
        posterPictures.remove(position);
        notifyDataSetChanged();
    }
}
