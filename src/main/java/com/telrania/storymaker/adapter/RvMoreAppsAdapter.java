/*
 * Lists AppSettings entries in a RecyclerView, with one row per entry showing its icon, loaded by
 * Picasso with a loading placeholder, and its name. The caller supplies the inflater and the row
 * layout id, so any layout can be used as long as it contains views with the ids ll_exit, iv_exit
 * and tv_exit. A tap on a row is turned into that entry's app id and handed to
 * RvMoreAppsClickListener.
 */
package com.telrania.storymaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.storymaker.R;
import com.telrania.storymaker.model.AppSettings;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RvMoreAppsAdapter extends RecyclerView.Adapter<RvMoreAppsAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Row layout resource passed in by the caller and inflated for every holder; it must contain
     * the three ids looked up in ViewHolder.
     */
    private int mRes;
    private List<AppSettings> mAlMoreApps;
    private RvMoreAppsClickListener mRvMoreAppsClickListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout llExit;
        private ImageView ivExit;
        private TextView tvExit;

        ViewHolder(View itemView) {
            super(itemView);
            llExit = itemView.findViewById(R.id.ll_exit);
            ivExit = itemView.findViewById(R.id.iv_exit);
            tvExit = itemView.findViewById(R.id.tv_exit);
        }
    }

    public RvMoreAppsAdapter(LayoutInflater mLayoutInflater, int mRes, List<AppSettings> mAlMoreApps, Context mContext, RvMoreAppsClickListener mRvMoreAppsClickListener) {
        this.mLayoutInflater = mLayoutInflater;
        this.mRes = mRes;
        this.mAlMoreApps = mAlMoreApps;
        this.mContext = mContext;
        this.mRvMoreAppsClickListener = mRvMoreAppsClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(mRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This skips binding only when the list is empty, and getItemCount returns that same size,
        // so an empty list has no rows to bind in the first place.
        if (mAlMoreApps.size() > 0) {
            Picasso.get().load(mAlMoreApps.get(position).getAppiconImage()).placeholder(R.drawable.loading).into(holder.ivExit);
            holder.tvExit.setText(mAlMoreApps.get(position).getAppName());

            // The app id is read through getAdapterPosition at click time rather than through the
            // bound position, so a row that has moved since binding still reports the entry it now
            // shows.
            holder.llExit.setOnClickListener(view -> {
                String appId = mAlMoreApps.get(holder.getAdapterPosition()).getAppId();
                mRvMoreAppsClickListener.onItemClick(appId);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAlMoreApps.size();
    }

    /**
     * Called from a row's click handler with the app id of the tapped entry.
     */
    public interface RvMoreAppsClickListener {
        void onItemClick(String appId);
    }
}
