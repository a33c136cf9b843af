/*
 * Lists the templates of one category, each shown as a thumbnail loaded with Picasso from a base
 * image URL plus the template's thumbnail name. A tap sends OnTrendyItemListener the position, the
 * full asset URL, the asset name, a fixed repeat value of 1, and the text color, image and file
 * name taken from the template's first two sub-frames.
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
import com.telrania.storymaker.listener.OnTrendyItemListener;
import com.telrania.storymaker.model.Template;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendyCategoryAdapter extends RecyclerView.Adapter<TrendyCategoryAdapter.ViewHolder> {
    private Context context;
    private List<Template> themeCategory;
    /**
     * Base prefix joined by plain concatenation to thumbnail and asset names, with no separator
     * inserted.
     */
    private String imageUrl;
    private OnTrendyItemListener onTrendyItemListener;

    public TrendyCategoryAdapter(Context context, List<Template> themeCategory, String imageUrl, OnTrendyItemListener onTrendyItemListener) {
        this.context = context;
        this.themeCategory = themeCategory;
        this.imageUrl = imageUrl;
        this.onTrendyItemListener = onTrendyItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_local_theme, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // No placeholder image is set here, unlike the other Picasso adapters in this package.
        Picasso.get().load(imageUrl + themeCategory.get(position).getThumbnail()).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; each template must have at least two
                // sub-frames, because indices 0 and 1 are read.
                onTrendyItemListener.clickOnTrendyTheme(position,
                        imageUrl + themeCategory.get(position).getAsset(),
                        themeCategory.get(position).getAsset(),
                        1,
                        themeCategory.get(position).getSubFrames().get(1).getTextColor(),
                        themeCategory.get(position).getSubFrames().get(0).getImage(),
                        themeCategory.get(position).getSubFrames().get(1).getFileName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows the template list directly, with no network check.
        return themeCategory.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_theme);
        }
    }
}
