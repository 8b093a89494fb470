package com.qihoo.livecloud.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor live-cloud SDK's cloud-control client, which fetches the SDK's switches
 * from the vendor's cloud (the SDK and its cloud are not available). Its config keeps app
 * authentication on (enable_authenticate 1); the delay before an app that never authenticated is
 * marked, authenticate_delay, is the SDK's own 120 seconds unless the system property
 * {@value #DELAY_PROPERTY} gives another number of seconds.
 */
public class CloudControlManager {

    public static final String DELAY_PROPERTY = "livecloud.authenticate_delay";

    private static final CloudControlManager INSTANCE = new CloudControlManager();

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * The current config as JSON: {"enable_authenticate":1,"authenticate_delay":seconds}.
     */
    public String getConfigJson() {
        try {
            return new JSONObject()
                    .put("enable_authenticate", 1)
                    .put("authenticate_delay", Integer.getInteger(DELAY_PROPERTY, 120))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
