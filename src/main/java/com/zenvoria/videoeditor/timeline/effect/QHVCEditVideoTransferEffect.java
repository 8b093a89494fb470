/*
 * Pairs an object id with an optional list of motion-path points and logs them as JSON. It can
 * only be attached to a track, since it has no clip or timeline constructor. The drawer codes are
 * fixed at 5 and 3.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathBean;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频 transfer effect
 *
 */
public class QHVCEditVideoTransferEffect extends QHVCEditVideoEffect {
    public long objectId;
    public List<QHVCEditMotionPathBean> mBeanList;  //运动路径相关

    public QHVCEditVideoTransferEffect(QHVCEditTrack track) {
        super(track);
    }

    @Override
    public int getDrawerType() {
        return 5;
    }

    @Override
    public int getDrawerMainType() {
        return 3;
    }

    @Override
    public String getLogString() {
        JSONObject object = new JSONObject();
        try {
            // The id is written as a JSON number, not a string, and aebeanlist is added only when
            // setMotionPath was given a non-null list.
            object.put("ObjectId", objectId);
            if (mBeanList!=null){
                object.put("aebeanlist", QHVCEditMotionPathTool.listToJSONArray(mBeanList));
            }
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    public long getObjectId(){
        return objectId;
    }

    public void setObjectId(long objectId){
        this.objectId = objectId;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show up in the next log.
     */
    public void setMotionPath(List<QHVCEditMotionPathBean> list){
        mBeanList = list;
    }

    public List<QHVCEditMotionPathBean> getBeanList() {
        return mBeanList;
    }

}
