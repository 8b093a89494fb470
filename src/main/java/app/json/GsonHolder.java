package app.json;

import app.serial.builder.SerializerBuilder;

import com.google.gson.Gson;

/**
 * Holder for gson.
 *
 */
public class GsonHolder {
    public static final Gson gson;

    static{
        // Built once at class load, so every caller shares this single configured instance.
        SerializerBuilder builder = new SerializerBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = builder.create();
    }

    public static Gson getGson() {
        return gson;
    }

}
