/*
 * Restarts a CircuitBoardScanAnimation's scan each time its animation ends, unless the owner's
 * stopped flag is set, so the scan keeps looping until it is stopped.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;

/** 扫描动画事件监听器 */
final class ScanAnimationListener implements Animation.AnimationListener {
    /** 被监听的动画对象 */
    final CircuitBoardScanAnimation scanView;

    /** 构造函数 */
    ScanAnimationListener(
            CircuitBoardScanAnimation scanView) {
        this.scanView = scanView;
    }

    public final void onAnimationEnd(Animation animation) {
        // 动画结束时需要检测是否立即重新开始动画
        if (!this.scanView.stopped) {
            this.scanView.scanAnimation.finish();
            this.scanView.startScan();
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
