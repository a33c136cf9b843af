/*
 * Binds an int array of drawable resource ids to rows of item_sticker, one image per row, and
 * passes the tapped row's position to the OnClickSticker given at construction. The row count is
 * the array length, so the reported position indexes that same array.
 */
package com.telrania.storymaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.storymaker.R;

/**
 * Shows one drawable of stickers for each row and reports the tapped row's position.
 */
public class EditableStickerAdapter extends RecyclerView.Adapter<EditableStickerAdapter.ViewHolder> {
    private Context context;
    private OnClickSticker onClickSticker;
    /**
     * Drawable resource ids, read but never replaced, so a different set needs a new adapter.
     */
    private int[] stickers;

    public interface OnClickSticker {
        void onClickSticker(int position);
    }

    public EditableStickerAdapter(Context context, OnClickSticker onClickSticker, int[] stickers) {
        this.context = context;
        this.onClickSticker = onClickSticker;
        this.stickers = stickers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies the layout params; RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.imageView.setImageResource(stickers[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured at bind time, so
                // a row that was moved or rebound reports where it is now.
                onClickSticker.onClickSticker(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so each rebind reuses the reference.
            imageView = itemView.findViewById(R.id.iv_sticker_item);
        }
    }
}
