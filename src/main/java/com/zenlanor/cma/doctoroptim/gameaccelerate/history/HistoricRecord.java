/*
 * Holds one history entry, a long date and a String size, set only through the two-argument
 * constructor; the empty constructor leaves 0 and null.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.history;

public final class HistoricRecord
{
    private long date;
    private String size;
    
    public HistoricRecord() {
    }
    
    public HistoricRecord(final long date, final String size) {
        this.date = date;
        this.size = size;
    }
    
    public final long getDate() {
        return this.date;
    }
    
    public final String getSize() {
        return this.size;
    }
}
