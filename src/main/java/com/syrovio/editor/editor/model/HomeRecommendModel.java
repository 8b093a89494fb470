/*
 * Gson target for one recommended item shown on the home screen, with JSON keys mapped to field
 * names.
 */
package com.syrovio.editor.editor.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class HomeRecommendModel {

    /**
     * Known values of type; relationId points at the item of that kind.
     */
    public static final String TYPE_FILTER = "filter";
    public static final String TYPE_STICKER = "static_sticker";

    public long id;
    public String type;
    /**
     * JSON key list_order becomes order, update_time becomes updateTime and relation_id becomes
     * relationId.
     */
    @SerializedName("list_order")
    public long order;
    public String language;
    public long status;
    @SerializedName("update_time")
    public Date updateTime;
    @SerializedName("relation_id")
    public long relationId;
    public String icon;
}
