/*
 * Mutable holder for one result line: count, size and its template string resource.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

public final class ScanResult {

	public int count;

	public long size;

	public int messageResId;

}
