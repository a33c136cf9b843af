/*
 * Lists theme thumbnails in two bands: first thirteen bundled drawables, then one entry per
 * animation of the supplied Theme, loaded from the theme's image URL, when the network is
 * available and the list is non-empty. Positions below the bundled count report only their index
 * to OnLocalThemeClick. Later positions are shifted down by that count and report the animation's
 * asset URL, asset name, text repeat, and values from its first two sub-frames to ThemeSelect.
 * getItemCount decides whether the remote band appears, and the two bands join at index 13.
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

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    private Context context;
    /**
     * Remote theme data; only the four-argument constructor sets it, and both getItemCount and the
     * remote band of onBindViewHolder read it.
     */
    private Theme theme;
    private ThemeSelect themeSelect;
    private OnLocalThemeClick onLocalThemeClick;
    private MyUtils myUtils;

    /**
     * Bundled theme previews; their count is the offset at which remote animations start in the
     * list.
     */
    private int[] thumbnails = {R.drawable.thum01, R.drawable.thum02, R.drawable.thum03, R.drawable.thum04, R.drawable.thum05,
            R.drawable.thum06, R.drawable.thum07, R.drawable.thum08, R.drawable.thum09, R.drawable.thum10,
            R.drawable.thum11, R.drawable.thum12, R.drawable.thum13};

    public interface OnLocalThemeClick {
        void onLocalThemeClick(int pos);
    }

    public ThemeAdapter(Context context, OnLocalThemeClick onLocalThemeClick) {
        this.context = context;
        this.onLocalThemeClick = onLocalThemeClick;
        this.myUtils = new MyUtils(context);
    }

    public ThemeAdapter(Context context, Theme theme, ThemeSelect themeSelect, OnLocalThemeClick onLocalThemeClick) {
        this.context = context;
        this.theme = theme;
        this.themeSelect = themeSelect;
        this.onLocalThemeClick = onLocalThemeClick;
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
        // For example, position 15 with 13 bundled thumbnails maps to animation index 2.
        if (position < thumbnails.length) {
            Picasso.get().load(thumbnails[position]).placeholder(R.drawable.loading).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLocalThemeClick.onLocalThemeClick(position);
                }
            });

        } else {
            // Remote rows are bound only when animations exist, which getItemCount also requires
            // before it counts them.
            if (!theme.getAnimations().isEmpty()) {
                // The URL is the theme's image URL and the thumbnail name concatenated with no
                // separator added, so the base URL must supply any needed slash.
                Picasso.get().load(theme.getImageUrl() + theme.getAnimations().get(position - thumbnails.length).getThumbnail()).placeholder(R.drawable.loading).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sub-frame 1 supplies the text color and file name and sub-frame 0
                        // supplies the image, so each animation needs at least two sub-frames for
                        // this call to succeed.
                        themeSelect.clickOnTheme(position - thumbnails.length,
                                theme.getImageUrl() + theme.getAnimations().get(position - thumbnails.length).getAsset(),
                                theme.getAnimations().get(position - thumbnails.length).getAsset(),
                                theme.getAnimations().get(position - thumbnails.length).getTextRepeat(),
                                theme.getAnimations().get(position - thumbnails.length).getSubFrames().get(1).getTextColor(),
                                theme.getAnimations().get(position - thumbnails.length).getSubFrames().get(0).getImage(),
                                theme.getAnimations().get(position - thumbnails.length).getSubFrames().get(1).getFileName());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Remote entries are counted only with a network connection; offline the list shrinks to
        // the thirteen bundled thumbnails even when the Theme holds animations.
        if (myUtils.isNetworkAvailable() && !theme.getAnimations().isEmpty()) {
            return theme.getAnimations().size() + thumbnails.length;
        } else {
            return thumbnails.length;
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
