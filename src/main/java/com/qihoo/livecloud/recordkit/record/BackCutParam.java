/*
 * Holds the arguments for NativeRecord.nativeBackcut, which passes this object with the session
 * handle to the native backCut call. Both the count and the duration stay -1 until set; toString
 * prints both.
 */
package com.qihoo.livecloud.recordkit.record;

public class BackCutParam {
    public int back_cut_count = -1;
    public long duration = -1;

    public int getBack_cut_count() {
        return back_cut_count;
    }

    public void setBack_cut_count(int back_cut_count) {
        this.back_cut_count = back_cut_count;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "BackCutParam{" +
                "back_cut_count=" + back_cut_count +
                ", duration=" + duration +
                '}';
    }
}
