package com.zenlanor.cma.doctoroptim.gameaccelerate.history;

import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;

public final class HistoricRecordUtils
{
    // Sums the _size column of all records whose _date lies strictly between from and to.
    public static long getSizeBetween(final Context context, final long from, final long to) {
        // Both bounds are exclusive and are bound as decimal strings. The result is 0 when no row
        // matches.
        final HistoricRecordsHelper helper = new HistoricRecordsHelper(context);
        final Cursor query = helper.getReadableDatabase().query("historic_records", new String[] { "_size" }, "_date<? and _date > ?", new String[] { String.valueOf(to), String.valueOf(from) }, null, null, null);
        long total = 0L;
        while (query.moveToNext()) {
            total += query.getLong(0);
        }
        query.close();
        helper.close();
        return total;
    }
    
    // Returns {start of day, end of day} in milliseconds for a "yyyy-MM-dd" date.
    public static long[] getDayBounds(final String day) {
        // If parsing fails, the array is still returned, and any bound not yet parsed stays 0.
        final long[] bounds = new long[2];
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            // The end is parsed first, so a bad day string leaves both entries 0.
            bounds[1] = simpleDateFormat.parse(day + " 23:59:59").getTime();
            bounds[0] = simpleDateFormat.parse(day + " 00:00:00").getTime();
            return bounds;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return bounds;
        }
    }
}
