/*
 * The bottom half of the examination screen, with RAM, junk and software sections. Each section
 * has a scanning rotation icon and a result layout that the activity appends text rows to. RAM and
 * junk also have a clear action and a done icon that the activity toggles. Clicks on the clear
 * actions and the software entry go to the host through ExaminationItemListener. The show scanning
 * methods keep the last rotation they loaded so the host can listen to it. The view fields are set
 * in onViewCreated, so every other method needs them set first.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;

public class OnekeyexaminationBottomFragment extends BaseFragment {

	private LinearLayout ramResultLayout, junkResultLayout, softwareResultLayout;
	private ImageView ramScanImage, junkScanImage;
	private ImageView ramCleanOverImage, softwareFeedbackImage, softwareScanImage;
	private RotateAnimation ramRotation = null;
	private RotateAnimation junkRotation = null;
	private TextView ramClearText, junkClearText;
	private ImageView junkCleanOverImage;
	private RelativeLayout junkItem, softwareItem, softwareManagerItem;
    private ExaminationItemListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.onekeyexamination_bottom, container,
                false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement ExaminationItemListener, or this cast throws ClassCastException.
        listener = (ExaminationItemListener) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ramCleanOverImage = (ImageView) view
                .findViewById(R.id.mobile_acceleration_cleanover_status);

        junkCleanOverImage = (ImageView) view
                .findViewById(R.id.garbage_removal_cleanover_status);

        ramClearText = (TextView) view
                .findViewById(R.id.mobile_acceleration_clear_status);
        // Setting a click listener also makes the view clickable. setRamClickable later switches
        // that off and on.
        ramClearText.setOnClickListener(this);

        junkClearText = (TextView) view.findViewById(R.id.garbage_removal_clear_status);
        junkClearText.setOnClickListener(this);

        ramScanImage = (ImageView) view
                .findViewById(R.id.mobile_acceleration_scanning_status);

        junkScanImage = (ImageView) view
                .findViewById(R.id.garbage_removal_scanning_status);

        softwareFeedbackImage = (ImageView) view
                .findViewById(R.id.software_management_feedback_status);

        softwareScanImage = (ImageView) view.findViewById(R.id.software_management_scanning_status);

        ramResultLayout = (LinearLayout) view.findViewById(R.id.mobile_acceleration_result_layout);

        junkResultLayout = (LinearLayout) view.findViewById(R.id.garbage_removal_result_layout);

        softwareResultLayout = (LinearLayout) view
                .findViewById(R.id.software_management_result_layout);

        softwareManagerItem = (RelativeLayout) view.findViewById(R.id.software_management);
        softwareManagerItem.setOnClickListener(this);

        junkItem = (RelativeLayout) view.findViewById(R.id.garbage_removal);
        // This is the software result row, which hideResultItems hides. The entry that opens the
        // app manager is a separate view.
        softwareItem = (RelativeLayout) view.findViewById(R.id.software_management_result_item);
    }

    /**
     * Hides the junk section and the software results; the RAM section and the software entry
     * stay visible.
     */
    public final void hideResultItems() {
        junkItem.setVisibility(View.GONE);
        softwareItem.setVisibility(View.GONE);
    }

    /**
     * Forwards the three wired views to the host by id and ignores every other id.
     */
    @Override
    protected final void handleClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_acceleration_clear_status:
                listener.showRamCleanAnimation();
                break;

            case R.id.garbage_removal_clear_status:
                listener.showJunkCleanAnimation();
                break;
            case R.id.software_management:
                listener.openAppManager();
                break;
            default:
                break;
        }
    }

    public final void showSoftwareScanning(boolean show) {
        if (show) {
            softwareScanImage.setVisibility(View.VISIBLE);

            // A new rotation is loaded on each call and not kept, so nothing can attach a listener
            // to it.
            RotateAnimation ra = (RotateAnimation) AnimationUtils
                    .loadAnimation(getActivity(),
                            R.anim.rotate_opti_examnitation);
            softwareScanImage.startAnimation(ra);
        } else {
            softwareScanImage.setVisibility(View.GONE);
            softwareScanImage.clearAnimation();
        }

    }

    /**
     * Animates junkScanImage and stores the rotation in junkRotation, which getJunkAnimation
     * returns. shouldScan picks the scan rotation; otherwise the clean rotation is used.
     */
    public final void showJunkScanning(boolean show, boolean shouldScan) {
        if (show) {
            junkScanImage.setVisibility(View.VISIBLE);
            if (shouldScan)
                junkRotation = (RotateAnimation) AnimationUtils
                        .loadAnimation(getActivity(),
                                R.anim.rotate_opti_examnitation);
            else {

                junkRotation = (RotateAnimation) AnimationUtils
                        .loadAnimation(getActivity(),
                                R.anim.rotate_opti_examnitation_clean);
            }

            // startAnimation replaces any animation already running on the image.
            junkScanImage.startAnimation(junkRotation);
        } else {
            junkScanImage.setVisibility(View.GONE);
            // junkRotation keeps the last rotation, so getJunkAnimation still returns it after the
            // icon is hidden.
            junkScanImage.clearAnimation();
        }
    }

    public final void showSoftwareFeedback() {
        softwareFeedbackImage.setVisibility(View.VISIBLE);
    }

    public final void addRamResultView(View resultView) {

        // Rows are appended in call order. clearRamResults removes them.
        ramResultLayout.addView(resultView);
    }

    public final void showJunkCleanOver(boolean show) {
        if (show) {
            junkCleanOverImage.setVisibility(View.VISIBLE);
        } else {
            junkCleanOverImage.setVisibility(View.GONE);
        }
    }

    /**
     * Animates ramScanImage and stores the rotation in ramRotation, which getRamAnimation
     * returns. shouldScan picks the resource the same way as showJunkScanning.
     */
    public final void showRamScanning(boolean show, boolean shouldScan) {
        if (show) {
            ramScanImage.setVisibility(View.VISIBLE);
            if (shouldScan)
                ramRotation = (RotateAnimation) AnimationUtils
                        .loadAnimation(getActivity(),
                                R.anim.rotate_opti_examnitation);
            else
                ramRotation = (RotateAnimation) AnimationUtils
                        .loadAnimation(getActivity(),
                                R.anim.rotate_opti_examnitation_clean);
            // Each call with show true replaces ramRotation, so a listener attached to the old
            // rotation does not move to the new one.
            ramScanImage.startAnimation(ramRotation);
        } else {
            ramScanImage.setVisibility(View.GONE);
            ramScanImage.clearAnimation();
        }
    }

    /**
     * Null until showJunkScanning(true, ...) has run.
     */
    public final Animation getJunkAnimation() {
        return junkRotation;
    }

    public final void addJunkResultView(View resultView) {
        junkResultLayout.addView(resultView);
    }

    public final void showJunkClearText(boolean show) {
        if (show) {
            junkClearText.setVisibility(View.VISIBLE);
        } else {
            junkClearText.setVisibility(View.GONE);
        }
    }

    /**
     * Null until showRamScanning(true, ...) has run.
     */
    public final Animation getRamAnimation() {
        return ramRotation;
    }

	public final void addSoftwareResultView(View resultView) {
		softwareResultLayout.addView(resultView);
	}

	public final void showRamCleanOver(boolean show) {

		if (show) {
			ramCleanOverImage.setVisibility(View.VISIBLE);
		} else {
			ramCleanOverImage.setVisibility(View.GONE);
		}
	}

	public final void clearJunkResults() {
		// Removes every result row, so the activity can append a fresh set.
		junkResultLayout.removeAllViews();
	}

	public final void showRamClearText(boolean show) {
        if (show) {
            ramClearText.setVisibility(View.VISIBLE);
        } else {
            ramClearText.setVisibility(View.GONE);
        }
	}

    public final void clearRamResults() {
        ramResultLayout.removeAllViews();
    }

    public final void setRamClickable(boolean clickable) {
        // Only the clear text's clickability changes. Its visibility is left as it is.
        ramClearText.setClickable(clickable);
    }

    public final void setJunkClickable(boolean clickable) {
        junkClearText.setClickable(clickable);
    }

    public final void setSoftwareClickable(boolean clickable) {
        // This changes the app manager entry, not the software result row.
        softwareManagerItem.setClickable(clickable);
    }
}
