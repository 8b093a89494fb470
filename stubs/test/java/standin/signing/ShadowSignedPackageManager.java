/*
 * Stands in for the signing certificate an installed app always carries on a device. Under
 * Robolectric the app is not an installed, signed APK, so its PackageInfo has no signatures and
 * the app's own signature lookup (PackageUtils.getSignatureSha1, at first launch) finds none.
 * Asked with GET_SIGNATURES for a package without any, this answers one stand-in certificate made
 * from the package name; everything else is Robolectric's package manager as it is.
 * Registered under shadows= in src/test/resources/robolectric.properties.
 */
package standin.signing;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.nio.charset.StandardCharsets;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[]{new Signature(("stand-in certificate of " + packageName).getBytes(StandardCharsets.UTF_8))};
        }
        return info;
    }
}
