/*
 * A presenter's view: a lifecycle listener that also exposes a Context.
 */
package app.ui;

import android.content.Context;

import app.ui.lifecycle.LifecycleListener;

public interface ContextHost extends LifecycleListener{
    // The host's context
    Context getContext();
}
