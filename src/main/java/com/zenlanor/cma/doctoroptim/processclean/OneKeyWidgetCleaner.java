/*
 * Runs a one-tap memory clean as a small panel over the home screen, placed next to the icon that
 * launched it. onCreate collects the home-app packages and finds the views. It sizes the icon,
 * text and arrow from screen density, anchors the panel to the launching icon's bounds on the side
 * that has room, and sends message 4 to OneKeyHandler. From there the handler and ProcessKiller
 * work through this activity's package-level fields: views, animations, launcherPackages,
 * maxWidth, initialMemory and runningProcesses.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseActivity;
import com.zenlanor.cma.doctoroptim.util.MemoryReader;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OneKeyWidgetCleaner extends BaseActivity {
    /**
     * Package names of home apps, filled in onCreate; ProcessKiller skips every process whose
     * first package is in this set.
     */
    Set launcherPackages;
    /**
     * Screen rectangle of the launching icon, or null when the intent carries none; onCreate
     * shifts it up by the status bar height.
     */
    Rect sourceBounds;
    /**
     * Baseline available memory that OneKeyHandler subtracts from the current value to get the
     * freed amount.
     */
    long initialMemory;
    /**
     * Largest width in px the back circle grows to: 235 dp, lowered to the room between the icon
     * and the screen edge.
     */
    int maxWidth;
    MemoryReader memoryMonitor;
    RelativeLayout textShowLayout;
    TextView moreFunctionText;
    /**
     * Visible display frame of the window; its width splits the screen into left and right halves
     * for placing the panel.
     */
    Rect windowFrame;
    /**
     * OneKeyHandler for this activity, created in the constructor and so bound to the looper of
     * the thread that builds the activity.
     */
    Handler handler;
    Animation rotateAnim;
    Animation scaleAnim;
    Animation scaleIconAnim;
    RelativeLayout contentLayout;
    ImageView rotateCircle;
    ImageView backCircle;
    ImageView iconView;
    TextView cleanResult;
    ImageView arrowView;
    /**
     * Process list last fetched by ProcessKiller on its worker thread.
     */
    List runningProcesses;
    private DisplayMetrics displayMetrics;
    private int iconSize;
    private int marginPx;
    private int textWidth;

    public OneKeyWidgetCleaner() {
        super();
        textShowLayout = null;
        moreFunctionText = null;
        sourceBounds = null;
        windowFrame = new Rect();
        rotateAnim = null;
        scaleAnim = null;
        scaleIconAnim = null;
        contentLayout = null;
        rotateCircle = null;
        backCircle = null;
        iconView = null;
        cleanResult = null;
        arrowView = null;
        displayMetrics = new DisplayMetrics();
        iconSize = 0;
        marginPx = 0;
        textWidth = 0;
        handler = new OneKeyHandler(this);
    }

    // 淡出指定View, 结束后通知listener
    static void fadeOut(View view, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(800L);
        // fillAfter keeps the view transparent once the 800 ms fade ends, so it stays hidden until
        // the listener's follow-up runs.
        animation.setFillAfter(true);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }

    // 判断该包是否有接收桌面小部件更新的receiver
    static boolean hasAppWidget(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_SIGNATURES);
        // Any receiver in the package that matches the widget update action counts; a null or
        // empty result gives false.
        return receivers != null && receivers.size() > 0;
    }

    /**
     * Reads the launching icon's bounds from the intent, storing them in sourceBounds and also
     * returning them. Below API 7 it calls getSourceBounds through reflection, and any failure
     * only prints the stack trace and leaves the field as it was.
     */
    private Rect loadSourceBounds() {
        Intent intent = this.getIntent();
        if (Build.VERSION.SDK_INT < 7) {
            try {
                Class[] paramTypes = new Class[0];
                Object[] args = new Object[0];
                Method method = intent.getClass().getDeclaredMethod("getSourceBounds", paramTypes);
                method.setAccessible(true);
                this.sourceBounds = ((Rect) method.invoke(intent, args));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.sourceBounds = intent.getSourceBounds();
        }

        return this.sourceBounds;
    }

    /**
     * Reads the platform's internal status_bar_height dimension through reflection and converts it
     * to pixels. On any of the caught failures the height is taken as 0, so the icon bounds are
     * then not shifted.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            return this.getResources().getDimensionPixelSize(resId);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NumberFormatException e) {
            // 取不到状态栏高度时按0处理
        } catch (IllegalArgumentException | NoSuchFieldException e) {
            // 取不到状态栏高度时按0处理
        }

        return 0;
    }

    @Override
    public final void handleClick() {
    }

    @Override
    public void onBackPressed() {
        // The panel is hidden before finish.
        this.contentLayout.setVisibility(View.GONE);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView; here the request also comes
        // before the base onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.enableWindowAcceleration(this);

        // Records an analytics event for a clean started from the desktop.
        MobclickAgent.onEvent(this, "one_clean_on_desktop");
        this.setContentView(R.layout.process_clean_activity);

        // 收集所有桌面(HOME)应用的包名
        Set<String> homePackages = new HashSet<>();
        PackageManager packageManager = this.getPackageManager();
        if (packageManager != null) {
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            // MATCH_DEFAULT_ONLY limits results to activities that accept the default category. A
            // null manager or an empty list leaves the set empty, so no package is then skipped as
            // a launcher.
            List<ResolveInfo> homeActivities = packageManager.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (homeActivities != null && !homeActivities.isEmpty()) {
                for (ResolveInfo info : homeActivities) {
                    if (info.activityInfo != null && info.activityInfo.packageName != null) {
                        homePackages.add(info.activityInfo.packageName);
                    }
                }
            }
        }
        this.launcherPackages = homePackages;

        // The posted CleanerInitTask runs on the handler's looper after this onCreate returns, so
        // the view lookups and layout below are already done by then.
        this.handler.post(new CleanerInitTask(this));
        this.arrowView = ((ImageView) this.findViewById(R.id.imageArrow));
        this.rotateCircle = ((ImageView) this.findViewById(R.id.imageRotateCircle));
        this.backCircle = ((ImageView) this.findViewById(R.id.imageBackCircle));
        this.iconView = ((ImageView) this.findViewById(R.id.imageIcon));
        this.contentLayout = ((RelativeLayout) this.findViewById(R.id.llayoutshow));
        this.cleanResult = ((TextView) this.findViewById(R.id.clean_result));
        this.textShowLayout = ((RelativeLayout) this.findViewById(R.id.textShowLay));
        this.textShowLayout.setOnClickListener(new OpenMainClickListener(this));
        this.moreFunctionText = ((TextView) this.findViewById(R.id.more_function));
        this.scaleAnim = AnimationUtils.loadAnimation(this, R.anim.proc_clean_scale_anim);
        this.scaleIconAnim = AnimationUtils.loadAnimation(this, R.anim.proc_clean_scale_icon_anim);
        this.rotateAnim = AnimationUtils.loadAnimation(this, R.anim.proc_clean_rotate_anim);
        // Listener on the icon scale animation, which message 4 starts.
        this.scaleIconAnim.setAnimationListener(new WidgetAnimationListener(this));
        this.displayMetrics = this.getResources().getDisplayMetrics();
        // Sizes scale with density relative to 240 dpi. At 480 dpi the icon is 134*480/240 = 268
        // px and the margin 14 px; at 160 dpi, integer division gives 89 px and 4 px.
        this.iconSize = this.displayMetrics.densityDpi * 134 / 240;
        this.marginPx = this.displayMetrics.densityDpi * 7 / 240;
        // The text width is 2.6 icons, e.g. 696 px for a 268 px icon.
        this.textWidth = ((int) (2.6 * this.iconSize));
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.windowFrame);
        this.sourceBounds = this.loadSourceBounds();
        // Starts at 235 dp; the branches below can only lower it.
        this.maxWidth = SizeFormatter.dipToPx(this.getApplicationContext(), 235f);
        boolean leftAligned = false;
        // Without source bounds the panel is centered vertically at the left edge instead of
        // anchored to the icon, so it widens rightward like the left-side layout.
        if (this.sourceBounds != null) {
            int statusBarHeight = this.getStatusBarHeight();
            // Both edges move up by the status bar height, so the paddings below are measured from
            // under the bar.
            this.sourceBounds.top -= statusBarHeight;
            this.sourceBounds.bottom -= statusBarHeight;
            // offsetX lines the icon's center up with the center of the launching bounds; offsetY
            // puts the icon's center a third of the way down, plus 6 px. Bounds 200 wide and 240
            // high with a 268 px icon give offsetX 100 - 134 = -34 and offsetY 80 - 134 + 6 = -48.
            int offsetX = this.sourceBounds.width() / 2 - this.iconSize / 2;
            int offsetY = this.sourceBounds.height() / 3 - this.iconSize / 2 + 6;
            // Only this exact combination, 213 dpi with an 800 by 1205 frame, gets a separate
            // scale animation.
            if (213 == this.displayMetrics.densityDpi && this.windowFrame.width() == 800 && this.windowFrame.height() == 1205) {
                this.scaleAnim = AnimationUtils.loadAnimation(this, R.anim.tab_proc_clean_scale_anim);
            }

            // The icon counts as on the right half when its left edge is at or past the frame's
            // midpoint minus half the icon width. A 1080 px frame and 200 px bounds give a
            // threshold of 440.
            if (this.sourceBounds.left >= this.windowFrame.width() / 2 - this.sourceBounds.width() / 2) {
                RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // In this branch the panel is anchored on the right and grows leftward.
                backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                this.backCircle.setLayoutParams(backParams);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                this.iconView.setLayoutParams(iconParams);
                this.rotateCircle.setLayoutParams(iconParams);
                // The right padding places the panel's right edge offsetX inside the gap between
                // the icon's right edge and the frame's right edge.
                this.contentLayout.setPadding(0, offsetY + this.sourceBounds.top, offsetX + (this.windowFrame.width() - this.sourceBounds.right), 0);
                // Growing leftward, the circle can be no wider than the icon's right coordinate;
                // e.g. bounds.right 300 lowers a maxWidth of 705 to 300.
                if (this.sourceBounds.right < this.maxWidth) {
                    this.maxWidth = this.sourceBounds.right;
                }
            } else {
                // Left layout: the padding puts the panel at the icon's left edge plus offsetX.
                this.contentLayout.setPadding(offsetX + this.sourceBounds.left, offsetY + this.sourceBounds.top, 0, 0);
                leftAligned = true;
                // Growing rightward, the circle is clamped to the width from the icon's left edge
                // to the screen's right edge; a 1080 px screen with left 600 leaves 480.
                int remainingWidth = SizeFormatter.getScreenWidth(this) - this.sourceBounds.left;
                if (this.maxWidth > remainingWidth) {
                    this.maxWidth = remainingWidth;
                }
            }
        } else {
            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            centerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            this.contentLayout.setLayoutParams(centerParams);
        }

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text block is 1.5 icons wide and one icon high, e.g. 402 by 268 px for a 268 px
        // icon.
        textParams.width = ((int) (1.5 * this.iconSize));
        textParams.height = this.iconSize;
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams moreParams = ((RelativeLayout.LayoutParams) this.moreFunctionText.getLayoutParams());
        // The arrow's top margin is half the icon minus 14 density-scaled px minus 5; a 268 px
        // icon at 480 dpi gives 134 - 28 - 5 = 101.
        arrowParams.topMargin = this.iconSize / 2 - this.displayMetrics.densityDpi * 14 / 240 - 5;
        // Same side test as above. Null bounds pick the left layout, and the short-circuit keeps
        // width() from being called on null.
        if (this.sourceBounds == null || this.sourceBounds.left < this.windowFrame.width() / 2 - this.sourceBounds.width() / 2) {
            // The text sits right of the icon, with the arrow after it.
            moreParams.addRule(RelativeLayout.ALIGN_RIGHT, this.cleanResult.getId());
            // Left margin of two thirds of an icon, e.g. 268 - 89 = 179 px.
            textParams.leftMargin = (this.iconSize - this.iconSize / 3);
            arrowParams.addRule(RelativeLayout.RIGHT_OF, this.textShowLayout.getId());
        } else {
            // Mirror of the left layout, and the arrow image points left.
            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Right margin of four fifths of an icon, e.g. 268 - 53 = 215 px.
            textParams.rightMargin = (this.iconSize - this.iconSize / 5);
            moreParams.addRule(RelativeLayout.ALIGN_LEFT, this.cleanResult.getId());
            this.arrowView.setImageResource(R.drawable.one_tap_icon_arrow_left);
            arrowParams.addRule(RelativeLayout.LEFT_OF, this.textShowLayout.getId());
        }

        this.moreFunctionText.setLayoutParams(moreParams);
        this.textShowLayout.setLayoutParams(textParams);
        this.arrowView.setLayoutParams(arrowParams);

        // Sent last, after every layout param is in place; message 4 makes the views visible and
        // starts their scale animations.
        this.handler.sendEmptyMessage(4);
    }
}
