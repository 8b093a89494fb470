package com.syrovio.editor.editor.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.editor.util.KeyboardUtils;

public final class KeyboardUtils$1 extends ResultReceiver {
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // 1 and 3 report that the soft input is hidden
        if (resultCode == 1 || resultCode == 3) {
            // Only the hidden results lead to a toggle, so a keyboard that is already showing is
            // left as it is.
            KeyboardUtils.toggleSoftInput();
        }
    }

    protected KeyboardUtils$1() {
        super((Handler) null);
    }
}
