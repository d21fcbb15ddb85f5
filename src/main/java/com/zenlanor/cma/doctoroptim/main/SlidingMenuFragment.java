/*
 * Builds a sliding menu with two grids of icon and text items. The common grid pairs four
 * drawables with a string array. The second grid has one labelled item and one blank item. The
 * grid views are found in onCreateView and filled in onActivityCreated, so that order is required.
 * openActivity marks the menu as not opened and starts the given activity class.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;

public class SlidingMenuFragment extends BaseFragment {

	private GridView commonGrid;

	private GridView otherGrid;

	private Resources resources;

	/**
	 * Starts as true and becomes false only in openActivity.
	 */
	public boolean opened = true;

	@Override
	protected final void handleClick(View view) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.resources = getActivity().getResources();

		int[] menuImages = new int[] { R.drawable.menu_onekey, R.drawable.menu_accelerator,
				R.drawable.menu_gb_clean, R.drawable.menu_softmanager };
		// Needs at least four entries, since the loop indexes it by the image count.
		String[] menuTexts = resources.getStringArray(R.array.menu_title_array_common);

		SlidingMenuAdapter adapter = new SlidingMenuAdapter(this, getActivity());

		int imageCount = menuImages.length;

		// The item count follows the images array, pairing text i with image i.
		for (int i = 0; i < imageCount; i++) {
			adapter.add(new SlidingMenuItem(this, menuTexts[i], menuImages[i]));
		}

		commonGrid.setAdapter(adapter);
		commonGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		commonGrid.setOnItemClickListener(new MainMenuItemClickListener(this));

		this.setupOtherGrid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters on the XML root are not resolved
		// against a container.
		View view = inflater.inflate(R.layout.sliding_menu, null);
		commonGrid = (GridView) view.findViewById(R.id.gv_meun_common);
		otherGrid = (GridView) view.findViewById(R.id.gv_meun_other);
		return view;
	}

	public final void openActivity(Class clazz) {
		this.opened = false;
		Activity activity = this.getActivity();
		Intent intent = new Intent(activity, clazz);
		this.startActivity(intent);
	}

	private void setupOtherGrid() {
		int[] menuImages = new int[] { R.drawable.game_accelerator, R.drawable.sliding_menu_selector };
		// The second label is a single space, which gives the second item no visible text.
		String[] menuTexts = new String[] { this.resources.getString(R.string.game_acceleration), " " };

		int imageCount = menuImages.length;

		SlidingMenuAdapter adapter = new SlidingMenuAdapter(this, getActivity());

		for (int i = 0; i < imageCount; i++) {
			adapter.add(new SlidingMenuItem(this, menuTexts[i], menuImages[i]));
		}

		otherGrid.setAdapter(adapter);
		otherGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		otherGrid.setOnItemClickListener(new GameAccelerateItemClickListener(this));
	}
}
