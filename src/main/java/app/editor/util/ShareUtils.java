package app.editor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a saved file with other apps through the app's FileProvider.
 */
public class ShareUtils {

    /** Lets the user pick the app to share with. */
    public static void share(Activity activity, String path, String mimeType) {
        Intent intent = createSendIntent(activity, path, mimeType);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Shares straight to the app with the given package name. */
    public static void shareTo(Activity activity, String path, String packageName, String mimeType) {
        Intent intent = createSendIntent(activity, path, mimeType);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The app was removed since the targets were listed: let the user choose instead.
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    /** Shares as an e-mail attachment, offering only e-mail apps. */
    public static void shareByEmail(Activity activity, String path, String mimeType) {
        Intent intent = createSendIntent(activity, path, mimeType);
        intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private static Intent createSendIntent(Activity activity, String path, String mimeType) {
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                DisplayUtils.getFileProviderAuthority(), new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
