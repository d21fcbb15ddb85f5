/*
 * Receives the name, not the path, of each directory FileScanner reports.
 */
package com.zenlanor.cma.doctoroptim.util;

public abstract interface ScanProgressListener
{
  public abstract void onProgress(String dirName);
}
