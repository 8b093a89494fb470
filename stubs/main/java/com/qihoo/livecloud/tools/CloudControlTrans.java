package com.qihoo.livecloud.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor live-cloud SDK's cloud-control values (the SDK is not available): the
 * authentication switch and delay read from the config JSON of {@link CloudControlManager}.
 */
public class CloudControlTrans {

    public int enable_authenticate;
    public int authenticate_delay;

    /**
     * Null when the text is null or not a JSON object; a missing key reads as 0.
     */
    public static CloudControlTrans fromJsonString(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            CloudControlTrans trans = new CloudControlTrans();
            trans.enable_authenticate = object.optInt("enable_authenticate");
            trans.authenticate_delay = object.optInt("authenticate_delay");
            return trans;
        } catch (JSONException e) {
            return null;
        }
    }
}
