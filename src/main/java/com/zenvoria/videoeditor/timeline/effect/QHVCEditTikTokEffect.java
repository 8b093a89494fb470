/*
 * Wraps one effect chosen by an integer code from 1 to 21, plus an optional character path. A
 * static table gives each code a display name, and getTypeList lists the codes. setType logs every
 * change before it stores the code. getLogString reports the code and the path as JSON, and drawer
 * codes 8 and 1 feed the base class's action string.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditTikTokEffect extends QHVCEditVideoEffect {
    /**
     * The codes run from 1 to 21 with no gaps. getTypeList's bound of 22 and the name table both
     * rely on this, so a new code means changing both.
     */
    public interface QHVCEditTikTokEffectType {
        int SoulSwing = 1;

        int Stretch = 2;

        int CoolRotation = 3;

        int ByteDance = 4;

        int BrightEdge = 5;
        int DryUp = 6;
        int FilmMagic = 7;
        int MultiScreen = 8;


        int VirtualMirror = 9;
        int EGlow = 10;
        int FlashWhite = 11;
        int SplitScreen1x2 = 12;

        int SplitScreen2x1 = 13;
        int SplitScreen1x3 = 14;
        int SplitScreen3x1 = 15;
        int SplitScreenGray1x3 = 16;

        int SplitScreenGray3x1 = 17;
        int SplitScreen2x2 = 18;
        int SplitScreen2x3 = 19;
        int SplitScreen3x3 = 20;

        int SplitScreen4x4 = 21;

    }

    /**
     * Filled once at class load and shared by every instance; each code in the interface has an
     * entry here.
     */
    public static Hashtable<Integer, String> mTypeNameHash = new Hashtable<>();

    static {
        mTypeNameHash.put(QHVCEditTikTokEffectType.SoulSwing, "灵魂摆动");
        mTypeNameHash.put(QHVCEditTikTokEffectType.Stretch, "空间隧道");
        mTypeNameHash.put(QHVCEditTikTokEffectType.CoolRotation, "炫酷转动");
        mTypeNameHash.put(QHVCEditTikTokEffectType.ByteDance, "字节跳动");
        mTypeNameHash.put(QHVCEditTikTokEffectType.BrightEdge, "炫彩边缘");
        mTypeNameHash.put(QHVCEditTikTokEffectType.DryUp, "燥起来");
        mTypeNameHash.put(QHVCEditTikTokEffectType.FilmMagic, "魔法菲林");
        mTypeNameHash.put(QHVCEditTikTokEffectType.MultiScreen, "动感分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.VirtualMirror, "虚拟镜像");
        mTypeNameHash.put(QHVCEditTikTokEffectType.EGlow, "Eglow");
        mTypeNameHash.put(QHVCEditTikTokEffectType.FlashWhite, "闪白");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen1x2, "左右二分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen2x1, "上下二分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen1x3, "水平三分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen3x1, "垂直三分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreenGray1x3, "水平黑白三分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreenGray3x1, "垂直黑白三分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen2x2, "四分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen2x3, "六分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen3x3, "九分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen4x4, "十六分屏");

    }

    /**
     * Returns null for a code with no entry, including the default mType of 0.
     */
    public static String getNameByType(int type) {
        return mTypeNameHash.get(type);
    }

    /**
     * The bound 22 is hard-coded, so each call returns a new list [1, 2, ..., 21] no matter what
     * the table holds.
     */
    public static List<Integer> getTypeList() {
        List<Integer> typeList = new ArrayList<>();
        for (int i = 1; i < 22; i++) {
            typeList.add(i);
        }
        return typeList;
    }

    /**
     * mType stays 0 until setType runs, and 0 has no name in the table; mCharacterPath stays null
     * unless it is set.
     */
    public int mType;
    public String mCharacterPath;

    public QHVCEditTikTokEffect(QHVCEditTrack track) {
        super(track);
    }

    public QHVCEditTikTokEffect(QHVCEditTimeLine timeLine) {
        super(timeLine);
    }

    public QHVCEditTikTokEffect(QHVCEditClip clip) {
        super(clip);
    }

    /**
     * Logs the value first and then stores it without a range check, so codes outside 1 to 21 are
     * kept as given.
     */
    public void setType(int type) {
        QHVCEditLogger.i("QHVCEditTikTokEffect","QHVCEditTikTokEffect.setType"+type);
        mType = type;
    }

    public void setCharacterPath(String path) {
        mCharacterPath = path;
    }

    public int getType() {
        return mType;
    }

    public String getCharacterPath() {
        return mCharacterPath;
    }

    /**
     * The path is written without an emptiness check, so an empty string appears as is. A null
     * path makes org.json drop the CharacterPath key, which leaves only type in the output.
     */
    @Override
    public String getLogString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", mType);
            jsonObject.put("CharacterPath", mCharacterPath);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    @Override
    public int getDrawerType() {
        return 8;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }
}
