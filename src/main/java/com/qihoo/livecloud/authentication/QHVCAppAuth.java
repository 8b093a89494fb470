/*
 * Runs an application authentication check against a remote server and keeps a status code that
 * getAuthStatus reports. authInvokeCheck must run first: it copies enableAuthenticate and a delay
 * from the cloud-control config, and apiAuth returns at once while enableAuthenticate is 0, its
 * initial value. If enabled, authInvokeCheck schedules a one-thread timer that sets
 * AUTH_NOT_INVOKED unless apiAuth ran before the delay. apiAuth posts the appid and signed headers
 * through commonHttpPost, which reads the JSON error fields, sets AUTH_FAILED on a nonzero errno
 * and delivers results on the main thread. Each outcome is then sent to Stats by auhtDot.
 */
package com.qihoo.livecloud.authentication;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.config.ServerHost;

import com.qihoo.livecloud.network.HttpCallBack;
import com.qihoo.livecloud.network.LCHttpPost;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.CloudControlTrans;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.NetUtil;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UrlSafeEncode;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class QHVCAppAuth {

    public static final String TAG = "QHVCAppAuth";
    /**
     * Static, so it is shared by every instance; getServerRoomServerUrl reads it on each request
     * to pick the development or release address.
     */
    public static boolean DEBUG = false;

    public final String QHVCITL_RELEASE_ENV_ROOM_SERVER_URL = "https://auth.vcloud.360.cn";
    public final String QHVCITL_DEV_ENV_ROOM_SERVER_URL = "http://10.182.222.108:8187";
    public final String AUTH_PATH = "/ApiAuth/getAppidInfo";

    public Context mContext;
    public ScheduledExecutorService mExecutorService = null;
    public final String AUTH_VERSION = "1.0";
    /**
     * Starts as AUTH_OK, so getAuthStatus reports success until the timer sets AUTH_NOT_INVOKED or
     * a response with a nonzero errno sets AUTH_FAILED; an HTTP-level failure leaves it unchanged.
     */
    public int mAuthStatus = StatusCode.AUTH_OK;
    /**
     * Set by apiAuth once it passes the enable check and read by the timer task; it is never reset
     * to false.
     */
    public AtomicBoolean invokedAuthAPI = new AtomicBoolean(false);
    /**
     * 0 disables both apiAuth and the timer; any nonzero value from the cloud config enables them.
     */
    public int enableAuthenticate = 0;

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailed(int errcode, String errmsg);
    }
    /**
     * Bound to the main looper, so every callback forwarded by commonHttpPost runs on the main
     * thread whatever thread the HTTP layer answers on.
     */
    public Handler sHandler = new Handler(Looper.getMainLooper());

    /** 错误码
     *
     */
    public interface StatusCode {
        /**
         * 鉴权成功
         */
        int AUTH_OK = 1;
        /**
         * 鉴权失败
         */
        int AUTH_FAILED = -11001;
        /**
         * 未调用鉴权接口
         */
        int AUTH_NOT_INVOKED = -11002;
    }
    public QHVCAppAuth() {
    }

    /**
     * The holder class creates its instance when first touched, so every call returns the same
     * object; objects made with the public constructor have their own state and share only DEBUG.
     */
    public static QHVCAppAuth getInstance() {
        return QHVCAppAuthHolder.instance;
    }

    public static class QHVCAppAuthHolder {
        public static QHVCAppAuth instance = new QHVCAppAuth();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * The app's server setting (app.config.ServerHost, system property editor.server), when set,
     * replaces the licence server's address.
     */
    private String getServerRoomServerUrl()
    {
        return ServerHost.resolve(DEBUG ? QHVCITL_DEV_ENV_ROOM_SERVER_URL : QHVCITL_RELEASE_ENV_ROOM_SERVER_URL);
    }

    /**
     *
     * @return 鉴权状态
     */
    public synchronized int getAuthStatus() {
        String packageName = getPackageName();
        // A true result from Stats.localAuchCheck overrides mAuthStatus with AUTH_OK; with no
        // context the package name passed in is null.
        boolean isWhiteList = Stats.localAuchCheck(packageName);
        Logger.i(TAG, TAG + ", authInvokeCheck,  isWhiteList:  " + isWhiteList
                + ", packageName: " + packageName);
        return isWhiteList ? StatusCode.AUTH_OK : mAuthStatus;
    }

    private synchronized String getPackageName() {
        String packageName = null;
        try {
            if (null != mContext) {
                PackageManager packageManager = mContext.getPackageManager();
                // A lookup failure is caught below and the method returns null, the same as when
                // no context has been set.
                PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                packageName = packInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  packageName;
    }

    private synchronized void releaseExecutorService() {
        // The shutdown runs on a new thread because awaitTermination waits for running tasks to
        // finish; the timer task calls this method, and waiting on its own worker would never
        // return. Shutting down also cancels the fixed-rate task, so it runs at most once.
        new Thread() {
            public void run() {
                if (mExecutorService != null) {
                    mExecutorService.shutdown();
                    try {
                        mExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared only after termination; until then authInvokeCheck sees a non-null
                    // executor and schedules nothing.
                    mExecutorService = null;
                }
            }
        }.start();
    }

    /**
     *
     * @param status 鉴权状态
     */
    private synchronized void setAuthStatus(int status) {
        mAuthStatus = status;
    }

    /**
     * Sends appid as a form field and the time, version, token and random number as headers, then
     * adapts the HTTP callbacks: results go to the main thread and a nonzero errno in a successful
     * response is turned into a failure.
     */
    private void commonHttpPost(String url, final String appId, final String authorization,
                                final long authTime, final int randomNum,
                                final HttpCallBack callback) {
        HashMap<String, String> formParas = new HashMap<>();
        formParas.put("appid", appId);

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Auth-Time", "" + authTime);
        headerParams.put("Auth-Ver", AUTH_VERSION);
        headerParams.put("Authorization", authorization);
        headerParams.put("Rand-Num", "" + randomNum);

        LiveCloudHttpParam httpParam = new LiveCloudHttpParam();
        httpParam.setPostParameter(formParas);
        httpParam.setRequestProperty(headerParams);
        LCHttpPost lcHttpPost = new LCHttpPost(url, httpParam, new HttpCallBack() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                int resultCode = errorCode;
                String resultMsg = errorMessage;
                try {
                    // A JSON error body overrides the transport code and message; for example a
                    // body with errno 5 and errmsg "x" reaches the callback as (5, "x"). A
                    // non-JSON body throws here and the original values are kept.
                    JSONObject json = new JSONObject(errorMessage);
                    if (json.has("errno")) {
                        resultCode = json.optInt("errno");
                    }
                    if (json.has("errmsg")) {
                        resultMsg = json.optString("errmsg");
                    }
                } catch (Throwable e) {
                }
                final int finalErrorCode = resultCode;
                final String finalErrorMessage = resultMsg;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailed(finalErrorCode, finalErrorMessage);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                // With no callback the response is not parsed at all, so a nonzero errno then
                // neither sets AUTH_FAILED nor stops the timer.
                if (callback == null) {
                    return;
                }
                int errno = 0;
                String errmsg = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing errno defaults to 0, and a body that is not JSON leaves errno at
                    // 0, so both count as success.
                    errno = jsonObject.optInt("errno", 0);
                    errmsg = jsonObject.optString("errmsg");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (errno == 0) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } else {
                    // A nonzero errno records the failure and stops the timer.
                    setAuthStatus(StatusCode.AUTH_FAILED);
                    releaseExecutorService();
                    final int finalErrno = errno;
                    final String finalErrmsg = errmsg;
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(finalErrno, finalErrmsg);
                        }
                    });
                }
            }

            @Override
            public void onProgressAdd(final int progress) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgressAdd(progress);
                        }
                    }
                });
            }
        });
        lcHttpPost.post();
    }

    private void auhtDot(final String appId, final String authorization, final long authTime,
                         final int randomNum, int errno, String errMsg) {
        // The report id is the MD5 of the current time followed by a random int, so each report
        // opens its own stats session.
        String str = String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt());
        String reportGuid = MD5.encryptMD5(str);
        Map<String, String> stats = new HashMap<String, String>();
        stats.put("appid", appId);
        stats.put("token", authorization);
        stats.put("time", "" + authTime);
        stats.put("random", "" + randomNum);
        stats.put("errmsg", errMsg);
        QHVCSdkConfig config = QHVCSdk.getInstance().getConfig();
        // A missing SDK config gives an empty user id instead of failing.
        String userId = (config == null ? "" : config.getUserId());
        // A session is started, given one stat event with the request values and result, then
        // stopped and destroyed; the event needs the session that sessionStart opens under the
        // same id.
        Stats.sessionStart(reportGuid, userId, "QHVC_auth",
                mContext == null ? "unknow" : NetUtil.getNetworkTypeName(mContext),
                UrlSafeEncode.encode(appId + authorization + authTime + randomNum),
                null);
        Stats.notifyCommonStat(reportGuid, "aksk_auth", 413, errno, stats);
        Stats.sessionStop(reportGuid);
        Stats.sessionDestroy(reportGuid);
    }

    public void apiAuth(final String appId, final String authorization, final long authTime,
                        final int randomNum, final ResultCallback<String> callback) {
        // The authorization value is masked in the log.
        Logger.i(TAG, TAG + ", apiAuth, appId: " + appId
                + " authorization: ***"
                + " authTime: " + authTime
                + " randomNum: "+ randomNum);
        // When disabled this returns without calling the callback, so the caller gets no result.
        if (0 == enableAuthenticate) {
            return;
        }

        // Set before the request is sent, so even a failed request stops the timer from reporting
        // AUTH_NOT_INVOKED.
        invokedAuthAPI.set(true);
        String url = getServerRoomServerUrl() + AUTH_PATH;
        commonHttpPost(url, appId, authorization, authTime, randomNum, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Logger.i(TAG, "apiAuth(), onSuccess, result: " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // Stats are reported after the caller's callback, with 0 and "non" for success.
                auhtDot(appId, authorization, authTime, randomNum, 0, "non");
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                Logger.i(TAG, "apiAuth(), onFailed, errCode: " + errCode + " errMessage: " + errMessage);
                if (callback != null) {
                    callback.onFailed(errCode, errMessage);
                }
                auhtDot(appId, authorization, authTime, randomNum, errCode, errMessage);
            }

            @Override
            public void onProgressAdd(int progress) {

            }
        });
    }

    public void authInvokeCheck() {
        // Delay in seconds, kept at 120 when the config is missing or cannot be parsed.
        int authenticateDelay = 120;
        String configJson = CloudControlManager.getInstance().getConfigJson();
        CloudControlTrans trans = CloudControlTrans.fromJsonString(configJson);
        if (null != trans) {
            enableAuthenticate = trans.enable_authenticate;
            authenticateDelay = trans.authenticate_delay;
        }
        Logger.i(TAG, TAG + ", authInvokeCheck, enableAuthenticate: " + enableAuthenticate
                + " authenticateDelay: " + authenticateDelay);
        if (0 == enableAuthenticate) {
            return;
        }

        // Only a call made while no executor exists schedules the timer; repeated calls before it
        // is released do nothing.
        if (mExecutorService == null) {
            mExecutorService = Executors.newScheduledThreadPool(1);
            // The first run comes after authenticateDelay seconds; because the task releases its
            // own executor, no second run follows. A delay of 0 or less makes scheduleAtFixedRate
            // throw IllegalArgumentException.
            mExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (!invokedAuthAPI.get()) {
                        setAuthStatus(StatusCode.AUTH_NOT_INVOKED);
                    }
                    releaseExecutorService();
                }
            }, authenticateDelay, authenticateDelay, TimeUnit.SECONDS);
        }
    }
}
