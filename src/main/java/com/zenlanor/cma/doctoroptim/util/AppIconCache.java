/*
 * Holds a JPEG compress-format constant and a headless fragment that marks itself retained in
 * onCreate, so it outlives configuration changes.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class AppIconCache{
	private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

	public static class RetainFragment extends Fragment {
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
