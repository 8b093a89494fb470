/*
 * Turns byte counts into readable strings with 1024-based KB, MB and GB units and one decimal, and
 * formats a megabyte count as "M" or "G" text using a 1000-based step.
 */
package app.editor.util;

import android.annotation.SuppressLint;

@SuppressLint({"DefaultLocale"})
public class FileSizeFormatter {
    public static long bytesToWholeMb(long bytes) {
        // Integer division truncates, so 1,572,864 bytes gives 1.
        return bytes / 1048576;
    }

    public static float bytesToKb(long size) {
        return ((float) size) / 1024.0f;
    }

    public static float bytesToMb(long size) {
        return ((float) size) / 1048576.0f;
    }

    public static float bytesToGb(long size) {
        return ((float) size) / 1.0737418E9f;
    }

    // Example: 1536 bytes gives "1.5KB", and 2,097,152 gives "2.0MB", or "2MB" with
    // dropZeroDecimal. Negative input gives "". String.format uses the default locale, so a
    // comma-decimal locale prints "1,5KB" and the ".0" removal then finds nothing.
    public static String formatSize(long bytes, boolean dropZeroDecimal) {
        String size;
        if (bytes < 0) {
            size = "";
        } else if (bytes < 1024) {
            size = bytes + "B";
        } else if (bytes < 1048576) {
            size = String.format("%.1fKB", new Object[]{Float.valueOf(bytesToKb(bytes))});
        } else if (bytes < 1073741824) {
            size = String.format("%.1fMB", new Object[]{Float.valueOf(bytesToMb(bytes))});
        } else {
            size = String.format("%.1fGB", new Object[]{Float.valueOf(bytesToGb(bytes))});
        }
        if (dropZeroDecimal && size.contains(".0")) {
            return size.replace(".0", "");
        }
        return size;
    }

    // Treats value as megabytes: below 1000 it prints as is, e.g. 512 gives "512M", and from 1000
    // up it divides by 1000, e.g. 1536 gives "1.54G". Zero gives "", and negatives take the "M"
    // branch because -5 / 1000 is 0.
    public static String formatCompactSize(long value) {
        if (value == 0) {
            return "";
        }
        if (value / 1000 < 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(value);
            sb.append("M");
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(String.format("%.2f", new Object[]{Float.valueOf(((float) value) / 1000.0f)}));
        sb2.append("G");
        return sb2.toString();
    }
}
