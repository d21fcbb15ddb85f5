/*
 * Holds a cache size limit in kilobytes and an enabled flag.
 */
package com.zenlanor.cma.doctoroptim.util;

public final class CacheConfig
{
  public int maxSize = 5120;
  public boolean enabled = true;
  
  public final void computeMaxSize()
  {
    // Sets the limit to one eighth of the maximum heap in KB: a 64 MB heap gives 8388608 / 1024 =
    // 8192.
    maxSize = Math.round(0.125F * Runtime.getRuntime().maxMemory() / 1024.0F);
  }
}
