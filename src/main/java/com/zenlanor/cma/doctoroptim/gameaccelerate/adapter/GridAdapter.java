/*
 * Grid adapter for the apps currently set for acceleration. Each tile shows the icon and label. A
 * tap on the icon starts the app through LaunchClickListener, and a tap on the button opens an
 * AcceleratePopup through PopupClickListener and showPopup. updateItems swaps the list, reports
 * the new count to GameAccelerateActivity and redraws, so context must be that activity.
 * AcceleratePopup uses the package-private context and appManager.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.gameaccelerate.AccelerateManager;
import com.zenlanor.cma.doctoroptim.gameaccelerate.AppInfo;
import com.zenlanor.cma.doctoroptim.gameaccelerate.GameAccelerateActivity;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;

import java.util.ArrayList;

/**
 * 游戏加速。中间view的所有可加速app的gridview adapter
 */
public final class GridAdapter extends BaseAdapter {
    private ArrayList items;
    Context context;
    /**
     * Shared manager that AcceleratePopup uses to remove an app and to fetch the accelerating list
     * again.
     */
    AccelerateManager appManager;

    public GridAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.appManager = AccelerateManager.getInstance(context);
    }

    // random speed-up text between 20% and 25%
    static String randomSpeedup() {
        // Math.random is in [0,1), times 6 is in [0,6), and the cast truncates to 0 through 5, so
        // the text runs from "20%" to "25%". For example, 0.9 gives 5.4, which gives 5 and "25%".
        return String.valueOf((int) (Math.random() * 6.0) + 20) + "%";
    }

    public final void showPopup(View v, AppInfo appItem) {
        AcceleratePopup popup =
                new AcceleratePopup(this, v, appItem);
        int[] location = new int[2];
        // Window coordinates of the tapped button. The popup opens 30dp to the left of and 20dp
        // below its top-left corner, using dipToPx to convert dp to pixels.
        v.getLocationInWindow(location);
        popup.showAt(location[0] - SizeFormatter.dipToPx(context, 30.0F),
                location[1] + SizeFormatter.dipToPx(context, 20.0F));
    }

    public final void updateItems(ArrayList arrayList) {
        if (arrayList != null) {
            // A null list becomes an empty one, so getCount and getView never touch null.
            this.items = arrayList;
        } else {
            this.items = new ArrayList<AppInfo>();
        }

        ((GameAccelerateActivity) context).showAppCount(this.items.size());
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position index, not the AppInfo.
        return position;

    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder holder;

        if (convertView == null) {
            holder = new GridViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.game_scanned_show_gridview_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.button = (ImageView) convertView.findViewById(R.id.app_button);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        AppInfo item = (AppInfo) items.get(position);
        holder.icon.setImageBitmap(item.icon);
        holder.name.setText(item.label);
        // New listeners on each bind tie a recycled tile to the item now shown in it.
        holder.button.setOnClickListener(new PopupClickListener(this, item));
        holder.icon.setOnClickListener(new LaunchClickListener(this, item));

        return convertView;
    }
}
