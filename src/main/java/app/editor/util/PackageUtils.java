/*
 * Queries PackageManager through the AppContext context for install status, this package's name,
 * the SHA-1 of its signing certificate, its version code and name, and its installer package.
 * Depending on the method, failures become false, "error", 0, "" or "unknown".
 */
package app.editor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.core.AppContext;
import app.log.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class PackageUtils {
    public static boolean isAppInstalled(String appPkg) {
        try {
            // getApplicationInfo throws NameNotFoundException for an absent package, and the catch
            // turns that, or any other throwable, into false.
            AppContext.getContext().getPackageManager().getApplicationInfo(appPkg, 0);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static String getPackageName2() {
        return AppContext.getAppContext().getPackageName();
    }

    // Colon-separated upper-case SHA1 of the first signing certificate
    public static String getSignatureSha1() {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is hashed.
            byte[] signatureByte = AppContext.getAppContext().getPackageManager().getPackageInfo(getPackageName2(), 64).signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] sha1 = md.digest(signatureByte);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < sha1.length; i++) {
                // Each byte becomes two upper-case hex digits, joined by colons, so bytes 0x0A and
                // 0xFF give "0A:FF"; a 20-byte SHA-1 gives 59 characters.
                String h = Integer.toHexString(sha1[i] & 255).toUpperCase(Locale.US);
                if (h.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(h);
                if (i != sha1.length - 1) {
                    hexString.append(":");
                }
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "error";
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
            return "error";
        }
    }

    public static int getVersionCode() {
        try {
            Context context = AppContext.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
            return 0;
        } catch (Throwable e) {
            Logger2.logWarn(e);
            return 0;
        }
    }

    public static String getVersionName() {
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

    public static String getInstallerName() {
        String installerPkgName = "unknown";
        try {
            // A null or empty installer name, or any exception, leaves the result as "unknown".
            String pname = AppContext.getAppContext().getPackageManager().getInstallerPackageName(getPackageName2());
            if (!TextUtils.isEmpty(pname)) {
                installerPkgName = pname;
            }
        } catch (Exception e) {
        }
        return installerPkgName;
    }
}
