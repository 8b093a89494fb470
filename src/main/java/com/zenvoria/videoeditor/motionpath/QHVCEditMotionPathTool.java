/*
 * Builds keyframe lists that animate a clip's position, size, rotation and alpha, evaluates such a
 * list at a given time, and converts keyframe lists and nested shake-item lists to and from
 * org.json arrays. getKeyFrameAnimation produces three or four keyframes for an in/out preset. The
 * list overload of getCurrentPointBean finds the two keyframes that surround a timestamp and
 * passes them to the two-bean overload, which interpolates linearly. The JSON helpers write each
 * field under a key with the same name, so listToJSONArray output reads back through
 * JSONArrayToList. Apart from the log tag, the methods share no state.
 */
package com.zenvoria.videoeditor.motionpath;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态属性工具
 */

public class QHVCEditMotionPathTool {
    /**
     * Tag passed to both QHVCEditLogger calls in this class.
     */
    public static String TAG = "QHVCEditMotionPathTool";

    // 計算出當前時間相對應的位置資訊
    public static QHVCEditMotionPathBean getCurrentPointBean(long timestamp, List<QHVCEditMotionPathBean> beanList) {
        // The list must be sorted by ascending timestamp and hold at least two keyframes. An empty
        // list fails on get(0). A time before the first keyframe or after the last one returns
        // null, and both end times count as inside the range.
        if (timestamp < beanList.get(0).timestamp || timestamp > beanList.get(beanList.size()-1).timestamp) {
            return null;
        }

        // Because the range check already passed, the loop always matches at i = 0 or higher, so
        // this default simply stands for the first segment.
        int index = 0;
        // The scan starts at the second-to-last keyframe so that index + 1 is always a valid
        // segment end. It picks the last keyframe at or before the timestamp. With timestamps 0,
        // 500 and 1000: t = 200 gives segment 0–500, t = 500 gives 500–1000 at percent 0, and t =
        // 1000 gives 500–1000 at percent 1.
        for (int i = beanList.size() - 2; i >= 0; i--) {
            if (timestamp >= beanList.get(i).timestamp) {
                index = i;
                break;
            }
        }

        QHVCEditMotionPathBean startBean = beanList.get(index);
        QHVCEditMotionPathBean endBean = beanList.get(index+1);

        return getCurrentPointBean(timestamp, startBean, endBean);
    }

    // 计算出当前时间相对应的属性值
    // 隸屬於 getCurrentPointBean(long timestamp, List<QHVCEditMotionPathBean> beanList)
    public static QHVCEditMotionPathBean getCurrentPointBean(long timestamp, QHVCEditMotionPathBean startBean, QHVCEditMotionPathBean endBean) {
        // Only the six animated fields are filled in. The timestamp is not assigned here.
        QHVCEditMotionPathBean bean = new QHVCEditMotionPathBean();

        // Fraction of the segment that has elapsed, computed in float because the long difference
        // is multiplied by 1.0f. For example, start 500, end 1000 and t 750 give 0.5. When both
        // keyframes share a timestamp the divisor is zero and percent becomes NaN or infinite.
        float percent = (timestamp - startBean.timestamp)*1.0f / (endBean.timestamp - startBean.timestamp);

        // Equal endpoints are copied directly, which keeps the value exact even when percent is
        // not finite. Otherwise x 100 to 300 at percent 0.25 gives 150.
        if (startBean.x == endBean.x) {
            bean.x = startBean.x;
        }
        else {
            bean.x = startBean.x + (endBean.x - startBean.x) * percent;
        }


        if (startBean.y == endBean.y) {
            bean.y = startBean.y;
        }
        else {
            bean.y = startBean.y + (endBean.y - startBean.y) * percent;
        }


        if (startBean.width == endBean.width) {
            bean.width = startBean.width;
        }
        else {
            bean.width = startBean.width + (endBean.width - startBean.width) * percent;
        }


        if (startBean.height == endBean.height) {
            bean.height = startBean.height;
        }
        else {
            bean.height = startBean.height + (endBean.height - startBean.height) * percent;
        }


        if (startBean.rotation == endBean.rotation) {
            bean.rotation = startBean.rotation;
        }
        else {
            // Rotation is interpolated as a plain number with no wrap-around. Going from 350 to 10
            // at percent 0.5 gives 350 + (−340 × 0.5) = 180, not 0.
            bean.rotation = startBean.rotation + (endBean.rotation - startBean.rotation) * percent;
        }


        if (startBean.alpha == endBean.alpha) {
            bean.alpha = startBean.alpha;
        }
        else {
            bean.alpha = startBean.alpha + (endBean.alpha - startBean.alpha) * percent;
        }

        return bean;
    }

