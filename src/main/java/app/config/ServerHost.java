package app.config;

import android.text.TextUtils;

/**
 * Where the module API, the statistics report and the crash upload are sent. The system property
 * {@value #PROPERTY} (a base such as "http://127.0.0.1:8765") replaces the scheme, host and port
 * of those URLs and keeps their path and query; unset, the app's own hosts are used.
 */
public final class ServerHost {
    public static final String PROPERTY = "editor.server";

    private ServerHost() {
    }

    public static String resolve(String url) {
        String base = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }
}
