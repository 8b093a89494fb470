/*
 * Holds the playback settings for one segment (speed, speed mode, mute, volume, pitch and file
 * name) as public mutable fields with plain getters and setters. A new instance has speed 1.0f,
 * volume 100, and mute and pitch both 0. SegmentInfo declares these same fields with the same
 * defaults.
 */
package com.qihoo.livecloud.recordkit.record;

public class SegmentConfig {

    public float speed = 1.0f;
    public int speedMode = 2;
    public int mute = 0;
    public int volume = 100;
    public int pitch = 0;
    /**
     * filename starts null, which toString prints as 'null' inside the quotes.
     */
    public String filename = null;

    public float getSpeed() {
        return speed;
    }

    public int getSpeedMode() {
        return speedMode;
    }

    public int getMute() {
        return mute;
    }

    public int getVolume() {
        return volume;
    }

    public int getPitch() {
        return pitch;
    }

    public String getFilename() {
        return filename;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSpeedMode(int speedMode) {
        this.speedMode = speedMode;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public String toString() {
        return "SegmentConfig{" +
                "speed=" + speed +
                ", speedMode=" + speedMode +
                ", mute=" + mute +
                ", volume=" + volume +
                ", pitch=" + pitch +
                ", filename='" + filename + '\'' +
                '}';
    }
}