    // FadeInOut => 隐藏-显示-隐藏，位置不变
    // RotateInOut => 隐藏 旋轉+90 - 中 - 旋轉-90
    // HorizontalInOut => 隐藏 左-中-右
    // VerticalInOut => 隐藏 y-h/2 - 中 - y+h/2
    public static List<QHVCEditMotionPathBean> getKeyFrameAnimation(long startTime
            , long endTime
            , long smoothInMsecs
            , float x
            , float y
            , float w //當前Size w
            , float h //當前Size h
            , float r //當前Rotate
            , QHVCEditKeyFrameAnimationType type) {
        // Equal start and end times are accepted and give a zero duration, so every keyframe lands
        // on the same timestamp.
        if (startTime > endTime) {
            QHVCEditLogger.e(TAG, "QHVCEditMotionPathTool startTime > endTime");
            return null;
        }

        // Calls type.name() before the switch, so a null type throws here.
        QHVCEditLogger.i(TAG, "QHVCEditMotionPathTool getKeyFrameAnimation st:%d et:%d duration:%d: x:%f y:%f w:%f h:%f r:%f type:%s"
                , startTime
                , endTime
                , smoothInMsecs
                , x
                , y
                , w
                , h
                , r
                , type.name());

        // True means four keyframes, with a hold segment between the fade-in and the fade-out.
        // False means three keyframes with a single peak.
        boolean threeFirst = true;

        long duration = endTime - startTime;

        // 整個關鍵動畫時間小於 2 倍的淡入淡出過渡時間，只有 3個關鍵位置，中間點取時間中點
        if (duration < smoothInMsecs * 2) {
            smoothInMsecs = duration / 2;
            threeFirst = false;
        }

        List<QHVCEditMotionPathBean> list = new ArrayList<>();
        list.add(new QHVCEditMotionPathBean());
        list.add(new QHVCEditMotionPathBean());
        list.add(new QHVCEditMotionPathBean());
        if (threeFirst) {
            list.add(new QHVCEditMotionPathBean());
        }

        // The list holds three or four beans, so the first and last entries are always different
        // objects.
        QHVCEditMotionPathBean info1 = list.get(0);
        QHVCEditMotionPathBean infoLast = list.get(list.size() - 1);
        QHVCEditMotionPathBean info2;
        QHVCEditMotionPathBean info3;

        info1.timestamp = startTime;
        infoLast.timestamp = endTime;
        if (threeFirst) {
            info2 = list.get(1);// 1,2為中間兩個關鍵時間點
            info3 = list.get(2);

            info2.timestamp = startTime + smoothInMsecs;
            info3.timestamp = endTime - smoothInMsecs;
        }
        else {
            info2 = list.get(1);// 1為中間關鍵時間點
            // Integer midpoint, rounded toward zero: start 0 and end 401 give 200.
            info2.timestamp = (startTime + endTime) / 2;
            info3 = null;
        }

        // The c values describe the clip as it is normally shown, at full opacity.
        float cx = x;
        float cy = y;
        float cw = w;
        float ch = h;
        float cr = r;
        float ca = 1.0f;

        // The b values describe the hidden end keyframes. They keep the same y, size and rotation
        // but use alpha 0.
        float by = y;
        float bw = w;
        float bh = h;
        float br = r;
        float ba = 0.0f;

        // In each preset, the middle keyframe or keyframes hold the shown state at alpha 1. The
        // presets differ only in the first and last keyframes, which always have alpha 0.
        switch (type) {
            // The clip slides across from half a width left to half a width right. For x = 200 and
            // w = 100 it moves from 150 to 250 while fading in and out.
            case HorizontalInOut:// 隐藏 左-中-右
                // 時間0
                info1.x = cx - cw / 2;
                info1.y = by;
                info1.width = bw;
                info1.height = bh;
                info1.rotation = br;
                info1.alpha = ba;

                // 時間1
                if (threeFirst) {
                    info2.x = cx;
                    info2.y = cy;
                    info2.width = cw;
                    info2.height = ch;
                    info2.rotation = cr;
                    info2.alpha = ca;

                    // 時間2
                    info3.x = cx;
                    info3.y = cy;
                    info3.width = cw;
                    info3.height = ch;
                    info3.rotation = cr;
                    info3.alpha = ca;
                }
                else {
                    info2.x = cx;
                    info2.y = cy;
                    info2.width = cw;
                    info2.height = ch;
                    info2.rotation = cr;
                    info2.alpha = ca;
                }

                // 最後時間
                infoLast.x = cx + cw / 2;
                infoLast.y = by;
                infoLast.width = bw;
                infoLast.height = bh;
                infoLast.rotation = br;
                infoLast.alpha = ba;

                break;

            // The clip slides down from half a height above to half a height below. For y = 300
            // and h = 80 it moves from 260 to 340.
            case VerticalInOut:// 隐藏 y-h/2 - 中 - y+h/2
                // 時間0
                info1.x = cx;
                info1.y = cy - ch / 2;
                info1.width = cw;
                info1.height = ch;
                info1.rotation = cr;
                info1.alpha = ba;

                // 時間1
                if(threeFirst) {
                    info2.x = cx;
                    info2.y = cy;
                    info2.width = cw;
                    info2.height = ch;
                    info2.rotation = cr;
                    info2.alpha = ca;

                    // 時間2
                    info3.x = cx;
                    info3.y = cy;
                    info3.width = cw;
                    info3.height = ch;
                    info3.rotation = cr;
                    info3.alpha = ca;
                }
                else {
                    info2.x = cx;
                    info2.y = cy;
                    info2.width = cw;
                    info2.height = ch;
                    info2.rotation = cr;
                    info2.alpha = ca;
                }

                // 最後時間
                infoLast.x = cx;
                infoLast.y = cy + ch / 2;
                infoLast.width = cw;
                infoLast.height = ch;
                infoLast.rotation = cr;
                infoLast.alpha = ba;
                break;

            // Only rotation and alpha change. For r = 0 the clip turns from 90 through 0 to −90.
            case RotateInOut:// 隐藏 旋轉+90 - 中 - 旋轉-90
                // 時間0
                info1.x = cx;
                info1.y = cy;
                info1.width = cw;
                info1.height = ch;
                info1.rotation = cr + 90;
                info1.alpha = ba;

                if(threeFirst) {
                    // 時間1
                    info2.x = cx;
                    info2.y = cy;
                    info2.width = cw;
                    info2.height = ch;
                    info2.rotation = cr;
                    info2.alpha = ca;

                    // 時間2
                    info3.x = cx;
                    info3.y = cy;
                    info3.width = cw;
                    info3.height = ch;
                    info3.rotation = cr;
                    info3.alpha = ca;
                }
                else {
                    info2.x = cx;
                    info2.y = cy;
                    info2.width = cw;
                    info2.height = ch;
                    info2.rotation = cr;
                    info2.alpha = ca;
                }

                // 最後時間
                infoLast.x = cx;
                infoLast.y = cy;
                infoLast.width = cw;
                infoLast.height = ch;
                infoLast.rotation = cr - 90;
                infoLast.alpha = ba;
                break;

            // Position, size and rotation stay fixed, and alpha runs 0, 1, (1,) 0.
            case FadeInOut:// 隐藏-显示-隐藏
                // 時間0
                info1.x = cx;
                info1.y = cy;
                info1.width = cw;
                info1.height = ch;
                info1.rotation = cr;
                info1.alpha = ba;

                if(threeFirst) {
                    // 時間1
                    info2.x = cx;
                    info2.y = cy;
                    info2.width = cw;
                    info2.height = ch;
                    info2.rotation = cr;
                    info2.alpha = ca;

                    // 時間2
                    info3.x = cx;
                    info3.y = cy;
                    info3.width = cw;
                    info3.height = ch;
                    info3.rotation = cr;
                    info3.alpha = ca;
                }
                else {
                    info2.x = cx;
                    info2.y = cy;
                    info2.width = cw;
                    info2.height = ch;
                    info2.rotation = cr;
                    info2.alpha = ca;
                }

                // 最後時間
                infoLast.x = cx;
                infoLast.y = cy;
                infoLast.width = cw;
                infoLast.height = ch;
                infoLast.rotation = cr;
                infoLast.alpha = ba;
                break;

            // An unhandled type only logs an error. The returned beans then carry timestamps but
            // keep their default field values.
            default:
                QHVCEditLogger.e(TAG, "非法类型");
                break;
        }

        return list;
    }

