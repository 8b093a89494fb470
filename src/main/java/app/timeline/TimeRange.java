/*
 * Plain time span with start, end, speed and scale; getDuration is end minus start, so it turns
 * negative when end precedes start, and the change hooks do nothing here.
 */
package app.timeline;

public class TimeRange {

    public long startTime, endTime;
    public float speed, scale;

    public float getSpeed() {
        return speed;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return endTime - startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return ("startTime " + startTime + " endTime " + endTime);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Empty hooks; no setter in this class calls them.
     */
    public void onStartChanged(long value) {
    }

    public void onEndChanged(long value) {
    }

    public float getScale() {
        return scale;
    }
}
