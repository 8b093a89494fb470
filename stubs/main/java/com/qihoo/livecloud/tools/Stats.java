package com.qihoo.livecloud.tools;

import android.content.Context;
import android.util.Log;

import com.qihoo.livecloud.sdk.QHVCSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor live-cloud SDK's statistics (telemetry) and its local licence whitelist
 * (the SDK and its server are not available). Sessions are kept in memory and stat points are only
 * logged: nothing is sent anywhere. The whitelist is empty: localAuchCheck passes no package.
 */
public class Stats {

    private static final String TAG = "Stats";
    private static final Map<String, Map<String, String>> sessions = new HashMap<>();

    public static synchronized void sessionStart(String sid, String uid, String cid, String net, String extra,
                                                 Map<String, String> params) {
        Map<String, String> session = new HashMap<>();
        if (params != null) session.putAll(params);
        session.put("uid", uid);
        session.put("cid", cid);
        session.put("net", net);
        sessions.put(sid, session);
    }

    public static synchronized void sessionStop(String sid) {
        Log.d(TAG, "session stop " + sid + " " + sessions.get(sid));
    }

    public static synchronized void sessionDestroy(String sid) {
        sessions.remove(sid);
    }

    public static synchronized void notifyCommonStat(String sid, String name, int key, int result,
                                                     Map<String, String> params) {
        Log.d(TAG, "stat " + name + " " + key + " result " + result + " session " + sid + " " + params);
    }

    public static synchronized void notifyCommonStat(String sid, String name, int key, int result, String content) {
        Log.d(TAG, "stat " + name + " " + key + " result " + result + " session " + sid + " " + content);
    }

    /**
     * The local licence whitelist: no package is on it.
     */
    public static boolean localAuchCheck(String packageName) {
        return false;
    }

    public static Context getContext() {
        return QHVCSdk.getInstance().getConfig() == null ? null : QHVCSdk.getInstance().getConfig().getContext();
    }
}
