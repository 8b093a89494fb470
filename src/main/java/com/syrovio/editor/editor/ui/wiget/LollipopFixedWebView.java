/*
 * Subclasses WebView so that every constructor passes its Context through wrapContext before it
 * reaches the platform constructor. On API levels 21 and 22 the view is built on a derived
 * context, and on every other level it gets the caller's context unchanged.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(wrapContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(wrapContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    /**
     * The constructor taking both defStyleAttr and defStyleRes only exists from API 21, so it must
     * not be called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Callers below API 21 or from API 23 up get the argument back as is.
     */
    public static Context wrapContext(Context context) {
        // On API 21 and 22 the WebView gets a context with a fresh configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
