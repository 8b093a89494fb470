/*
 * Plain holder for one audio clip's settings: a file name, a loop value, start and end times and a
 * volume, each as a public field with a matching getter and setter. Unless set, the file name is
 * null, loop is 0, volume is 100, and both times are 0 by Java field default; toString prints
 * every field, for logging.
 */
package com.qihoo.livecloud.recordkit.record;

public class AudioParam {
    public String filename = null;
    public int loop = 0;
    public int start_time;
    public int end_time;
    public int volume = 100;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "AudioParam{" +
                "filename='" + filename + '\'' +
                ", loop=" + loop +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", volume=" + volume +
                '}';
    }
}
