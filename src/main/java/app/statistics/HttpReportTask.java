/*
 * Sends one statistics event as an HTTP GET whose query carries the event and device details,
 * using the shared OkHttp client synchronously on the calling thread, and returns whether the
 * response status was successful. When reportEnabled is set the outcome is persisted:
 * service_alive events store success or failure timestamps from the date in extraOne, and all
 * others store a boolean under sp_cache_report_prefix_ plus the action, which CacheReporter reads.
 * StatisticsManager creates these tasks and runs them from its worker.
 */
package app.statistics;

import android.os.Build;
import android.text.TextUtils;

import app.config.ServerHost;
import app.core.DeviceLocale;
import app.editor.util.DeviceInfo2;
import app.http.HttpClient;
import app.log.Logger2;
import app.prefs.PrefStore;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HttpReportTask extends ReportTask {
    public String type;
    public String action;
    public String[] extras;
    /**
     * When non-empty it wins over extras, which are then not sent.
     */
    public String extraOne;
    public boolean reportEnabled;

    public HttpReportTask(String action, String type, boolean reportEnabled) {
        this.action = action;
        this.type = type;
        this.reportEnabled = reportEnabled;
    }

    public HttpReportTask(String action, String type, String[] extras, boolean reportEnabled) {
        this.action = action;
        this.type = type;
        this.reportEnabled = reportEnabled;
        this.extras = extras;
    }

    public HttpReportTask(String action, String type, String extraOne, boolean reportEnabled) {
        this.action = action;
        this.type = type;
        this.extraOne = extraOne;
        this.reportEnabled = reportEnabled;
    }

    public String getUrl() {
        String url = "apse-s.stats-server.example";

        StringBuilder urlSb = new StringBuilder();
        urlSb.append("http://");
        urlSb.append(url);
        urlSb.append("/report?");
        urlSb.append(this.buildQuery());
        Logger2.logDebugArgs("NormalType", "NormalType url :" + urlSb.toString());
        return ServerHost.resolve(urlSb.toString());
    }

    /**
     * Appends parameters in a fixed order, each value URL-encoded as UTF-8; returns null only if
     * that encoding is unsupported.
     */
    public final String buildQuery() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("action=").append(URLEncoder.encode(this.action, "UTF-8"));
            sb.append("&appver=").append(URLEncoder.encode("4", "UTF-8"));
            sb.append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
            sb.append("&channel=").append(URLEncoder.encode(DeviceLocale.appName, "UTF-8"));
            sb.append("&mid=").append(URLEncoder.encode(DeviceInfo2.getDeviceUid(), "UTF-8"));
            sb.append("&model=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
            sb.append("&os=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            sb.append("&sdk_int=").append(URLEncoder.encode(Build.VERSION.SDK_INT + "", "UTF-8"));
            sb.append("&type=").append(URLEncoder.encode(this.type, "UTF-8"));
            sb.append("&area=").append(URLEncoder.encode("apse", "UTF-8"));
            sb.append("&lang=").append(URLEncoder.encode(DeviceLocale.languageCode, "UTF-8"));
            sb.append("&user_country=").append(URLEncoder.encode(DeviceLocale.countryCode, "UTF-8"));
            if (!TextUtils.isEmpty(this.extraOne)) {
                sb.append("&ex1=").append(URLEncoder.encode(this.extraOne, "UTF-8"));
            } else if (this.extras != null && this.extras.length > 0) {
                for (int i = 0; i < this.extras.length; i++) {
                    sb.append("&ex" + (i + 1) + "=").append(URLEncoder.encode(this.extras[i], "UTF-8"));
                }
            }

            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute() {
        String url = this.getUrl();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        Response response = null;

        try {
            // An IOException leaves response null, which counts as a failure below.
            response = HttpClient.getInstance().getHttpClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean ret = false;
        if (response != null) {
            ret = response.isSuccessful();
            // Closing releases the connection; the body is not read.
            response.close();
        }

        this.reportResult(ret);

        return ret;
    }

    public final void reportResult(boolean result) {
        if (this.reportEnabled) {
            if (TextUtils.equals("service_alive", this.type)) {
                if (result) {
                    // extraOne holds a yyyy-MM-dd day; success stores that day's midnight in the
                    // default time zone and clears the failure timestamp to 0.
                    PrefStore.putLong("sp_report_daily_notify_succ_timestamp", parseDate(this.extraOne, "yyyy-MM-dd").getTime());
                    PrefStore.putLong("sp_report_daily_notify_failed_timestamp", 0L);
                } else {
                    PrefStore.putLong("sp_report_daily_notify_failed_timestamp", parseDate(this.extraOne, "yyyy-MM-dd").getTime());
                }
            } else {
                // For example action app_open is stored as sp_cache_report_prefix_app_open; false
                // makes CacheReporter resend it if it is one of the app_env actions it checks.
                PrefStore.putBoolean("sp_cache_report_prefix_" + this.action, result);
            }

        }

    }

    /**
     * Falls back to the current time when the text does not parse; uses the default locale and
     * time zone.
     */
    public static Date parseDate(String dateStr, String format) {
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        Date date = new Date();

        try {
            date = fmt.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }
}
