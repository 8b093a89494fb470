package com.zenvoria.videoeditor.render.drawer;

import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;

/**
 * Base of every drawer. The renderer attaches the edit object (effect or transition) the drawer
 * draws and the time span it covers; the drawer reads both on each draw.
 */
public abstract class QHVCEditDrawerBase {

    public QHVCEditObject mQHVCEditObject;
    /**
     * Start and end of the object on the timeline, in the same clock as the draw timestamps.
     */
    public long mStartTime;
    public long mEndTime;

    public QHVCEditObject getQHVCEditObject() {
        return mQHVCEditObject;
    }

    public void setQHVCEditObject(QHVCEditObject object) {
        mQHVCEditObject = object;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    /**
     * Releases the drawer's GL objects. Must run on the GL thread that created them; the next draw
     * builds them again.
     */
    public abstract void clearCache();
}
