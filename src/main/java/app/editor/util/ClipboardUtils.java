/*
 * Puts the given text on the system clipboard through the legacy android.text.ClipboardManager,
 * then shows a short toast with a localized success string.
 */
package app.editor.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.trailblazer.supercut.R;

public class ClipboardUtils {
    public static void copyToClipboard(Context context, String msg) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(msg);
        Toast.makeText(context, context.getString(R.string.copy_text_success), Toast.LENGTH_SHORT).show();
    }
}
