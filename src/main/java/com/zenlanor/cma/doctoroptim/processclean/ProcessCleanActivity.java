/*
 * Hosts the process clean screen: a memory header fragment, a list of running apps and a bottom
 * bar with the clean button, all backed by ProcessCleanPresenter. Presenter callbacks such as
 * onAppsLoaded, onScanFinished and onCleanFinished hand their UI work to runOnUiThread through
 * small Runnables. onItemAction opens a dialog for a row, and openAppDetails opens the system app
 * details page for a manual force stop. When the details page returns with request code 2,
 * onActivityResult removes the app if its processes no longer hold memory.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragmentActivity;
import com.zenlanor.cma.doctoroptim.junkclean.AppCacheListFragment;
import com.zenlanor.cma.doctoroptim.junkclean.ClearCallback;
import com.zenlanor.cma.doctoroptim.junkclean.OneKeyClearBottom;
import com.zenlanor.cma.doctoroptim.processclean.adapter.AdapterCallback;
import com.zenlanor.cma.doctoroptim.processclean.running.ProcessCleanListener;
import com.zenlanor.cma.doctoroptim.processclean.running.ProcessCleanPresenter;
import com.zenlanor.cma.doctoroptim.processclean.running.ProcessType;
import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;
import com.zenlanor.cma.doctoroptim.widget.DialogBuilder;

import java.util.List;
import java.util.Timer;

public class ProcessCleanActivity extends BaseFragmentActivity implements ClearCallback,
        AdapterCallback, ProcessCleanListener {
    OneKeyClearBottom bottomFragment;
    ProcessCleanPresenter processManager;
    AppCacheListFragment listFragment;
    MemoryTopFragment memoryFragment;
    View scanView;
    TextView scanLabel;
    TextView scanText;
    Resources resources;
    /**
     * Started along with the app details page; it runs CleanTimeoutTask every 200 ms until
     * onActivityResult or onDestroy cancels it.
     */
    Timer settingsTimer;
    boolean settingsReturned = false;
    /**
     * Set once the details page fails to open; it stays true afterwards, so the slide-out fallback
     * runs at most once.
     */
    boolean settingsFailed = false;
    RunningApp selectedItem;

    /**
     * An app counts as cleanable unless one of its extra pids is below 5; a null item or an empty
     * pid list stays cleanable. Pids [1200, 3] give false, which switches the dialog's positive
     * button to force close.
     */
    private static boolean canCleanAll(RunningApp item) {
        boolean cleanable = true;

        if (item != null) {
            List<Integer> pids = item.extraPids;
            if (pids != null && pids.size() != 0) {
                for (Integer i : pids) {
                    if (i.intValue() < 5) {
                        cleanable = false;
                        break;
                    }
                }
            }
        }

        return cleanable;
    }

    /**
     * Plays the left_to_right animation on the row and passes the item to
     * CleanResultAnimationListener for the animation's end.
     */
    final void slideOut(View view, RunningApp item) {
        Animation anim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.left_to_right);
        anim.setAnimationListener(new CleanResultAnimationListener(this, item));

        view.startAnimation(anim);
    }

    static void markSettingsReturned(ProcessCleanActivity activity) {
        activity.settingsReturned = true;
    }

    // 打开系统应用详情页以便用户强制停止; 打不开时直接做移除动画
    static void openAppDetails(ProcessCleanActivity activity, View view, RunningApp item) {
        // The package: URI selects which app the details page shows; request code 2 is matched in
        // onActivityResult.
        Uri uri = Uri.parse("package:" + item.packageName);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivityForResult(intent, 2);
            activity.settingsTimer = new Timer();
            // First run after 200 ms, then every 200 ms, on the Timer's own thread.
            activity.settingsTimer.schedule(new CleanTimeoutTask(activity), 200L, 200L);
        } catch (Exception e) {
            if (!activity.settingsFailed) {
                activity.settingsFailed = true;
                activity.slideOut(view, item);
            }
        }
    }

    @Override
    public final Drawable getIcon(String appKey) {
        return processManager.getAppIcon(appKey);
    }

    /**
     * Shared exit path for back, cancel and finish. It releases and cancels the presenter, then
     * sets RESULT_OK only when isCleaned() is true.
     */
    @Override
    public final void cleanAndFinish() {
        processManager.release();
        processManager.cancelClean();
        setResult((processManager.isCleaned()) ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public final void handleClick(View view) {
        if (view.getId() == R.id.title_back)
            cleanAndFinish();
    }

    @Override
    public final void onItemAction(View rowView, RunningApp item) {
        MobclickAgent.onEvent(this, "force_stop_item");

        // Stored before the null check, so onActivityResult later looks at whichever item was
        // tapped last.
        selectedItem = item;
        if (item == null || item.packageName == null) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(item.label == null ? item.packageName : item.label);
        ProcessType type = item.getType();
        String message = this.getString(R.string.process_ram) + item.memorySize;
        // Widget, input method and launcher apps get a type-specific warning and a blank line
        // above the RAM line; other types show only the RAM line.
        if (type != null) {
            if (ProcessType.APPWIDGET == type) {
                message = this.getString(R.string.process_clean_widget) + "\n \n" + message;
            } else if (ProcessType.INPUTMETHOD == type) {
                message = this.getString(R.string.process_clean_input) + "\n \n" + message;
            } else if (ProcessType.LAUNCHER == type) {
                message = this.getString(R.string.process_clean_launcher) + "\n \n" + message;
            }
        }

        builder.setMessage(message);
        if (canCleanAll(item)) {
            builder.setPositiveButton(R.string.process_clean_clean, new CleanConfirmListener(this, rowView, item));
        } else {
            builder.setPositiveButton(R.string.process_clean_forceclose, new CleanItemDialogListener(this, rowView, item));
        }

        builder.setNegativeButton(R.string.process_clean_cancel, new DismissDialogListener(this));
        // No dialog is shown while the activity is finishing.
        if (!this.isFinishing()) {
            builder.show();
        }
    }

    @Override
    public final void setItemSelected(RunningApp item, boolean selected) {
        if (selected) {
            item.selected = true;
        } else {
            item.selected = false;
        }

        // After each toggle the bottom bar shows the presenter's total memory for the selected
        // items.
        this.bottomFragment.setDeleteText(this.processManager.getSelectedMemoryText());
    }

    @Override
    public final void onScanFinished(boolean empty) {
        this.runOnUiThread(new RefreshViewRunnable(this, empty));
    }

    @Override
    public final void onClearCancel() {
        cleanAndFinish();
    }

    @Override
    public final void onClearRequested() {
        // With nothing selected only a toast is shown; otherwise cleaning starts only when the
        // presenter has a non-empty app list.
        if (this.processManager.getSelectedCount() <= 0) {
            Toast.makeText(this, R.string.rabbishclear_remind_select_item, Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(this, "processclean_one_clean");
            if (this.processManager.getRunningApps() != null && this.processManager.getRunningApps().size() > 0) {
                this.processManager.startClean();
            }
        }

    }

    @Override
    public final void onClearFinish() {
        cleanAndFinish();
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onAppsLoaded() {
        // Once the presenter reports cancellation the list is no longer refreshed.
        if (!this.processManager.isCancelled()) {
            this.runOnUiThread(new RefreshListRunnable(this));
        }
    }

    @Override
    public final void onCleanFinished() {
        // resources is set in onCreate, so the done step only runs once the activity has set it.
        if (this.resources != null) {
            this.runOnUiThread(new CleanDoneRunnable(this));
        }
    }

    @Override
    public final void onListChanged() {
        if (this.listFragment != null) {
            this.listFragment.refreshAdapter();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        if (reqCode == 2) {
            if (selectedItem != null) {
                // 已经强制停止成功
                if (!processManager.hasProcessMemory(selectedItem.getPids())) {
                    MobclickAgent.onEvent(this, "user_force_stop_item");
                    processManager.removeApp(selectedItem);
                    String cleanResult = FileSizeFormatter.formatSize(selectedItem.memory);
                    Toast.makeText(this, getResources().getString(R.string.opti_mem_manager_clean, cleanResult), Toast
                            .LENGTH_SHORT).show();
                    onScanFinished(false);
                }

            }
            // For request code 2 the timer is cancelled whether or not the app was stopped.
            if (settingsTimer != null) {
                settingsTimer.cancel();
                settingsTimer = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // reset clears the header's percentages before leaving; an exception from reset or the
        // base back handling is printed and swallowed.
        try {
            memoryFragment.reset();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.enableWindowAcceleration(this);
        setContentView(R.layout.appcache_clean);
        resources = getResources();

        FragmentManager fm = getSupportFragmentManager();

        processManager = new ProcessCleanPresenter(fm, this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.memory_clean);

        findViewById(R.id.title_back).setOnClickListener(this);

        scanView = findViewById(R.id.scan_view);
        scanLabel = (TextView) findViewById(R.id.scan_lable);
        scanText = (TextView) findViewById(R.id.scan_t);

        bottomFragment = (OneKeyClearBottom) fm.findFragmentById(R.id.bottom);
        memoryFragment = (MemoryTopFragment) fm.findFragmentById(R.id.fragment_memeory_top);
        listFragment = (AppCacheListFragment) fm.findFragmentById(R.id.list);

        // The presenter starts last, after the fragments it reports into have been looked up.
        processManager.init();
        processManager.startThread();
    }

    @Override
    protected void onDestroy() {
        // Cancelled here as well, for when the details page never returns a result.
        if (settingsTimer != null) {
            settingsTimer.cancel();
            settingsTimer = null;
        }
        super.onDestroy();
    }
}
