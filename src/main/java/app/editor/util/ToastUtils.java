/*
 * Shows short toasts through one shared Toast built from the application context; later calls
 * reuse it with setText instead of creating a new Toast. Null or empty messages are ignored.
 */
package app.editor.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import app.core.AppContext;

public class ToastUtils {
    public static Toast toast;

    @SuppressLint({"ShowToast"})
    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(AppContext.getAppContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    /**
     * Resolves the string resource and passes it to showToast(String), so an empty resource shows
     * nothing.
     */
    public static void showToast(int stringId) {
        showToast(AppContext.getAppContext().getString(stringId));
    }
}
