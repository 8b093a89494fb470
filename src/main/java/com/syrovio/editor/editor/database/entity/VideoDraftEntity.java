/*
 * Stores one video editing draft: id, duration, thumbnail and name, with the clip, track, sticker,
 * transition, audio and speed data held as strings, plus import and use times. Only id, duration
 * and thumbPath carry explicit Gson names.
 */
package com.syrovio.editor.editor.database.entity;

import com.google.gson.annotations.SerializedName;

public class VideoDraftEntity {
    /**
     * An explicit key keeps the JSON name fixed even if Gson is given a field-naming policy.
     */
    @SerializedName(value = "id")
    public long id;
    @SerializedName(value = "duration")
    public long duration;
    @SerializedName(value = "thumbPath")
    public String thumbPath;
    public String name;
    public String clip;
    public String track;
    public String sticker;
    public String transitions;
    public String audio;
    public String speed;
    public long importTime;
    public long useTime;

    /**
     * Copies name, duration, thumbPath, clip, track, sticker, transitions and audio. id, speed,
     * importTime and useTime stay at their defaults.
     */
    public VideoDraftEntity copy() {
        VideoDraftEntity entity = new VideoDraftEntity();
        entity.name = name;
        entity.duration = duration;
        entity.thumbPath = thumbPath;
        entity.clip = clip;
        entity.track = track;
        entity.sticker = sticker;
        entity.transitions = transitions;
        entity.audio = audio;
        return entity;
    }
}
