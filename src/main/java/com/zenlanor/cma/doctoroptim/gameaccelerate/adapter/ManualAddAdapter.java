/*
 * List adapter for the manual-add screen. Each row shows an app's icon and name with an add button
 * and an added label. The button is wired to an AddClickListener, which registers the app with the
 * AccelerateManager. updateItems swaps in a new list and redraws; unlike GridAdapter, it reports
 * no count to an activity.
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

import java.util.ArrayList;

public final class ManualAddAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    /**
     * Package-private so AddClickListener can call addApp on it.
     */
    AccelerateManager appManager;

    public ManualAddAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.appManager = AccelerateManager.getInstance(context);
    }

    /**
     * A null list becomes an empty one, so getCount stays valid. The list passed in replaces the
     * old one without a copy.
     */
    public final void updateItems(ArrayList arrayList) {
        if (arrayList != null) {
            this.items = arrayList;
        } else {
            this.items = new ArrayList<AppInfo>();
        }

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

        ManualViewHolder holder;

        if (convertView == null) {
            // Views are looked up only on inflation; later binds reuse the holder from the tag.
            holder = new ManualViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.game_manually_add_listview_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.addButton = (TextView) convertView.findViewById(R.id.tv_add);
            holder.addedLabel = (TextView) convertView.findViewById(R.id.tv_added);
            convertView.setTag(holder);
        } else {
            holder = (ManualViewHolder) convertView.getTag();
        }

        AppInfo item = (AppInfo) items.get(position);
        holder.icon.setImageBitmap(item.icon);
        holder.name.setText(item.label);

        //suppose false init
        holder.addButton.setVisibility(View.VISIBLE);
        // Every bind resets the row to the not-added state without asking appManager. A recycled
        // row that was tapped for another app therefore shows the add button again.
        holder.addedLabel.setVisibility(View.INVISIBLE);
        // The listener gets this row's holder, so a click swaps the views of the row that was
        // tapped.
        holder.addButton.setOnClickListener(new AddClickListener(this, holder, item));

        return convertView;
    }
}
