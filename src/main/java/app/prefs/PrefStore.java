/*
 * Routes each typed read and write either to Android SharedPreferences or to SharedPrefProvider,
 * choosing on every call by PrefModeSwitch.useLocalPrefs(). The two-argument overloads pass a null
 * file name, which in local mode selects the file named "__default__". getPreferences caches one
 * SharedPreferences per file name in a static map and creates entries under a lock on that map.
 * Local writes use apply(), so a following read in the same process sees the value while the disk
 * write finishes in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.AppContext;
import app.editor.util.PrefModeSwitch;

import com.syrovio.editor.editor.utils.pref.SharedPrefProvider;

import java.util.HashMap;

public final class PrefStore {

    /**
     * Opened preference files by name; getPreferences holds this map's lock for each lookup and
     * insert, so concurrent calls for one name share one instance.
     */
    public static final HashMap<String, SharedPreferences> instances = new HashMap<>();

    /**
     * A null or empty name maps to "__default__"; otherwise the name is the file name, opened in
     * MODE_PRIVATE on the first request and reused after.
     */
    public static SharedPreferences getPreferences(String name) {
        Context context = AppContext.getContext();
        SharedPreferences pref;
        if (!TextUtils.isEmpty(name)) {
            synchronized (instances) {
                if ((pref = instances.get(name)) == null) {
                    pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                    instances.put(name, pref);
                }
                return pref;
            }
        } else {
            synchronized (instances) {
                if ((pref = instances.get("__default__")) == null) {
                    pref = context.getSharedPreferences("__default__", Context.MODE_PRIVATE);
                    instances.put("__default__", pref);
                }
                return pref;
            }
        }
    }

    /**
     * The second argument is the value stored, despite its name.
     */
    public static void putLong(String key, long defValue) {
        putLong(key, defValue, null);
    }

    public static long getLong(String key, long defValue) {
        return getLong(key, defValue, null);
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, defValue, null);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, null);
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, null);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, null);
    }

    public static void putString(String key, String value) {
        putString(key, value, null);
    }

    public static void putInt(String key, int value) {
        putInt(key, value, null);
    }


    /**
     * The mode is checked per call, so the branch taken can change between a write and a later
     * read of the same key.
     */
    public static void putLong(String key, long defValue, String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            SharedPreferences preferences = getPreferences(pref);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(key, defValue);
            // apply() updates the in-memory copy at once and writes to disk asynchronously,
            // reporting no failure.
            edit.apply();
        }else {
            SharedPrefProvider.setLong(key, defValue, pref);
        }
    }

    /**
     * Float access exists only in this three-argument form; pass null for the default file.
     */
    public static void putFloat(String key, float defValue, String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            SharedPreferences preferences = getPreferences(pref);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putFloat(key, defValue);
            edit.apply();
        }else {
            SharedPrefProvider.setFloat(key, defValue, pref);
        }
    }

    public static void putInt(String key, int defValue, String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            SharedPreferences preferences = getPreferences(pref);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(key, defValue);
            edit.apply();
        }else {
            SharedPrefProvider.setInt(key, defValue, pref);
        }
    }

    /**
     * In local mode a key stored with another type makes SharedPreferences throw
     * ClassCastException rather than return the default.
     */
    public static long getLong(String key, long defValue, String pref) {
       if(PrefModeSwitch.useLocalPrefs()) {
           return getPreferences(pref).getLong(key, defValue);
       }
       return  SharedPrefProvider.getLong(key, defValue, pref);
    }

    public static float getFloat(String key, float defValue , String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            return getPreferences(pref).getFloat(key, defValue);
        }
        return  SharedPrefProvider.getFloat(key, defValue, pref);
    }

    public static void putBoolean(String key, boolean defValue,  String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            SharedPreferences preferences = getPreferences(pref);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(key, defValue);
            edit.apply();
        }else {
            SharedPrefProvider.setBoolean(key, defValue, pref);
        }
    }

    public static int getInt(String key, int defValue, String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            return getPreferences(pref).getInt(key, defValue);
        }
        return SharedPrefProvider.getInt(key, defValue, pref);
    }


    public static boolean getBoolean(String key, boolean defValue, String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            return getPreferences(pref).getBoolean(key, defValue);
        }
        return SharedPrefProvider.getBoolean(key, defValue, pref);
    }

    /**
     * With local prefs, a null value removes the key, so a later getString returns its default.
     */
    public static void putString(String key, String value, String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            SharedPreferences preferences = getPreferences(pref);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(key, value);
            edit.apply();
        }else {
            SharedPrefProvider.setString(key, value, pref);
        }
    }

    public static String getString(String key, String defValue, String pref) {
        if(PrefModeSwitch.useLocalPrefs()) {
            return getPreferences(pref).getString(key, defValue);
        }

        return SharedPrefProvider.getString(key, defValue, pref);
    }
}
