/*
 * Runs a two-pane junk scan screen: a standard pane and an advanced pane, each inflated from a
 * ViewStub with a fragment inside, with the advanced pane starting hidden. A JunkScanner presenter
 * created in onCreate performs the scans and reports back through the ScanListener callbacks.
 * Those callbacks are routed by result type or stage number to the standard or advanced fragment.
 * The JunkCleanHost methods let other components start, pause or stop scans, open the advanced
 * pane or leave. Switching panes stops the scan feeding the pane being left and plays a flip
 * animation; exit stops both scans and releases icons before finishing.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragmentActivity;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkScanner;
import com.zenlanor.cma.doctoroptim.junkclean.scan.ScanListener;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;
import com.zenlanor.cma.doctoroptim.widget.FlipAnimation;

import java.util.List;

public class JunkCleanActivity extends BaseFragmentActivity implements ScanListener, JunkCleanHost
{
    /**
     * Created in onCreate and used by nearly every method here, so no callback or host method may
     * run before onCreate.
     */
    private JunkScanner presenter;
    private JunkCleanAdvancedFragment advancedFragment;
    private FragmentManager fragmentManager;
    LinearLayout rootLayout;
    TextView mCleanInfo;
    TextView mCleanJunkButton;
    /**
     * Set by startAdvanced and never cleared; it only decides whether onBackPressed logs the
     * advanced quit event.
     */
    private boolean advancedShown;
    private ViewStub advancedStub;
    private View advanceClean;
    private JunkCleanStandardFragment standardFragment;
    private View standardClean;
    private ViewStub standardStub;
    
    public JunkCleanActivity() {
        this.advancedShown = false;
    }
    
    /**
     * Rotates around the view's centre over 250 ms; for example, a 400 × 200 view pivots at (200,
     * 100). Because fillAfter is false, the final rotation is not kept after the animation ends.
     */
    final void animateFlip(final View view, final float fromDegrees, final float toDegrees, final boolean reverse, final Animation.AnimationListener animationListener) {
        final FlipAnimation flipAnimation = new FlipAnimation(fromDegrees, toDegrees, view.getWidth() / 2.0f, view.getHeight() / 2.0f, reverse);
        flipAnimation.setDuration(250L);
        flipAnimation.setFillAfter(false);
        flipAnimation.setInterpolator(this, android.R.anim.accelerate_interpolator);
        flipAnimation.setAnimationListener(animationListener);
        view.startAnimation(flipAnimation);
    }
    
    // Rotates fromView out; the listener then swaps in toView.
    private void flipViews(final View fromView, final View toView, final boolean toAdvanced) {
        // Ending at 90 degrees leaves fromView edge-on when the listener is notified; toAdvanced
        // tells the listener which direction the switch goes.
        this.animateFlip(fromView, 0.0f, 90.0f, true, new ViewSwapListener(this, toView, fromView, toAdvanced));
    }
    
    @Override
    public final void exit() {
        // Scans are stopped first, then icons and scanners are released, and finish() runs last.
        this.presenter.stopCacheScan();
        this.presenter.stopPackageScan();
        this.presenter.clearIcons();
        this.presenter.stopScanners();
        this.finish();
    }
    
    @Override
    public final void onStageChanged(final int stage, final int stageStatus) {
        // Stages 1 to 4 update the standard fragment (app cache, log, empty folder, temp), and
        // stages 5 and 6 update the advanced one (useless APK, big files); any other stage value
        // is ignored. For example, stage 5 passes its status to setUselessApkState.
        if (stage == 1) {
            this.standardFragment.setAppCacheState(stageStatus);
        }
        else if (stage == 2) {
            this.standardFragment.setLogState(stageStatus);
        }
        else if (stage == 3) {
            this.standardFragment.setEmptyFolderState(stageStatus);
        }
        else if (stage == 4) {
            this.standardFragment.setTempState(stageStatus);
        }
        else if (stage == 5) {
            this.advancedFragment.setUselessApkState(stageStatus);
        }
        else if (stage == 6) {
            this.advancedFragment.setBigFilesState(stageStatus);
        }
    }
    
    @Override
    public final void onClick(final View view) {
        // The right button works as a toggle keyed on its label. When it reads the standard-clean
        // string, the screen returns from advanced to standard and stops the package scan.
        // Otherwise it opens the advanced pane, unless storage is empty, in which case only a
        // toast appears.
        if (view.getId() == R.id.right_btn) {
            if (this.mCleanJunkButton.getText().equals(this.getResources().getString(R.string.btn_junkclean_standard))) {
                this.presenter.stopPackageScan();
                this.flipViews(this.advanceClean, this.standardClean, false);
            }
            else if (this.presenter.isStorageEmpty()) {
                Toast.makeText(this, R.string.junkclean_no_sdcard, Toast.LENGTH_SHORT).show();
            }
            else {
                MobclickAgent.onEvent(this, "advanced_clean");
                this.presenter.stopCacheScan();
                this.flipViews(this.standardClean, this.advanceClean, true);
            }
        }
        else if (this.advanceClean.getVisibility() == View.VISIBLE) {
            this.presenter.stopPackageScan();
            this.flipViews(this.advanceClean, this.standardClean, false);
        }
        else {
            this.exit();
        }
    }
    
    @Override
    public final void onCacheResult(final ScanResult scanResult, final boolean complete) {
        this.standardFragment.addAppCacheItems(scanResult.items, scanResult.totalSize, complete);
    }
    
    @Override
    public final void onApkFound(final JunkItem junkItem) {
        this.advancedFragment.addUselessApkItem(junkItem);
    }
    
    @Override
    public final void onPathScanned(final String pathText) {
        // The path text goes to the standard fragment unless the standard view is hidden.
        if (this.standardClean.getVisibility() != View.INVISIBLE) {
            // Only INVISIBLE counts as hidden here, so a GONE standard view would still receive
            // the text.
            this.standardFragment.setPathText(pathText);
        }
        else {
            this.advancedFragment.setPathText(pathText);
        }
    }
    
    @Override
    public final void onApkListFound(final List list) {
        this.advancedFragment.setUselessApkItems(list);
    }
    
    @Override
    public final Drawable getIcon(final String name) {
        // The visible pane picks the loader: loadIcon while the standard pane is visible,
        // loadArchiveIcon otherwise.
        return (this.standardClean.getVisibility() == View.VISIBLE) ? this.presenter.loadIcon(name) : this.presenter.loadArchiveIcon(name);
    }
    
    @Override
    public final void onScanFinished() {
        // Callbacks arriving after finish(), for instance after exit(), are dropped instead of
        // touching the fragment.
        if (!this.isFinishing()) {
            this.standardFragment.onScanFinished();
        }
    }
    
    @Override
    public final void onLogResult(final ScanResult scanResult, final boolean complete) {
        if (!this.isFinishing()) {
            this.standardFragment.addLogItems(scanResult.items, scanResult.totalSize, complete);
        }
    }
    
    @Override
    public final void onFileFound(final JunkItem junkItem) {
        this.advancedFragment.addBigFileItem(junkItem);
    }
    
    @Override
    public final void onFileListFound(final List list) {
        this.advancedFragment.setBigFileItems(list);
    }
    
    @Override
    public final void onScanComplete() {
        if (!this.isFinishing()) {
            this.advancedFragment.onScanFinished();
        }
    }
    
    @Override
    public final void onEmptyDirResult(final ScanResult scanResult, final boolean complete) {
        if (!this.isFinishing()) {
            this.standardFragment.addEmptyFolderItems(scanResult.items, scanResult.totalSize, complete);
        }
    }
    
    @Override
    public final void onTempFileResult(final ScanResult scanResult, final boolean complete) {
        this.standardFragment.addTempItems(scanResult.items, scanResult.totalSize, complete);
    }
    
    @Override
    public final void startScan() {
        this.presenter.startFullScan();
    }
    
    public final void startAdvanced() {
        // The flag is set and the fragment's data prepared before the package scan starts.
        this.advancedShown = true;
        this.advancedFragment.setUpData();
        this.presenter.startPackageScan();
    }
    
    @Override
    public final String getUsageText() {
        return this.presenter.getStorageUsage();
    }
    
    @Override
    public final void openAdvanced() {
        // Follows the same path as the right button's advanced branch in onClick, but without the
        // analytics event.
        if (this.presenter.isStorageEmpty()) {
            Toast.makeText(this, R.string.junkclean_no_sdcard, Toast.LENGTH_SHORT).show();
        }
        else {
            this.presenter.stopCacheScan();
            this.flipViews(this.standardClean, this.advanceClean, true);
        }
    }
    
    @Override
    public final void goBack() {
        this.exit();
    }
    
    @Override
    public final void pauseCache() {
        this.presenter.pauseCacheLoad();
    }
    
    @Override
    public final void stopCache() {
        this.presenter.stopCacheScan();
    }
    
    @Override
    public final void stopPackage() {
        this.presenter.stopPackageScan();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Quit events are logged only for panes that are not mid-clean; the advanced event also
        // needs startAdvanced to have run.
        if (this.standardFragment != null && !this.standardFragment.isCleaning()) {
            MobclickAgent.onEvent(this, "junk_standard_no_user_action_quit");
        }
        if (this.advancedShown && this.advancedFragment != null && !this.advancedFragment.isCleaning()) {
            MobclickAgent.onEvent(this, "junk_advanced_no_user_action_quit");
        }
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        ViewUtils.enableWindowAcceleration(this);
        this.setContentView(R.layout.junk_clean);
        this.fragmentManager = this.getSupportFragmentManager();
        (this.presenter = new JunkScanner(this, this.fragmentManager)).setListener(this);
        this.rootLayout = (LinearLayout)this.findViewById(R.id.root);
        (this.mCleanJunkButton = (TextView)this.findViewById(R.id.right_btn)).setVisibility(View.VISIBLE);
        this.mCleanJunkButton.setOnClickListener(this);
        (this.mCleanInfo = (TextView)this.findViewById(R.id.title)).setText(R.string.btn_junkclean_standard);
        this.findViewById(R.id.title_back).setOnClickListener(this);
        this.standardStub = (ViewStub)this.findViewById(R.id.standard_stub);
        this.advancedStub = (ViewStub)this.findViewById(R.id.advanced_stub);
        // Each pane's fragment is looked up right after its stub is inflated. The standard pane
        // stays visible while the advanced one is set INVISIBLE, which makes getIcon and
        // onPathScanned route to the standard pane at first.
        this.standardStub.inflate();
        this.standardClean = this.findViewById(R.id.standard_clean);
        this.standardFragment = (JunkCleanStandardFragment)this.fragmentManager.findFragmentById(R.id.junk_standard);
        this.advancedStub.inflate();
        (this.advanceClean = this.findViewById(R.id.advance_clean)).setVisibility(View.INVISIBLE);
        this.advancedFragment = (JunkCleanAdvancedFragment)this.fragmentManager.findFragmentById(R.id.junk_bottom);
        // Logs the milliseconds elapsed since the inherited startTime.
        Log.v("OP", "JunkCleanActivity init time is :" + (System.currentTimeMillis() - this.startTime));
    }
}
