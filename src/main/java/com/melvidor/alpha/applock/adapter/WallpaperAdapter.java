/*
 * Lists wallpaper thumbnails stored as files in the APK's wallpaper asset folder, loads each one
 * with Glide, and opens WallpaperDisplayScreenActivity for the tapped image. It reuses the theme
 * row layout and that layout's image view. The path list given to the constructor is kept without
 * a copy.
 */
package com.melvidor.alpha.applock.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.module.wallpaper.WallpaperDisplayScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter {
    private List<String> wallpaperPaths = new ArrayList<>();
    private Context context;

    public WallpaperAdapter(List<String> wallpaperPaths, Context context) {
        this.wallpaperPaths = wallpaperPaths;
        this.context = context;
    }

    public WallpaperViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_lock, parent, false);
        return new WallpaperViewHolder(v);

    }

    public void bindHolder(WallpaperViewHolder holder, final int position) {

        String filePath = "file:///android_asset/wallpaper/" + wallpaperPaths.get(position);
        Glide.with(context)
                .load(Uri.parse(filePath))
                .into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WallpaperDisplayScreenActivity.class);
                // The position is sent 0-based, so the first thumbnail sends 0, unlike the 1-based
                // position ThemeAdapter sends.
                intent.putExtra("position", position);
                context.startActivity(intent);


            }
        });
    }

    @Override
    public int getItemCount() {
        // One row is shown per path.
        return wallpaperPaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WallpaperViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_theme_lock);
        }

        ImageView thumbnail;
    }

}
