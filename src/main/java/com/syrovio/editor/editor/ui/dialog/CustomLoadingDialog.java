/*
 * Shows a loading layout in the custom dialog style, and its text line can be changed after
 * construction. Both setMessage overloads write to the same TextView, one from a string resource
 * id and one from a plain string.
 */
package com.syrovio.editor.editor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.trailblazer.supercut.R;

public class CustomLoadingDialog extends Dialog {
    public TextView loadingText;

    public CustomLoadingDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_loading);

        loadingText = findViewById(R.id.tv_loading);
    }

    public void setMessage(@StringRes int id){
        loadingText.setText(id);
    }

    public void setMessage(String message){
        loadingText.setText(message);
    }
}
