/*
 * Bottom bar of the one-key clear screen, showing internal and external storage use above a delete
 * button. onActivityCreated caches the views and label strings, then starts OneKeyClearThread with
 * this fragment. showStorageInfo does the StatFs reads on the calling thread and posts the two
 * formatted lines back through runOnUiThread. The host sets the button label through
 * setDeleteText, showFinished or hideInfo, and the label on the button at click time decides which
 * ClearCallback method handleClick calls.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

import java.io.File;

public class OneKeyClearBottom extends BaseFragment {

    private TextView internalInfoView;

    private TextView externalInfoView;

    private Button deleteButton;

    /**
     * The host activity, cast in onAttach; it must implement ClearCallback.
     */
    ClearCallback listener;

    /**
     * Colour applied to the used-size text inside each storage line.
     */
    private int highlightColor;

    private String externalInfoText;

    private String internalInfoText;

    private String finishText;

    private String cancelText;

    private String deleteFormat;

    /**
     * Loaded in onActivityCreated.
     */
    private String countText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.onekeyclear_bottom, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        internalInfoView = (TextView) findView(R.id.internal_info);
        externalInfoView = (TextView) findView(R.id.external_info);
        deleteButton = (Button) findView(R.id.delete);
        deleteButton.setOnClickListener(this);
        internalInfoText = activity.getString(R.string.rabbishclear_bottom_interal_info);
        externalInfoText = activity.getString(R.string.rabbishclear_bottom_external_info);
        highlightColor = activity.getResources().getColor(R.color.rabbish_clear_item_pressed_bg);
        countText = activity.getString(R.string.rabbishclear_one_key_delete_count);
        deleteFormat = activity.getString(R.string.rabbishclear_one_key_delete_str);
        cancelText = activity.getString(R.string.rabbishclear_btn_cancel);
        finishText = activity.getString(R.string.process_clean_finish);
        // Started only after every view and string above is cached, so the thread finds them set
        // when it reads them.
        new OneKeyClearThread(this).start();
    }

    /**
     * Reads the internal and external storage use off the UI thread and shows it on the two info
     * lines, the used size in the highlight colour.
     */
    static void showStorageInfo(final OneKeyClearBottom bottom) {
        // The data directory gives the internal line and the external storage directory gives the
        // external line.
        final CharSequence internal = bottom.storageText(bottom.internalInfoText, Environment.getDataDirectory());
        final CharSequence external = bottom.storageText(bottom.externalInfoText,
                Environment.getExternalStorageDirectory());
        // The computed text is applied on the UI thread, since views must not be touched from the
        // calling thread.
        bottom.activity.runOnUiThread(() -> {
            bottom.internalInfoView.setText(internal);
            bottom.externalInfoView.setText(external);
        });
    }

    /**
     * Total is block count times block size, and used is total minus available blocks times block
     * size. Holding blockSize as a long makes both products long. With 1000 blocks of 4096 bytes
     * and 250 free, total is 4,096,000 and used is 3,072,000, each then formatted.
     */
    private CharSequence storageText(String format, File path) {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSize();
        long total = statFs.getBlockCount() * blockSize;
        String used = FileSizeFormatter.formatSize(total - statFs.getAvailableBlocks() * blockSize);
        SpannableString text = new SpannableString(String.format(format, used, FileSizeFormatter.formatSize(total)));
        // The span covers the first place where the used text appears in the formatted line.
        int start = text.toString().indexOf(used);
        text.setSpan(new ForegroundColorSpan(highlightColor), start, start + used.length(), 0);
        return text;
    }

    /**
     * Null or empty input resets the plain delete label. Otherwise the formatted label is set only
     * while the fragment is added.
     */
    public final void setDeleteText(String formattedSpace) {
        if (TextUtils.isEmpty(formattedSpace)) {
            deleteButton.setText(R.string.rabbishclear_one_key_delete);
        } else {
            if (isAdded()) {
                deleteButton.setText(String.format(deleteFormat,
                        formattedSpace));
            }
        }
    }

    /**
     * Ignored once detached. Labels are compared to the cached strings, so they must match those
     * resources exactly: finish fires onClearFinish, cancel fires onClearCancel, anything else
     * fires onClearRequested.
     */
    @Override
    protected final void handleClick(View view) {
        if (!isDetached()) {
            if (deleteButton.getText().equals(finishText)) {
                listener.onClearFinish();
            } else if (deleteButton.getText().equals(cancelText)) {
                listener.onClearCancel();
            } else {
                listener.onClearRequested();
            }
        }
    }

    /**
     * After this, the next click matches finishText and calls onClearFinish.
     */
    public final void showFinished() {
        deleteButton.setText(R.string.process_clean_finish);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (ClearCallback) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The button becomes INVISIBLE, so it keeps its space; the divider and both info lines are
     * GONE.
     */
    public final void hideInfo() {
        deleteButton.setVisibility(View.INVISIBLE);
        findView(R.id.divider).setVisibility(View.GONE);
        externalInfoView.setVisibility(View.GONE);
        internalInfoView.setVisibility(View.GONE);
    }
}
