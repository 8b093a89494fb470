/*
 * Creates one shared Gson at class load that reads and writes dates as "yyyy-MM-dd HH:mm:ss";
 * getGson returns that same instance.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Holder for gson.
 *
 */
public class GsonHolder {
    public static final Gson gson;

    static{
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = builder.create();
    }

    public static Gson getGson() {
        return gson;
    }

}
