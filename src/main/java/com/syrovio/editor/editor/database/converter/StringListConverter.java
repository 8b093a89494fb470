/*
 * Stores a list of strings as JSON text through the shared Gson instance and parses it back.
 */
package com.syrovio.editor.editor.database.converter;

import androidx.room.TypeConverter;

import app.json.GsonHolder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 字符转列表转字符串转换类
 * </pre>
 */
public class StringListConverter {

    @TypeConverter
    public static String revertDate(ArrayList<String> list) {
        return GsonHolder.getGson().toJson(list);
    }

    @TypeConverter
    public static ArrayList<String> revertDate(String json) {
        // TypeToken keeps the ArrayList<String> element type, which a plain class literal would
        // lose to erasure.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return GsonHolder.getGson().fromJson(json, type);
    }
}
