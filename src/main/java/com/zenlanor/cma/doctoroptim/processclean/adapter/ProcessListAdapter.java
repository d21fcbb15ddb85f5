/*
 * Binds a list of RunningApp entries to rows of op_common_list_item, showing each app's icon,
 * label, memory size and check state. Rows are reused through ViewHolder tags. A selected item's
 * name is drawn in one colour and other names in another. Each row's click view gets a fresh
 * ItemClickListener that reports taps to the optional SelectionListener, and icons come from the
 * AdapterCallback by package name.
 */
package com.zenlanor.cma.doctoroptim.processclean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;
import com.zenlanor.cma.doctoroptim.widget.RecyclingImageView;

import java.util.List;

public final class ProcessListAdapter extends BaseAdapter {
	private final Context context;
	private final AdapterCallback callback;
	private final List items;
	/**
	 * This is set to true in the constructor and has no setter here, so the check view stays
	 * visible.
	 */
	private final boolean showCheck;
	private int selectedColor;
	private int normalColor;
	/**
	 * Package-private so that ItemClickListener can read it when a row is clicked.
	 */
	SelectionListener selectionListener;

	public ProcessListAdapter(Context context, AdapterCallback callback, List items) {
		this.context = context;
		this.callback = callback;
		this.items = items;
		showCheck = true;
		// Both colours are resolved once here instead of on every getView call.
		selectedColor = context.getResources().getColor(R.color.b2a_color);
		normalColor = context.getResources().getColor(R.color.grey1d_color);
	}

	/**
	 * 取出数据
	 */
	public final RunningApp getItemAt(int position) {
		// An out-of-range position gives null, and getView then returns the row without binding
		// it.
		if (position >= 0 && position < items.size()) {
			return (RunningApp) items.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * 设置选择监听
	 */
	public final void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}


	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row has to be inflated and its child views looked up
		// once. A recycled row brings its holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.op_common_list_item, parent, false);
			holder.rootView = convertView;
			holder.iconView = (RecyclingImageView) convertView
					.findViewById(R.id.icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.size);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.checkview);
			holder.clickView = convertView
					.findViewById(R.id.click_view);

			if (!showCheck) {
				holder.checkView.setVisibility(View.GONE);
			}
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			// The type label is always hidden in this list.
			holder.typeView.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RunningApp item = getItemAt(position);
		if (item != null) {
			holder.checkView.setSelected(item.selected);
			if (item.selected) {
				holder.nameView.setTextColor(selectedColor);
			} else {
				holder.nameView.setTextColor(normalColor);
			}
			if (selectionListener != null) {
				// A new listener is made on every bind so that a recycled row reports the item it
				// shows now, not the one it showed before.
				holder.clickView
						.setOnClickListener(new ItemClickListener(this, item));
			}
			holder.nameView.setText(item.label);
			holder.iconView.setImageDrawable(callback.getIcon(item.packageName));
			// memorySize is shown as it stands, already a string on the item.
			holder.sizeView.setText(item.memorySize);
		}
		return convertView;
	}
}
