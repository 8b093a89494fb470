package com.zenvoria.videoeditor.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the vendor video SDK's preferences helper (the SDK is not available): a
 * SharedPreferences file of the given name.
 */
public class QHVCEditPreferencesTools {

    private final SharedPreferences preferences;

    public QHVCEditPreferencesTools(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
