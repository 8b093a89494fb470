/*
 * Produces device and app identifiers: a persistent UID, a digit fingerprint of Build fields, the
 * app version name, an x86 check and the Android ID. getDeviceUid looks first at the static
 * deviceUid, then at the preference "pre_uid", and only then calls generateUid. generateUid hashes
 * the Android ID, or a random UUID, plus the fingerprint through CryptoUtils.md5, and getDeviceUid
 * stores the result in the preference.
 */
package app.editor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.core.AppContext;
import app.prefs.PrefStore;
import app.log.Logger2;

import java.util.UUID;

@SuppressLint({"DefaultLocale"})
public class DeviceInfo2 {
    public static String deviceUid;
    public static final String logTag = (DeviceInfo2.class.getSimpleName() + ":alger");

    // Cached in memory and in preferences once generated
    public static String getDeviceUid() {
        // An empty stored value counts as missing, so a UID is generated and written back; after
        // that the field and the preference return the same value.
        if (TextUtils.isEmpty(deviceUid)) {
            deviceUid = PrefStore.getString("pre_uid", "");
            if (TextUtils.isEmpty(deviceUid)) {
                deviceUid = generateUid();
                PrefStore.putString("pre_uid", deviceUid);
            }
        }
        return deviceUid;
    }

    // One digit per build field: its length modulo 10
    public static String buildDeviceFingerprint() {
        String cpu_abi = Build.CPU_ABI;
        // Any non-empty ABI not starting with "armeabi", such as "arm64-v8a" or "x86", is replaced
        // by "armeabi_v7a", so its digit is always 11 % 10 = 1.
        if (!TextUtils.isEmpty(cpu_abi) && !cpu_abi.startsWith("armeabi")) {
            cpu_abi = "armeabi_v7a";
        }
        StringBuilder sb = new StringBuilder();
        // Thirteen fields each contribute one digit, giving a 13-character string; a BOARD of 7
        // characters adds "7", and one of 12 characters adds "2".
        sb.append("" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (cpu_abi.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10));
        return sb.toString();
    }

    public static String generateUid() {
        String uid = getAndroidId(AppContext.getAppContext());
        if (TextUtils.isEmpty(uid)) {
            // Without an Android ID a random UUID is used, so the UID stays stable only because
            // getDeviceUid persists it.
            uid = UUID.randomUUID().toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(uid);
        sb.append(buildDeviceFingerprint());
        uid = sb.toString();
        // The fingerprint always adds 13 digits, so uid is never empty here and the result is
        // always a 32-character lowercase MD5 hex string.
        if (!TextUtils.isEmpty(uid)) {
            return CryptoUtils.md5(uid);
        }
        return uid;
    }

    public static String getAppVersionName() {
        try {
            Context context = AppContext.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
            return "";
        } catch (Throwable e) {
            Logger2.logWarn(e);
            return "";
        }
    }

    public static boolean isX86Device() {
        boolean isWMRTDevice = false;
        try {
            // "x86" or "x32" anywhere in the ABI property marks the device; any exception during
            // the lookup is logged and returns false.
            String cpu = SystemPropUtils.getProperty("ro.product.cpu.abi");
            if (cpu.contains("x86") || cpu.contains("x32")) {
                isWMRTDevice = true;
            }
        } catch (Throwable th) {
            Logger2.logErrorArgs(logTag, new Object[]{th.getMessage()});
            return false;
        }
        return isWMRTDevice;
    }

    public static String getAndroidId(Context context) {
        try {
            // Reads "android_id" through Settings.System. A failure gives "", and a null result
            // reaches generateUid, where it is treated as empty.
            return Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Throwable th) {
            return "";
        }
    }
}
