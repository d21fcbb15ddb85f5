/*
 * Hosts OneExaminationFragment, found by id after the layout is set, and serves as its ExamHost.
 * The title back button and stopExamination both stop the fragment's scan, which leads back to
 * onExamFinished. There, shared caches are reset and the activity finishes.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragmentActivity;
import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

/**
 * 一键体检Activity，承载{@link OneExaminationFragment}.
 */
public class OneKeyExamActivity extends BaseFragmentActivity implements ExamHost {

	private OneExaminationFragment examinationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.enableWindowAcceleration(this);
		setContentView(R.layout.onekeyexamination);
		findViewById(R.id.onekeyexamination_title_back).setOnClickListener(this);
		FragmentManager fm = getSupportFragmentManager();
		examinationFragment = (OneExaminationFragment) fm.findFragmentById(R.id.onekeyexamination);
	}

	@Override
	public final void stopExamination() {
		examinationFragment.stopScan();
	}

	@Override
	public final void handleClick(View view) {
		// Back stops the scan; stopScan then calls onExamFinished, which finishes this activity.
		if (null != examinationFragment) {
			examinationFragment.stopScan();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Canceled results are ignored, and any exception while applying them is swallowed;
			// missing count extras arrive as -1.
			if (resultCode != RESULT_CANCELED) {
				if (data != null && null != examinationFragment) {
					examinationFragment.applyInstalledApps(data);

					int installedCount = data.getIntExtra("installed_app_count", -1);
					long installedSize = data.getLongExtra("installed_app_size", -1);
					examinationFragment.showSoftwareScanResult(installedCount, installedSize);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onExamFinished() {
		// Resets both shared caches before closing the screen.
		CacheManager.getInstance().reset();
		ExpiringListCache.getInstance().reset(true);
		finish();
	}
}
