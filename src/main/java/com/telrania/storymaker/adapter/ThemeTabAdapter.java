/*
 * Shows one thumbnail per animation in a supplied Theme, loaded with Picasso from the theme's
 * image URL plus each animation's thumbnail name. A tap passes ThemeSelect the position, the
 * animation's full asset URL and asset name, a fixed text-repeat value of 1, and the text color,
 * image and file name from its first two sub-frames. There is no bundled band as in ThemeAdapter,
 * so positions index the animation list directly.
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
import com.telrania.storymaker.listener.ThemeSelect;
import com.telrania.storymaker.model.Theme;
import com.telrania.storymaker.utils.MyUtils;
import com.squareup.picasso.Picasso;

public class ThemeTabAdapter extends RecyclerView.Adapter<ThemeTabAdapter.ViewHolder> {
    private Context context;
    /**
     * Set only by the three-argument constructor; binding and counting both read it.
     */
    private Theme theme;
    private ThemeSelect themeSelect;
    private MyUtils myUtils;

    public ThemeTabAdapter(Context context, Theme theme, ThemeSelect themeSelect) {
        this.context = context;
        this.theme = theme;
        this.themeSelect = themeSelect;
        this.myUtils = new MyUtils(context);
    }

    public ThemeTabAdapter(Context context) {
        this.context = context;
        this.myUtils = new MyUtils(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_theme, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // With an empty animation list getItemCount returns 0, so no row is bound in that case.
        if (!theme.getAnimations().isEmpty()) {
            Picasso.get().load(theme.getImageUrl() + theme.getAnimations().get(position).getThumbnail()).placeholder(R.drawable.loading).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The repeat argument is the constant 1 rather than the animation's own value;
                    // sub-frames 0 and 1 must both exist for this call to succeed.
                    themeSelect.clickOnTheme(position,
                            theme.getImageUrl() + theme.getAnimations().get(position).getAsset(),
                            theme.getAnimations().get(position).getAsset(),
                            1,
                            theme.getAnimations().get(position).getSubFrames().get(1).getTextColor(),
                            theme.getAnimations().get(position).getSubFrames().get(0).getImage(),
                            theme.getAnimations().get(position).getSubFrames().get(1).getFileName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the animation count whether or not the network is available.
        if (myUtils.isNetworkAvailable() && !theme.getAnimations().isEmpty()) {
            return theme.getAnimations().size();
        } else {
            return theme.getAnimations().size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_theme);
        }
    }
}
