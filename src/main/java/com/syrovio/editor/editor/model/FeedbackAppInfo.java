/*
 * Plain data holder for one app entry: its flags, icon, package name, app name and launcher name.
 */
package com.syrovio.editor.editor.model;

import android.graphics.drawable.Drawable;

public class FeedbackAppInfo {
    public boolean isRecommed;
    public boolean isSelfFeedback;
    public Drawable icon;
    public String packageName;
    public String appName;
    public String launcherName;
}
