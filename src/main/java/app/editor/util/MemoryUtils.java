/*
 * Reads total RAM from the MemTotal line of /proc/meminfo. For example, "MemTotal: 3867200 kB"
 * gives 3776 MB, shown as "3.69G". Sizes of 768 to 1023 MB show as "1G", and a failed read gives
 * 0.
 */
package app.editor.util;

import android.text.TextUtils;

public class MemoryUtils {

	/**
	 * 获取总内存（MB）
	 */
	public static int getTotalMemoryMb() {
		long total = 0L;

		try {
			String line = FileUtils2.readLineStartingWith("/proc/meminfo", "MemTotal:");
			if (!TextUtils.isEmpty(line)) {
				int s = line.indexOf(':') + 1;
				int e = line.indexOf("kB");
				total = Long.parseLong(line.substring(s, e).trim());
			}
		} catch (Throwable ignored) {}

		return (int) (total / 1024);
	}

	public static String getTotalMemoryText() {
		int totalMemory = getTotalMemoryMb();
		if (totalMemory < 768) {
			return totalMemory + "M";
		} else if (totalMemory < 1024) {
			return "1G";
		} else {
			return String.format("%.2fG", totalMemory / 1024.0f);
		}
	}

}