    /**
     * Each element must be an object with all seven keys holding numeric values. A JSONException
     * from any element is caught inside the loop, so that element is skipped and the rest are
     * still read. The result can therefore be shorter than the input array.
     */
    public static List<QHVCEditMotionPathBean> JSONArrayToList(JSONArray jArray) {
        List<QHVCEditMotionPathBean> list = new ArrayList<>();

        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jObject = jArray.getJSONObject(i);
                QHVCEditMotionPathBean bean = new QHVCEditMotionPathBean();
                // Values are read as double and narrowed to float, so precision beyond float is
                // lost.
                bean.x = (float)jObject.getDouble("x");
                bean.y = (float)jObject.getDouble("y");
                bean.width = (float)jObject.getDouble("width");
                bean.height = (float)jObject.getDouble("height");
                bean.alpha = (float)jObject.getDouble("alpha");
                bean.rotation = (float)jObject.getDouble("rotation");
                bean.timestamp = jObject.getLong("timestamp");
                list.add(bean);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Each inner array becomes one item list, in the same order. If a JSONException occurs partway
     * through an inner array, the items read before it are kept. The partial or empty list is
     * still added, so the outer list always has jArray.length() entries.
     */
    public static List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> JSONArrayToListlist(JSONArray jArray) {
        List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> list = new ArrayList<>();

        for (int k = 0; k < jArray.length(); k++) {
            List<QHVCEditShakeEffect.QHVCEditShakeEffectItem> tempList = new ArrayList<>();

            try {
                JSONArray jArray2 = jArray.getJSONArray(k);
                for (int i = 0; i < jArray2.length(); i++) {
                    JSONObject jObject = jArray2.getJSONObject(i);
                    QHVCEditShakeEffect.QHVCEditShakeEffectItem item = new QHVCEditShakeEffect.QHVCEditShakeEffectItem();
                    item.curveType = jObject.getInt("curveType");
                    item.shakeType = jObject.getInt("shakeType");
                    item.startValue = (float)jObject.getDouble("startValue");
                    item.endValue = (float)jObject.getDouble("endValue");
                    item.startTime = jObject.getLong("startTime");
                    item.endTime = jObject.getLong("endTime");
                    tempList.add(item);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            list.add(tempList);
        }

        return list;
    }

    /**
     * Writes the same seven keys that JSONArrayToList reads back.
     */
    public static JSONArray listToJSONArray(List<QHVCEditMotionPathBean> list) {
        JSONArray jArray = new JSONArray();

        for (QHVCEditMotionPathBean bean : list) {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("x", bean.x);
                jObject.put("y", bean.y);
                jObject.put("width", bean.width);
                jObject.put("height", bean.height);
                jObject.put("alpha", bean.alpha);
                jObject.put("rotation", bean.rotation);
                jObject.put("timestamp", bean.timestamp);

                // This put comes after all the field puts inside the try. If any field put throws,
                // for example on a NaN or infinite value, the whole bean is left out of the array.
                jArray.put(jObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jArray;
    }

    /**
     * Produces one inner JSON array per item list, keeping the nesting and order that
     * JSONArrayToListlist reads.
     */
    public static JSONArray listlistToJSONArray(List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> list) {
        JSONArray jArray = new JSONArray();

        for (List<QHVCEditShakeEffect.QHVCEditShakeEffectItem> tempList  : list) {

            JSONArray tempArray = new JSONArray();
            for (QHVCEditShakeEffect.QHVCEditShakeEffectItem item : tempList) {

                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("curveType", item.curveType);
                    jObject.put("shakeType", item.shakeType);
                    jObject.put("startValue", item.startValue);
                    jObject.put("endValue", item.endValue);
                    jObject.put("startTime", item.startTime);
                    jObject.put("endTime", item.endTime);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This put sits outside the try, so an object is still added after a failed field
                // put. It then holds only the keys written before the failure.
                tempArray.put(jObject);
            }
            jArray.put(tempArray);
        }

        return jArray;
    }
}
