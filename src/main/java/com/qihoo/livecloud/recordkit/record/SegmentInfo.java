/*
 * Describes one recorded segment: the playback fields shared with SegmentConfig, with the same
 * defaults, plus an id, a duration, an audio flag and a validity flag. It implements Serializable,
 * and since every field is a primitive or a String, Java object serialization can write a whole
 * instance. The getters and setters only read and write the public fields, and toString lists all
 * ten of them.
 */
package com.qihoo.livecloud.recordkit.record;

import java.io.Serializable;

public class SegmentInfo implements Serializable {

    /**
     * id starts at -1 rather than 0, so a default instance can be told apart from one that was
     * given id 0.
     */
    public int id = -1;
    /**
     * duration starts at 0 and is only ever set by callers; nothing here derives it from speed or
     * the file.
     */
    public int duration = 0;
    public float speed = 1.0f;
    public int speedMode = 2;
    public int volume = 100;
    public int mute = 0;
    public int pitch = 0;
    public String filename = null;
    /**
     * audio defaults to 0 and valid to 1, so a new instance counts as valid until told otherwise.
     * Both are ints, and nothing here limits them to 0 or 1.
     */
    public int audio = 0;
    public int valid = 1;

    public int getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSpeedMode() {
        return speedMode;
    }

    public int getVolume() {
        return volume;
    }

    public int getMute() {
        return mute;
    }

    public int getPitch() {
        return pitch;
    }

    public String getFilename() {
        return filename;
    }

    public int getAudio() {
        return audio;
    }

    public int getValid() {
        return valid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSpeedMode(int speedMode) {
        this.speedMode = speedMode;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "SegmentInfo{" +
                "id=" + id +
                ", duration=" + duration +
                ", speed=" + speed +
                ", speedMode=" + speedMode +
                ", volume=" + volume +
                ", mute=" + mute +
                ", pitch=" + pitch +
                ", filename='" + filename + '\'' +
                ", audio=" + audio +
                ", valid=" + valid +
                '}';
    }
}
