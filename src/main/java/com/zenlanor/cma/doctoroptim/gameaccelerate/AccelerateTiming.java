/*
 * Holds one global step counter, starting at zero, with no locking.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

public final class AccelerateTiming {

	public static int stepCount = 0;
}
