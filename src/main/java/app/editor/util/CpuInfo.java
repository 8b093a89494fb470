/*
 * Reads /proc/cpuinfo and /sys/devices/system/cpu to describe the processor: a core count, a model
 * name, a maximum clock and a compact signature built from ARM register fields. The core count is
 * the larger of the "processor" lines in cpuinfo and the cpuN directories in sysfs. CpuDirFilter
 * selects those directories both for counting and for reading each core's cpufreq maximum in
 * reduceCpuFreqs. getCpuSignature builds its string once and keeps it in the static cpuInfoCache,
 * so later calls return it without rereading files. Several methods turn unreadable files into 0,
 * 1 or an empty string rather than throwing.
 */
package app.editor.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import app.util.fold.Combiner;
import app.util.fold.Folds;
import app.util.fold.Transformer;
import app.log.Logger2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfo {
    /**
     * Null until getCpuSignature first runs; once non-empty it is returned as is, and nothing in
     * this class resets it.
     */
    public static String cpuInfoCache;
    public static String cpuInfoPath = "/proc/cpuinfo";
    /**
     * Appended to each absolute cpuN directory, giving for example
     * /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq, whose first line is parsed as an
     * integer in kHz.
     */
    public static String cpuMaxFreqPath = "/cpufreq/cpuinfo_max_freq";

    public static class CpuDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Matches the whole name, so "cpu0" and "cpu12" pass while "cpufreq" and "cpuidle" are
            // rejected.
            return Pattern.matches("cpu[0-9]+", pathname.getName());
        }
    }

    // Register values of one core as read from /proc/cpuinfo
    private static class CpuCoreInfo {
        public String implementer;
        public String architecture;
        public String variant;
        public String part;
        public String revision;

        /**
         * Two cores are equal when all five fields match, with TextUtils.equals treating two nulls
         * as equal; the HashSet in getCpuSignature relies on this to keep one entry per distinct
         * core type.
         */
        @Override
        public boolean equals(Object o) {
            CpuCoreInfo other = (CpuCoreInfo) o;
            return TextUtils.equals(implementer, other.implementer) && TextUtils.equals(architecture, other.architecture)
                    && TextUtils.equals(variant, other.variant) && TextUtils.equals(part, other.part)
                    && TextUtils.equals(revision, other.revision);
        }

        @Override
        public int hashCode() {
            // Concatenating the same five fields keeps hashCode consistent with equals, since
            // equal fields give equal strings.
            return (implementer + architecture + variant + part + revision).hashCode();
        }
    }

    /**
     * Example: cpuinfo has 4 processor lines, sysfs has 8 cpuN directories, and the model is
     * "ARMv7 Processor rev 1", giving "(8)ARMv7". The count is raised to 1 when both sources
     * report 0, so the prefix never reads "(0)".
     */
    public static String getCpuDescription() {
        long processor = (long) getProcessorCount();
        long coreCountFromDirs = (long) getCoreCountFromDirs();
        if (processor < coreCountFromDirs) {
            processor = coreCountFromDirs;
        }
        String cpuModel = extractArmVersion(getCpuModelName());
        if (processor == 0) {
            processor = 1;
        }
        return String.format("(%d)%s", new Object[]{Long.valueOf(processor), cpuModel});
    }

    public static int getProcessorCount() {
        String cpuInfo = FileUtils2.readFileTextByPath(cpuInfoPath);
        int processorCount = 0;
        if (!TextUtils.isEmpty(cpuInfo)) {
            // Flag 8 is Pattern.MULTILINE, so ^ and $ apply per line, and each line containing
            // "processor" and ending in a digit counts once, e.g. "processor\t: 3". The match is
            // case-sensitive, so a "Processor : ..." model line is not counted.
            Matcher matcher = Pattern.compile("^.*processor.*\\d$", 8).matcher(cpuInfo);
            while (matcher.find()) {
                processorCount++;
            }
        }
        return processorCount;
    }

    /**
     * Trims, lower-cases and then strips a leading "0x", so " 0X41 " becomes "41"; null or empty
     * input is returned unchanged.
     */
    public static String normalizeHex(String val) {
        if (!TextUtils.isEmpty(val)) {
            val = val.trim().toLowerCase();
            if (val.startsWith("0x")) {
                val = val.substring(2);
            }
        }
        return val;
    }

    /**
     * Takes the line FileUtils2 finds starting with "BogoMIPS" and truncates the number after the
     * colon, e.g. "BogoMIPS : 38.40" gives 38. A missing line or colon gives 0, while a
     * non-numeric value makes parseFloat throw, and that exception is not caught here.
     */
    public static int getBogoMips() {
        String lineStartingWith = FileUtils2.readLineStartingWith(cpuInfoPath, "BogoMIPS");
        if (TextUtils.isEmpty(lineStartingWith)) {
            return 0;
        }
        int index = lineStartingWith.indexOf(':');
        if (index >= 0) {
            return (int) Float.parseFloat(lineStartingWith.substring(index + 1).trim());
        }
        return 0;
    }

    /**
     * Hands reduceCpuFreqs a reducer that folds the per-core kHz values to their maximum, starting
     * from 0. A missing sysfs tree (null list) or a list with no readable cores therefore yields
     * 0. Example: cores reporting 1800000 and 2400000 give 2400000.
     */
    public static int getMaxFreqKhz() {
        return ((Integer) reduceCpuFreqs(new Transformer<List<Pair<String, Integer>>, Integer>() {
            @Override
            public Integer apply(List<Pair<String, Integer>> input) {
                if (input == null) {
                    return 0;
                }
                return (Integer) Folds.fold(input, Integer.valueOf(0), new Combiner<Pair<String, Integer>, Integer, Integer>() {
                    @Override
                    public Integer combine(Pair<String, Integer> item, Integer acc) {
                        return Integer.valueOf(Math.max(((Integer) item.second).intValue(), acc.intValue()));
                    }
                });
            }
        })).intValue();
    }

    // Max frequency in MHz, falling back to BogoMIPS
    public static long getMaxFreq() {
        long maxFreqKhz = (long) getMaxFreqKhz();
        if (maxFreqKhz == 0) {
            return (long) getBogoMips();
        }
        // Integer division truncates toward zero, e.g. 1795200 kHz gives 1795. The BogoMIPS
        // fallback above returns a different kind of number in the same slot.
        return maxFreqKhz / 1000;
    }

    public static int getCoreCountFromDirs() {
        try {
            // listFiles returns null when the directory cannot be read, and the resulting
            // NullPointerException is caught and mapped to 1. An existing directory with no cpuN
            // entries gives 0.
            return new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static String getCpuModelName() {
        String cpuName;
        // Models beginning "SM-N910" read "model name" directly. Elsewhere, "Processor" is kept
        // only if it mentions ARM or aarch64; otherwise "model name" is tried, and that may also
        // come back empty.
        if (Build.MODEL.startsWith("SM-N910")) {
            cpuName = getCpuInfoField("model name");
        } else {
            cpuName = getCpuInfoField("Processor");
            if (TextUtils.isEmpty(cpuName) || !(cpuName.contains("ARM") || cpuName.contains("aarch64"))) {
                cpuName = getCpuInfoField("model name");
            }
        }
        return cpuName;
    }

    public static String extractArmVersion(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Flag 2 is CASE_INSENSITIVE; the group takes "ARM", any one character, then digits,
            // so "ARMv8 Processor" gives "ARMv8". A name with no match is returned whole.
            Matcher matcher = Pattern.compile("(ARM.\\d+)", 2).matcher(name);
            if (matcher.find()) {
                return matcher.group(1);
            }
            return name;
        }
        return "";
    }

    // Cached "cores.implementer.part.variant.revision.architecture" built from /proc/cpuinfo
    public static String getCpuSignature() {
        // Once the cache is non-empty, no files are read again.
        if (!TextUtils.isEmpty(cpuInfoCache)) {
            return cpuInfoCache;
        }
        // Example: on an x86 device with 8 cores the signature is just "8".
        int coreCount = Math.max(getProcessorCount(), getCoreCountFromDirs());
        if (DeviceInfo2.isX86Device()) {
            cpuInfoCache = "" + coreCount;
            return cpuInfoCache;
        }
        try {
            // Gathers every cpuinfo line for each of the five register fields in the order
            // implementer, architecture, variant, part, revision; the get(0) to get(4) calls below
            // depend on that order.
            List<List<String>> fieldLineList = Arrays.asList(new List[]{FileUtils2.readLinesStartingWith(cpuInfoPath, "CPU implementer"), FileUtils2.readLinesStartingWith(cpuInfoPath, "CPU architecture"), FileUtils2.readLinesStartingWith(cpuInfoPath, "CPU variant"), FileUtils2.readLinesStartingWith(cpuInfoPath, "CPU part"), FileUtils2.readLinesStartingWith(cpuInfoPath, "CPU revision")});
            List<List<String>> linesList = new ArrayList<>();
            for (List<String> lineList : fieldLineList) {
                List<String> valueList = new ArrayList<>();
                // Keeps the text after the first colon, normalized, so "CPU part\t: 0xd05" gives
                // "d05". A line without a colon adds "", so each list keeps one entry per line
                // read.
                for (String line : lineList) {
                    String value = "";
                    if (!TextUtils.isEmpty(line)) {
                        String[] strs = line.split(":");
                        if (strs.length > 1) {
                            value = normalizeHex(strs[1]);
                        }
                    }
                    valueList.add(value);
                }
                linesList.add(valueList);
            }
            // True only when all five lists have the same length; the values themselves are not
            // compared.
            boolean isAllSame = true;
            for (int i = 1; i < linesList.size(); i++) {
                if (linesList.get(i).size() != linesList.get(i - 1).size()) {
                    isAllSame = false;
                }
            }
            List<String> implementerList = linesList.get(0);
            List<String> architectureList = linesList.get(1);
            List<String> variantList = linesList.get(2);
            List<String> partList = linesList.get(3);
            List<String> revisionList = linesList.get(4);
            // The per-core path runs when the counts match and there is not exactly one
            // implementer line. If there are no lines at all, the set is empty and coreList.get(0)
            // throws, which lands in the catch.
            if (isAllSame && implementerList.size() != 1) {
                List<CpuCoreInfo> coreInfoList = new ArrayList<>();
                for (int i2 = 0; i2 < partList.size(); i2++) {
                    CpuCoreInfo core = new CpuCoreInfo();
                    core.architecture = architectureList.get(i2);
                    core.implementer = implementerList.get(i2);
                    core.part = partList.get(i2);
                    core.variant = variantList.get(i2);
                    core.revision = revisionList.get(i2);
                    coreInfoList.add(core);
                }
                // The HashSet collapses identical cores, so eight cores of two types yield two
                // entries. Set order is arbitrary, which is why the list is sorted next.
                List<CpuCoreInfo> coreList = new ArrayList<>(new HashSet(coreInfoList));
                Collections.sort(coreList, new Comparator<CpuCoreInfo>() {
                    @Override
                    public int compare(CpuCoreInfo o1, CpuCoreInfo o2) {
                        // Sorts by part as strings in descending order, e.g. "d05" before "d04".
                        // Cores that share a part but differ in variant or revision keep an
                        // arbitrary order relative to each other.
                        return o2.part.compareTo(o1.part);
                    }
                });
                String mVar = "";
                String mPart = mVar;
                String mRev = mVar;
                // Joins variant, part and revision with "&" in sorted order; implementer and
                // architecture are taken from the first core only.
                for (int i3 = 0; i3 < coreList.size(); i3++) {
                    if (i3 == 0) {
                        mVar = coreList.get(i3).variant;
                        mPart = coreList.get(i3).part;
                        mRev = coreList.get(i3).revision;
                    } else {
                        mVar = mVar + "&" + coreList.get(i3).variant;
                        mPart = mPart + "&" + coreList.get(i3).part;
                        mRev = mRev + "&" + coreList.get(i3).revision;
                    }
                }
                // Example: 8 cores, implementer 41, architecture 8, one type with part d05,
                // variant 1, revision 0 and one with part d04, variant 0, revision 1, giving
                // "8.41.d05&d04.1&0.0&1.8".
                cpuInfoCache = String.format("%d.%s.%s.%s.%s.%s", new Object[]{Integer.valueOf(coreCount), coreList.get(0).implementer, mPart, mVar, mRev, coreList.get(0).architecture});
            } else {
                String implementerStr = implementerList.get(0);
                String architectureStr = architectureList.get(0);
                // Handles a single part value that already holds two types, e.g. "CPU part : 0xd05
                // & 0xd04". Normalization has already removed the first "0x", so parts become "d05
                // " and " 0xd04". The first piece is only trimmed, and the second is normalized to
                // "d04". Only the first two pieces are used.
                if (partList.get(0).contains("&")) {
                    String[] parts = partList.get(0).split("&");
                    String partStr1 = parts[0].trim();
                    String partStr2 = normalizeHex(parts[1]);
                    String variantStr1 = "";
                    String variantStr2 = "";
                    // A variant without "&" is reused for both core types.
                    String[] mVars = variantList.get(0).split("&");
                    if (mVars.length > 1) {
                        variantStr1 = mVars[0].trim();
                        variantStr2 = normalizeHex(mVars[1]);
                    } else {
                        variantStr2 = mVars[0].trim();
                        variantStr1 = variantStr2;
                    }
                    String[] revisions = revisionList.get(0).split("&");
                    String revStr1 = revisions.length > 1 ? revisions[0].trim() : revisions[0].trim();
                    // With a single revision value, both core types get the same revision.
                    String revStr2 = revisions.length > 1 ? normalizeHex(revisions[1]) : revStr1;
                    // Puts the larger part string first and swaps variant and revision with it,
                    // matching the descending order of the per-core path; parts "d04" and "d05"
                    // come out as "d05&d04".
                    if (partStr1.compareTo(partStr2) > 0) {
                        cpuInfoCache = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s", new Object[]{Integer.valueOf(coreCount), implementerStr, partStr1, partStr2, variantStr1, variantStr2, revStr1, revStr2, architectureStr});
                    } else {
                        cpuInfoCache = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s", new Object[]{Integer.valueOf(coreCount), implementerStr, partStr2, partStr1, variantStr2, variantStr1, revStr2, revStr1, architectureStr});
                    }
                } else {
                    cpuInfoCache = String.format("%d.%s.%s.%s.%s.%s", new Object[]{Integer.valueOf(coreCount), implementerStr, partList.get(0).trim(), variantList.get(0).trim(), revisionList.get(0).trim(), architectureStr});
                }
            }
        } catch (Throwable th) {
            // Any failure, such as an index out of range when fields are missing, leaves the
            // signature as the bare core count. That count is then cached like a full result.
            cpuInfoCache = "" + coreCount;
            Logger2.logWarn("CPUHelper", th);
        }
        return cpuInfoCache;
    }

    public static String getCpuInfoField(String key) {
        String info = FileUtils2.readLineStartingWith(cpuInfoPath, key);
        // Returns the trimmed text between the first and second colon of the matching line. A line
        // with nothing after the colon makes split return one element, so indexing [1] throws.
        return !TextUtils.isEmpty(info) ? info.split(":")[1].trim() : "";
    }

    /**
     * Applies method to null when sysfs is absent or lists no cpuN entries, and otherwise to (core
     * path, max kHz) pairs. Cores whose file is missing or not an integer are skipped silently, so
     * the list can be empty, and callers must handle both null and empty.
     */
    public static <T> T reduceCpuFreqs(Transformer<List<Pair<String, Integer>>, T> method) {
        File cpuLogic = new File("/sys/devices/system/cpu");
        if (!cpuLogic.exists()) {
            return method.apply(null);
        }
        File[] cpuFiles = cpuLogic.listFiles(new CpuDirFilter());
        if (cpuFiles == null || cpuFiles.length < 1) {
            return method.apply(null);
        }
        List<Pair<String, Integer>> pathCpuMaxFreqPairs = new ArrayList<>();
        for (File cpuFile : cpuFiles) {
            String cpuPath = cpuFile.getAbsolutePath();
            try {
                pathCpuMaxFreqPairs.add(new Pair<>(cpuPath, Integer.valueOf(Integer.parseInt(FileUtils2.readFileFirstLine(cpuPath + cpuMaxFreqPath)))));
            } catch (Throwable th) {
            }
        }
        return method.apply(pathCpuMaxFreqPairs);
    }
}
