/*
 * Shows local photo paths as center-cropped thumbnails loaded with Glide and highlights one of
 * them as selected. The selected index lives in pos and starts at 0, so the first photo is
 * highlighted before any tap. A tap reports the photo as a file URI plus its index to
 * OnClickImage, moves pos, and redraws the whole list so only the new card carries the selected
 * color.
 */
package com.telrania.storymaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrania.storymaker.R;

import java.util.ArrayList;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.ViewHolder> {
    /**
     * Index of the highlighted photo, compared against each holder's adapter position during
     * binding.
     */
    private int pos = 0;
    ArrayList<String> photos;
    OnClickImage onClickImage;
    private Context context;

    public SelectedPhotoAdapter(Context context, ArrayList<String> photos, OnClickImage onClickImage) {
        this.context = context;
        this.photos = photos;
        this.onClickImage = onClickImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_selectphoto, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(context).load("file://" + photos.get(position)).into(holder.imageView);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The callback receives the position captured at bind time, while pos takes the
                // adapter position at click time; the two agree as long as items are rebound after
                // they move.
                onClickImage.onClickPhoto("file://" + photos.get(position), position);
                pos = holder.getAdapterPosition();
                // A full refresh is needed because the previously highlighted card must be rebound
                // to lose its color, and its position is not stored anywhere.
                notifyDataSetChanged();
            }
        });

        // Both branches set the color, so a recycled holder never keeps the highlight from the
        // position it showed before.
        if (pos == holder.getAdapterPosition()) {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.selected));
        } else {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            cardView = itemView.findViewById(R.id.cv_bg);
        }
    }

    public interface OnClickImage {
        void onClickPhoto(String path, int position);
    }
}
