/*
 * Shows theme images given as resource ids, loads each one into its row with Glide, and opens
 * ThemePreviewActivity when an image is tapped. The intent carries a 1-based "theme_position" and
 * a "from_pin_fragment" flag that is false only when themeMode is 1. The list passed to the
 * constructor replaces the initial empty list and is kept without a copy.
 */
package com.melvidor.alpha.applock.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.module.theme.ThemePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Integer> themeResIds = new ArrayList<>();
    private int themeMode;

    public ThemeAdapter(List<Integer> themeResIds, Context context, int themeMode) {
        this.themeResIds = themeResIds;
        this.context = context;
        this.themeMode = themeMode;
    }

    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_lock, parent, false);
        return new ThemeViewHolder(v);
    }

    /**
     * The position is captured when the row is bound, and the click listener uses that captured
     * value later.
     */
    public void bindHolder(ThemeViewHolder holder, final int position) {
        Glide.with(context)
                .load(themeResIds.get(position))
                .into(holder.lockImage);
        holder.lockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For themeMode 1, "from_pin_fragment" is false. Any other mode, such as 0 or 2,
                // sends true. Both branches send position + 1, so the first image sends 1.
                if (themeMode == 1) {
                    Intent intent = new Intent(context, ThemePreviewActivity.class);
                    intent.putExtra("theme_position", position + 1);
                    intent.putExtra("from_pin_fragment", false);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ThemePreviewActivity.class);
                    intent.putExtra("theme_position", position + 1);
                    intent.putExtra("from_pin_fragment", true);
                    context.startActivity(intent);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row is shown per resource id.
        return themeResIds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Both image views are looked up in item_theme_lock.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ThemeViewHolder(View itemView) {
            super(itemView);

            lockImage = itemView.findViewById(R.id.iv_theme_lock);
            checkImage = itemView.findViewById(R.id.iv_theme_check_3);
        }

        ImageView lockImage;
        ImageView checkImage;
    }

}
