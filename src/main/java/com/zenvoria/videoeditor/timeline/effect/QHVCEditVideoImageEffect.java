/*
 * Holds the source, placement and orientation of an image overlay, plus an optional motion path.
 * The source is either one file path or a list of frame paths played at mFrameRate. Callers set
 * the public fields directly or through the setters. getLogString then turns the current state
 * into a JSON string, choosing between the list and the single path at the moment it is called.
 * The drawer codes are fixed at 1 and 0.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathBean;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频 image effect
 *
 */
public class QHVCEditVideoImageEffect extends QHVCEditVideoEffect {
    public String path;
    public List<String> mPathList;
    public List<QHVCEditMotionPathBean> mBeanList;  //运动路径相关
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotedAngle;//旋转角度
    public boolean horizontalFlip;
    public boolean verticalFlip;
    /**
     * The default of 15 holds until setPath with a list replaces it, and it is logged only while a
     * non-empty path list is present.
     */
    public int mFrameRate = 15;//图片序列帧播放帧率

    public QHVCEditVideoImageEffect(QHVCEditClip clip) {
        super(clip);
    }

    public QHVCEditVideoImageEffect(QHVCEditTrack track) {
        super(track);
    }

    public QHVCEditVideoImageEffect(QHVCEditTimeLine timeline) {
        super(timeline);
    }

    @Override
    public int getDrawerType() {
        return 1;
    }

    @Override
    public int getDrawerMainType() {
        return 0;
    }

    @Override
    public String getLogString() {
        JSONObject object = new JSONObject();
        try {

            // A non-empty list takes priority over path, so after setPath(list, rate) the single
            // path is kept but not logged. An empty or null list falls back to path.
            if(null != mPathList && mPathList.size() > 0){
                JSONArray ary = new JSONArray();
                for(int i=0; i < mPathList.size(); ++i){
                    ary.put(mPathList.get(i));
                }
                object.put("pathList",ary);
                object.put("frameRate", mFrameRate);
            } else {
                object.put("path", path);
            }
            // Numbers are stored as concatenated strings, for example x = 0.5f gives "0.5" and NaN
            // gives "NaN", so a NaN here does not make put throw the way a NaN double would.
            object.put("x", "" + x);
            object.put("y", "" + y);
            object.put("width", "" + width);
            object.put("height", "" + height);
            object.put("ra", "" + rotedAngle);
            // Flips are written as the strings "1" or "0", not as booleans.
            object.put("hf", "" + (horizontalFlip ? 1 : 0));
            object.put("vf", "" + (verticalFlip ? 1 : 0));
            // A null motion list leaves the aebeanlist key out instead of writing an empty array.
            if (mBeanList!=null){
                object.put("aebeanlist", QHVCEditMotionPathTool.listToJSONArray(mBeanList));
            }

        } catch (JSONException ignored) {
        }
        return object.toString();
    }



    public String getPath(){
        return path;
    }

    public List<String> getPathList(){
        return mPathList;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotedAngle() {
        return rotedAngle;
    }

    public boolean isHorizontalFlip() {
        return horizontalFlip;
    }

    public boolean isVerticalFlip() {
        return verticalFlip;
    }

    public void setHorizontalFlip(boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
    }


    public void setVerticalFlip(boolean verticalFlip) {
        this.verticalFlip = verticalFlip;
    }

    public void setRotedAngle(float rotedAngle) {
        this.rotedAngle = rotedAngle;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Stores the caller's list by reference and does not clear path.
     */
    public void setPath(List<String>pathList, int frameRate){
        this.mPathList = pathList;
        this.mFrameRate = frameRate;
    }
    public void setX(float x){
        this.x = x;
    }

    public void setY(float y){
        this.y = y;
    }

    public void setWidth(float width){
        this.width = width;
    }

    public void setHeight(float height){
        this.height = height;
    }

    public void setMotionPath(List<QHVCEditMotionPathBean> list){
        mBeanList = list;
    }

    public int getFrameRate(){return mFrameRate;}

    public List<QHVCEditMotionPathBean> getBeanList() {
        return mBeanList;
    }

}
