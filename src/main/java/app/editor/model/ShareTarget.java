/*
 * Lists share destinations, each with an Android package name, a display label and an icon
 * resource. EMAIL and MORE carry a null package name and a null label, so code reading those
 * fields must handle null for these two constants.
 */
package app.editor.model;

import com.trailblazer.supercut.R;

public enum ShareTarget {
    Instagram("com.instagram.android", "Instagram", R.drawable.instagram_icon),
    WhatsApp("com.whatsapp", "WhatsApp", R.drawable.whatsapp_icon),
    Wechat("com.tencent.mm", "Wechat", R.drawable.wechat_icon),
    MESSENGER("com.facebook.orca", "messenger", R.drawable.messenger_icon),
    TWITTER("com.twitter.android", "twitter", R.drawable.twitter_icon),
    Facebook("com.facebook.katana", "Facebook", R.drawable.facebook_icon),
    EMAIL(null, null, R.drawable.icon_email),
    MORE(null, null, R.drawable.icon_more);

    public String packageName;
    public String label;
    public int iconRes;

    ShareTarget(String packageName, String label, int iconRes) {
        this.packageName = packageName;
        this.label = label;
        this.iconRes = iconRes;
    }
}
