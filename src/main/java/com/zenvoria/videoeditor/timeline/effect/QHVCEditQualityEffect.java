/*
 * Describes one colour adjustment for video: an adjustment type code, its strength and up to two
 * lookup-image paths. A static table maps each of the thirty codes to a display name, a default
 * intensity and the image file names for that code, and getInfoByType reads from it. setType does
 * not consult that table, so the caller passes in both the code and the paths. getLogString
 * reports the instance as JSON, and the two drawer codes feed the action string built in the base
 * class.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.text.TextUtils;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditQualityEffect extends QHVCEditVideoEffect {

    /**
     * Per-type defaults, built once in the static block; the constructor copies its four arguments
     * without checking any of them.
     */
    public static class QHVCEditQualityEffectInfo {
        public String name;
        public float defautIntensity;

        public String lutPath;     //正方体贴图 path
        public String lutPath2;     //正方体贴图 path

        public QHVCEditQualityEffectInfo(String name, float defautIntensity, String lutPath, String lutPath2) {
            this.name = name;
            this.defautIntensity = defautIntensity;
            this.lutPath = lutPath;
            this.lutPath2 = lutPath2;
        }
    }

    /**
     * The codes run from 1 to 30 with no gaps. getTypeList assumes that range, and getInfoByType
     * needs a table entry for each code, so a new code must be added in all three places.
     */
    public interface QHVCEditQualityEffectType {
        int brightness = 1;
        int contrast = 2;
        int exposure = 3;
        int gammaOffset = 4;
        int temperature = 5;
        int tint = 6;
        int saturation = 7;
        int hue = 8;
        int vibrance = 9;
        int vignette = 10;
        int prism = 11;
        int fade = 12;

        int highlight = 13;
        int shadow = 14;
        int skin = 15;
        int sharpen = 16;
        int filmGrain = 17;
        int blur = 18;
        int highlightOrange = 19;
        int highlightCream = 20;
        int highlightYellow = 21;
        int highlightGreen = 22;
        int highlightBlue = 23;
        int highlightMagenta = 24;
        int shadowRed = 25;

        int shadowOrange = 26;
        int shadowYellow = 27;
        int shadowGreen = 28;
        int shadowBlue = 29;
        int shadowPurple = 30;

    }

    /**
     * Filled once at class load and shared by every instance, keyed by the codes above. A code
     * with no entry makes getInfoByType return null.
     */
    public static Hashtable<Integer, QHVCEditQualityEffectInfo> mTypeInfoHash = new Hashtable<>();

    static {
        // Codes 1 to 9 and skin default to 0.5 and the rest to 0. Entries with null paths, such as
        // brightness, hue, vignette and blur, give no lutPath keys in the log once those nulls are
        // passed to setType.
        mTypeInfoHash.put(QHVCEditQualityEffectType.brightness, new QHVCEditQualityEffectInfo("亮度", 0.5f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.contrast, new QHVCEditQualityEffectInfo("对比度", 0.5f, "__contrast_.png", "__contrast2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.exposure, new QHVCEditQualityEffectInfo("曝光度", 0.5f, "__exposure_.png", "__exposure2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.gammaOffset, new QHVCEditQualityEffectInfo("gamma", 0.5f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.temperature, new QHVCEditQualityEffectInfo("色温", 0.5f, "__wbtemp_.png", "__wbtemp2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.tint, new QHVCEditQualityEffectInfo("色调", 0.5f, "__wbtint_.png", "__wbtint2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.saturation, new QHVCEditQualityEffectInfo("饱和度", 0.5f, "__saturation_.png", "__saturation2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.hue, new QHVCEditQualityEffectInfo("色相", 0.5f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.vibrance, new QHVCEditQualityEffectInfo("鲜艳度", 0.5f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.vignette, new QHVCEditQualityEffectInfo("暗角", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.prism, new QHVCEditQualityEffectInfo("色散", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.fade, new QHVCEditQualityEffectInfo("褪色", 0f, "__fade_.png", "__fade2_.png"));

        // The highlight and shadow entries, including the coloured ones below, fill only lutPath
        // and leave lutPath2 null; skin puts the same file in both slots.
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlight, new QHVCEditQualityEffectInfo("高光减弱", 0f, "__highlights2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadow, new QHVCEditQualityEffectInfo("阴影补偿", 0f, "__shadows2_.png", null));

        mTypeInfoHash.put(QHVCEditQualityEffectType.skin, new QHVCEditQualityEffectInfo("肤色", 0.5f, "__skin_.png", "__skin_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.sharpen, new QHVCEditQualityEffectInfo("锐度", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.filmGrain, new QHVCEditQualityEffectInfo("颗粒噪声", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.blur, new QHVCEditQualityEffectInfo("模糊", 0f, null, null));

        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightOrange, new QHVCEditQualityEffectInfo("高光橙色", 0f, "__highlightorange2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightCream, new QHVCEditQualityEffectInfo("高光奶油色", 0f, "__highlightcream2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightYellow, new QHVCEditQualityEffectInfo("高光黄色", 0f, "__highlightyellow2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightGreen, new QHVCEditQualityEffectInfo("高光绿色", 0f, "__highlightgreen2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightBlue, new QHVCEditQualityEffectInfo("高光蓝色", 0f, "__highlightblue2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightMagenta, new QHVCEditQualityEffectInfo("高光洋红色", 0f, "__highlightmagenta2_.png", null));

        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowRed, new QHVCEditQualityEffectInfo("阴影红色", 0f, "__shadowred2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowOrange, new QHVCEditQualityEffectInfo("阴影橙色", 0f, "__shadowbrown2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowYellow, new QHVCEditQualityEffectInfo("阴影黄色", 0f, "__shadowyellow2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowGreen, new QHVCEditQualityEffectInfo("阴影绿色", 0f, "__shadowgreen2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowBlue, new QHVCEditQualityEffectInfo("阴影蓝色", 0f, "__shadowblue2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowPurple, new QHVCEditQualityEffectInfo("阴影紫色", 0f, "__shadowpurple2_.png", null));

    }

    /**
     * Autoboxes the code and returns the stored entry itself, so edits to the result change what
     * every later caller sees. An unknown code such as 0 or 31 gives null.
     */
    public static QHVCEditQualityEffectInfo getInfoByType(int type) {
        return mTypeInfoHash.get(type);
    }

    /**
     * Builds a new list on each call from the hard-coded bound 31, giving [1, 2, ..., 30], without
     * reading the table.
     */
    public static List<Integer> getTypeList() {
        List<Integer> typeList = new ArrayList<>();
        for (int i = 1; i < 31; i++) {
            typeList.add(i);
        }
        return typeList;
    }


    /**
     * mType starts at 0, which has no table entry, until setType runs. mIntensity also starts at 0
     * rather than at the type's default intensity.
     */
    public int mType;
    public float mIntensity;
    public String mPath;  //正方体贴图 path
    public String mPath2;  //正方体贴图 path

    public QHVCEditQualityEffect(QHVCEditTrack track) {
        super(track);
    }

    public QHVCEditQualityEffect(QHVCEditTimeLine timeLine) {
        super(timeLine);
    }

    public QHVCEditQualityEffect(QHVCEditClip clip) {
        super(clip);
    }


    /**
     * Sets the code and both paths together with no lookup or check, so matching the paths to the
     * code is up to the caller.
     */
    public void setType(int type, String path, String path2) {
        mType = type;
        mPath = path;
        mPath2 = path2;
    }

    public int getType() {
        return mType;
    }

    /**
     * Stores any float as given, with no clamping.
     */
    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public float getIntensity() {
        return mIntensity;
    }

    public String getPath() {
        return mPath;
    }

    public String getPath2() {
        return mPath2;
    }

    /**
     * type and intensity are always written, and each path key appears only when that path is
     * non-null and non-empty. For example, code 2 with mPath "__contrast_.png", a null mPath2 and
     * intensity 0.5 gives the keys type 2, lutPath "__contrast_.png" and intensity 0.5. A NaN or
     * infinite intensity makes put throw; the exception is dropped, and the keys written up to
     * that point are returned.
     */
    @Override
    public String getLogString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", mType);
            if (!TextUtils.isEmpty(mPath))
                jsonObject.put("lutPath", mPath);
            if (!TextUtils.isEmpty(mPath2))
                jsonObject.put("lutPath2", mPath2);
            jsonObject.put("intensity", mIntensity);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * Drawer code 10 with main type 1; both values appear in the base class's getAction string.
     */
    @Override
    public int getDrawerType() {
        return 10;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }

}
