/*
 * Adapter that feeds app icons and labels to a Gallery. Each item view is inflated once, given
 * fixed 120x120-pixel layout params, and reused through a GalleryViewHolder stored as its tag.
 * Every element of items must be an AppInfo, because getView casts it.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.gameaccelerate.AppInfo;

import java.util.ArrayList;

public final class GalleryAdapter extends BaseAdapter {
    /**
     * The list the caller passed in, held by reference without a copy.
     */
    private ArrayList items;
    private Context context;

    public GalleryAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        // The sizes are raw pixels, not dp. The RelativeLayout params only carry the width and
        // height into the Gallery params.
        layoutParams = new Gallery.LayoutParams(new RelativeLayout.LayoutParams(120, 120));
    }
    private Gallery.LayoutParams layoutParams;

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position index, not the AppInfo at that position.
        return position;

    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        GalleryViewHolder holder;

        // The views are looked up only when a view is inflated; recycled views get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new GalleryViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.game_scanning_center_gallery_item, null);
            convertView.setLayoutParams(layoutParams);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // The icon and label are set on every bind, so a recycled view shows the current item.
        AppInfo item = (AppInfo) items.get(position);
        holder.icon.setImageBitmap(item.icon);
        holder.name.setText(item.label);

        return convertView;
    }

}
