/*
 * Turns byte counts into short, readable strings using binary steps of 1024: bytes below 1024,
 * then KB, MB and GB, with GB used for every larger value. The variants differ only in decimal
 * pattern, spacing and unit letters. The ones that build their own DecimalFormat force '.' as the
 * separator whatever the default locale. Counts under 1024, including negatives, are printed as
 * whole numbers.
 */
package com.zenlanor.cma.doctoroptim.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class FileSizeFormatter {
    public static String formatSize(long size) {
        // Always two decimals: 1536 bytes gives 1536 / 1024.0 = 1.5, printed "1.50 KB", and
        // 5368709120 gives "5.00 GB".
        DecimalFormat df = new DecimalFormat("#.00");
        StringBuilder builder = new StringBuilder();
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        if (size < 1024) {
            builder.append(size);
            builder.append(" ");
            builder.append("B");
        } else {
            if (size < 1048576) {
                builder.append(df.format(size / 1024.0));
                builder.append(" ");
                builder.append("KB");
            } else {
                if (size < 1073741824) {
                    builder.append(df.format(size / 1048576.0));
                    builder.append(" ");
                    builder.append("MB");
                } else {
                    builder.append(df.format(size / 1073741824.0));
                    builder.append(" ");
                    builder.append("GB");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Same thresholds and units as formatSize(long), with the caller's number pattern.
     */
    public static String formatSize(long size, DecimalFormat df) {
        // Below 1024 the caller's format is bypassed, so 512 always prints "512 B".
        if (size < 1024) {
            return size + " B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + " KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + " MB";
        }
        return df.format(size / 1073741824.0) + " GB";
    }

    /**
     * Returns the number and the unit separately, with one decimal: 1536 gives {"1.5", "KB"} and
     * 2621440 gives {"2.5", "MB"}.
     */
    public static String[] formatSizeParts(long size) {
        // DecimalFormat rounds half-even by default, so 1280 bytes, exactly 1.25 KB, prints as
        // 1.2.
        DecimalFormat df = new DecimalFormat("#.0");
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        String result[] = new String[2];
        if (size < 1024) {
            result[0] = String.valueOf(size);
            result[1] = "B";
        } else {
            if (size < 1048576) {
                result[0] = String.valueOf(df.format(size / 1024.0));
                result[1] = "KB";
            } else {
                if (size < 1073741824) {
                    result[0] = String.valueOf(df.format(size / 1048576.0));
                    result[1] = "MB";
                } else {
                    result[0] = String.valueOf(df.format(size / 1073741824.0));
                    result[1] = "GB";
                }
            }
        }
        return result;
    }

    /**
     * One decimal, no space and a one-letter unit: 1536 gives "1.5K", 3221225472 gives "3.0G", and
     * 900 gives "900B".
     */
    public static String formatSizeShort(long size) {
        DecimalFormat df = new DecimalFormat("#.0");
        StringBuilder builder = new StringBuilder();
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        if (size < 1024) {
            builder.append(size);
            builder.append("B");
        } else {
            if (size < 1048576) {
                builder.append(df.format(size / 1024.0));
                builder.append("K");
            } else {
                if (size < 1073741824) {
                    builder.append(df.format(size / 1048576.0));
                    builder.append("M");
                } else {
                    builder.append(df.format(size / 1073741824.0));
                    builder.append("G");
                }
            }
        }
        return builder.toString();
    }
}
