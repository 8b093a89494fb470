/*
 * Carries background music settings between Java and the native session:
 * NativeRecord.setNativeBackgroundMusic sends one in, and getNativeBackgroundMusic passes one to
 * the native getter with the session handle. Each field is public and also has a getter and
 * setter. Unless set, the file name and transfer_filename are null, volume is 100, loop is 0, and
 * vstartTime, startTime and endTime are all 0. toString prints every field and quotes both file
 * names.
 */
package com.qihoo.livecloud.recordkit.record;

public class BackgroundMusic {
    public String filename = null;
    public int volume = 100;
    public long vstartTime = 0;
    public long startTime = 0;
    public long endTime = 0;
    public int loop = 0;
    public String transfer_filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public long getVstartTime() {
        return vstartTime;
    }

    public void setVstartTime(long vstartTime) {
        this.vstartTime = vstartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public String getTransfer_filename() {
        return transfer_filename;
    }

    public void setTransfer_filename(String transfer_filename) {
        this.transfer_filename = transfer_filename;
    }

    @Override
    public String toString() {
        return "BackgroundMusic{" +
                "filename='" + filename + '\'' +
                ", volume=" + volume +
                ", vstartTime=" + vstartTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", loop=" + loop +
                ", transfer_filename='" + transfer_filename + '\'' +
                '}';
    }
}
