/*
 * Shows swatches built from an int array of color values, one item per value, and marks one swatch
 * as selected. Selection is held in pos and starts at the first swatch. A tap sends that swatch's
 * color value to OnTextColorClick, moves pos, and redraws the list so only the chosen swatch's
 * border card shows the selected color.
 */
package com.telrania.storymaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.storymaker.R;
import com.telrania.storymaker.listener.OnTextColorClick;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    /**
     * Color ints applied directly as swatch backgrounds; the array length is the item count.
     */
    int[] colors;
    Context context;
    OnTextColorClick onTextColorClick;
    int pos = 0;

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView, cardViewBorder;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_color);
            cardViewBorder = itemView.findViewById(R.id.cv_color_border);
        }
    }

    public TextColorAdapter(Context context, int[] intColor, OnTextColorClick onTextColorClick) {
        this.context = context;
        colors = intColor;
        this.onTextColorClick = onTextColorClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_textcolor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.cardView.setBackgroundColor(colors[position]);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reports the color value itself, not its index.
                onTextColorClick.onColorClick(colors[position]);
                pos = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
        // The border is painted in both branches, so recycled holders drop a highlight left over
        // from another position.
        if (pos == holder.getAdapterPosition()) {
            holder.cardViewBorder.setBackgroundColor(context.getResources().getColor(R.color.selected));
        } else {
            holder.cardViewBorder.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
