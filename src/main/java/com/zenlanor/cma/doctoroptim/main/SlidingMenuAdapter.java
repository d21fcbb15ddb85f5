/*
 * Supplies row views for the sliding menu list; every item in the ArrayAdapter must be a
 * SlidingMenuItem, or the casts in getView throw ClassCastException. getView binds the item's icon
 * resource and title into a sliding_menu_row layout. It reuses rows through a
 * SlidingMenuViewHolder kept in each view's tag.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;

public final class SlidingMenuAdapter extends ArrayAdapter<Object> {

    final SlidingMenuFragment fragment;

    public SlidingMenuAdapter(SlidingMenuFragment fragment, Context context) {
        super(context, 0);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SlidingMenuViewHolder holder;

        // A new row is inflated and its two child lookups are cached once. A recycled row skips
        // findViewById by reading the holder back from its tag.
        if (convertView == null) {
            holder = new SlidingMenuViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sliding_menu_row,
                    null);

            holder.icon = (ImageView) convertView.findViewById(R.id.row_icon);
            holder.title = (TextView) convertView.findViewById(R.id.row_title);

            convertView.setTag(holder);
        } else {

            holder = (SlidingMenuViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(((SlidingMenuItem) getItem(position)).iconRes);
        holder.title.setText(((SlidingMenuItem) getItem(position)).title);
        return convertView;
    }
}
