/*
 * Offers a fixed list of thirteen text styles, and each row renders its label in a font loaded
 * from the app assets by that row's position. A tap sends the position to OnClickTextStyle, stores
 * it in pos, and redraws all rows so only the tapped row's card has the selected color. Whenever
 * pos is 0, each bind also calls the listener with the position of the row being bound, so the
 * listener is notified during binding as well as on taps.
 */
package com.telrania.storymaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.storymaker.R;

public class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.ViewHolder> {
    Context context;
    /**
     * Index of the highlighted row; it starts at the first row.
     */
    int pos = 0;
    OnClickTextStyle onClickTextStyle;
    Typeface[] typefaces;

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_style);
            cardView = itemView.findViewById(R.id.cv_text_style);
        }
    }

    public interface OnClickTextStyle {
        void onClickTextStyle(int position);
    }

    public TextStyleAdapter(Context context,
                            OnClickTextStyle onClickTextStyle) {
        this.context = context;
        this.onClickTextStyle = onClickTextStyle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_text_style, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A new Typeface is created from assets on every bind, and nothing is cached between rows.
        setLocalTypeFace(position, holder.textView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is read at click time, so a row reports the index it has now.
                onClickTextStyle.onClickTextStyle(holder.getAdapterPosition());
                pos = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
        // This runs on every bind while pos is 0, not only on taps; for example, if rows 0, 1 and
        // 2 are bound, the listener receives 0, 1 and 2 in bind order.
        if (pos == 0) {
            onClickTextStyle.onClickTextStyle(holder.getAdapterPosition());
        }

        if (pos == holder.getAdapterPosition()) {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.selected));
        } else {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Maps positions 0 to 12 one to one onto thirteen asset font files and sets the result on the
     * TextView. The first font is loaded before the switch, so any position outside 0 to 12 falls
     * back to it. A failed asset load is caught and printed, and the TextView keeps the typeface
     * it already had.
     */
    private void setLocalTypeFace(int position, TextView textView) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "th01.ttf");
            switch (position) {
                case 0:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th01.ttf");
                    break;
                case 1:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th02.otf");
                    break;
                case 2:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th03.ttf");
                    break;
                case 3:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th04.otf");
                    break;
                case 4:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th05.TTF");
                    break;
                case 5:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th06.ttf");
                    break;
                case 6:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th07.otf");
                    break;
                case 7:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th08.otf");
                    break;
                case 8:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th09.otf");
                    break;
                case 9:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th10.ttf");
                    break;
                case 10:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th11.ttf");
                    break;
                case 11:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th12.ttf");
                    break;
                case 12:
                    typeface = Typeface.createFromAsset(context.getAssets(), "th13.otf");
                    break;
            }
            textView.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        // Fixed to match the thirteen cases in setLocalTypeFace, so adding a font means changing
        // both places.
        return 13;
    }
}
