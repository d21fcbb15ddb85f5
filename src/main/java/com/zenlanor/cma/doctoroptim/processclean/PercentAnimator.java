/*
 * Animates the memory percentage on its own thread by calling showPercent repeatedly, stepping
 * from the fragment's displayedPercent toward the target. Steps are 5 every 80 ms until the value
 * is within 5 of the target, then 1 every 120 ms. The target is shown once more at the end and
 * stored in displayedPercent as the start of the next run.
 */
package com.zenlanor.cma.doctoroptim.processclean;

/**
 * 百分比动画
 */
final class PercentAnimator implements Runnable {
	private final int targetPercent;
	final MemoryTopFragment fragment;

	PercentAnimator(MemoryTopFragment fragment, int percent) {
		this.fragment = fragment;
		this.targetPercent = percent;
	}

	@Override
	public final void run() {
		int current = fragment.displayedPercent;
		int target = this.targetPercent;

		int delta;
		if (target > fragment.displayedPercent) {
			boolean slowDown = false;
			delta = 5; // 加速度
			while (true) {
				// Going from 40 to 52 shows 40, 45, 50, 51 and 52, then stops when current reaches
				// 53.
				if (current > target) {
					break;
				}
				fragment.percentView.showPercent(current);
				int rest = target - current;
				if (rest <= 5) {
					delta = 1;
					slowDown = true;
				}

				current += delta;
				try {
					if (slowDown) {
						Thread.sleep(120L);
					} else {
						Thread.sleep(80L);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else { // 数字变小
			boolean slowDown = false;
			delta = 5; // 加速度
			while (true) {
				if (current < target) {
					break;
				}
				fragment.percentView.showPercent(current);
				// Mirror of the rising loop. Equal values take this branch, show the target once,
				// and then show it again in the final call.
				int rest = current - target;
				if (rest <= 5) {
					delta = 1;
					slowDown = true;
				}
				current -= delta; // 递减
				try {
					if (slowDown) {
						Thread.sleep(120L);
					} else {
						Thread.sleep(80L); // 加速
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		fragment.percentView.showPercent(target);
		// 替换掉当前percent
		fragment.displayedPercent = target;
	}
}
