/*
 * Binds a list of JunkItem entries into recycled list-item views, showing each entry's name, icon,
 * size text and check mark. The icon comes from AppListCallback.getItemIcon, with the default APK
 * icon when that returns null, and the size falls back to "0B" when the item has no size text. The
 * check mark follows a SelectAllProvider when one is present and otherwise the item's own selected
 * flag. Taps on a row's click area go through an ItemClickListener to the ItemToggleListener. The
 * item list is untyped, and each read casts it to JunkItem.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.widget.RecyclingImageView;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
	private final Context context;
	private final AppListCallback callback;
	/**
	 * Raw list read through getItemAt, which casts each element to JunkItem, so every element must
	 * be a JunkItem.
	 */
	private final List items;
	private final boolean showCheckBox;
	ItemToggleListener itemListener;
	private SelectAllProvider selectionProvider;

	public AppListAdapter(Context context, AppListCallback callback, List items) {
		super();
		this.context = context;
		this.callback = callback;
		this.items = items;
		showCheckBox = true;
	}

	/**
	 * Bounds-checked lookup. With 5 items, positions 0 to 4 return an item, while 5 or -1 return
	 * null, and getView then leaves the row's old contents as they were.
	 */
	public JunkItem getItemAt(final int position) {
		if (position >= 0 && position < items.size()) {
			return (JunkItem) items.get(position);
		} else {
			return null;
		}
	}

	public void setItemListener(final ItemToggleListener itemListener) {
		this.itemListener = itemListener;
	}

	// Adapter implementation
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * The id is just the position, so it does not follow an item when earlier items are removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppViewHolder holder;
		// Inflates and looks up the child views only for a fresh row, then stores the holder in
		// the view's tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new AppViewHolder(this);
			View app = LayoutInflater.from(context).inflate(R.layout.op_common_list_item, parent, false);
			holder.rowView = app;
			holder.iconView = (RecyclingImageView) app.findViewById(R.id.icon);
			holder.nameView = (TextView) app.findViewById(R.id.name);
			holder.sizeView = (TextView) app.findViewById(R.id.size);
			holder.checkView = (ImageView) app.findViewById(R.id.checkview);
			holder.clickView = app.findViewById(R.id.click_view);
			if (!showCheckBox) {
                holder.checkView.setVisibility(View.GONE);
			}
			holder.typeView = (TextView) app.findViewById(R.id.type);
			holder.typeView.setVisibility(View.GONE);
			app.setTag(holder);
			convertView = app;
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		final JunkItem item = getItemAt(position);
		if (item != null) {
			if (showCheckBox) {
			    // When a SelectAllProvider is present, every row shows its single answer and the
			    // item's own flag is ignored.
			    if (selectionProvider != null) {
			        holder.checkView.setSelected(selectionProvider.isAllSelected());
			    } else {
	                holder.checkView.setSelected(item.selected);
			    }
				if (itemListener != null) {
					// A new listener on each bind captures the item now shown, so a recycled row
					// toggles its current item and not the one it showed before.
					holder.clickView.setOnClickListener(new ItemClickListener(this, item));
				}
			}
			holder.nameView.setText(item.appName);
			// The callback is dereferenced for every bound row, so the adapter needs a non-null
			// AppListCallback.
			final Drawable d = callback.getItemIcon(item);
			if (d != null) {
				holder.iconView.setImageDrawable(d);
			} else {
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.opti_icon_apk_default));
			}
			if (item.sizeText != null) {
				holder.sizeView.setText(item.sizeText);
			} else {
				holder.sizeView.setText("0B");
			}
		}
		return convertView;
	}
}
