/*
 * Plain holder for available and total memory figures plus a summary text.
 */
package com.zenlanor.cma.doctoroptim.util;

public final class MemorySnapshot
{
    public long available;
    public long total;
    public String summary;
    public boolean pending = false;
}
