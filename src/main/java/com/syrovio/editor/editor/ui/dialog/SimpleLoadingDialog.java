/*
 * Shows a fixed loading layout in the custom dialog style, with no text or listeners to set.
 */
package com.syrovio.editor.editor.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.trailblazer.supercut.R;

public class SimpleLoadingDialog extends Dialog {
    public  SimpleLoadingDialog(Context context) {
        super(context, R.style.custom_dialog);
        initView(context);
    }

    public final void initView(Context context) {
        setContentView(R.layout.dialog_simple_loading);
    }
}
