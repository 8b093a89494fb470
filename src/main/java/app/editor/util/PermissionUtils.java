/*
 * Both entry points open the system's details page for this app, which createSettingsIntent
 * builds; they differ only in how the intent is started.
 */
package app.editor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page where the user grants the app's permissions.
 */
public class PermissionUtils {

    public static void openAppSettings(Activity activity) {
        activity.startActivity(createSettingsIntent(activity));
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = createSettingsIntent(context);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent createSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
