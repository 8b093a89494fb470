/*
 * Audio fade settings: fade direction, the curve used for the fade and a gain range. Every setter
 * clamps its input into a fixed range instead of rejecting it, so the fields always hold values
 * inside those bounds. toString gives the text that clip effect logging prints.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;

import java.util.Locale;

public class QHVCEditAudioEffect extends QHVCEditEffect {
    /**
     * 音频淡入淡出类型
     */
    public interface EffectType {
        /**
         * No Fade mode
         */
        int None = 0;
        /**
         * Fade-in model
         */
        int FadeIn = 1;
        /**
         * Fade out Model
         */
        int FadeOut = 2;
        /**
         * fade in and fade out Max value
         */
        int Max = 3;
        /**
         * 数量
         */
        int Count = 3;
    }

    /**
     * 淡入淡出音频梯度
     */
    public interface EffectFunction {
        int TRI = 0;
        int QSIN = 1;
        int ESIN = 2;
        int HSIN = 3;
        int LOG = 4;
        int IPAR = 5;
        int QUA = 6;
        int CUB = 7;
        int SQU = 8;
        int CBR = 9;
        int PAR = 10;
        int EXP = 11;
        int IQSIN = 12;
        int IHSIN = 13;
        int DESE = 14;
        int DESI = 15;
        /**
         * 数量
         */
        int Count = 15;
    }

    /**
     * The defaults describe no fade, the TRI curve and the full 0 to 100 gain range.
     */
    public int effectType = EffectType.None;
    public int effectFunction = EffectFunction.TRI;
    public int gainMin = 0;
    public int gainMax = 100;

    public QHVCEditAudioEffect(QHVCEditFrameBase parent) {
        super(parent);
    }

    /**
     * 获取淡入淡出函数类型
     *
     * @return 类型
     */
    public int getEffectFunction() {
        return effectFunction;
    }

    /**
     * 获取淡入淡出类型
     *
     * @return 类型
     */
    public int getEffectType() {
        return effectType;
    }

    public int getGainMax() {
        return gainMax;
    }

    public int getGainMin() {
        return gainMin;
    }

    /**
     * 设置淡入淡出函数类型
     *
     * @param type 类型{@link EffectFunction}
     * @hide
     */
    public void setEffectFunction(int type) {
        // The value is clamped to 0..EffectFunction.Count; since Count is 15, the same as DESI,
        // all sixteen curves stay reachable, 20 becomes 15 and -3 becomes 0.
        type = type < 0 ? 0 : type;
        this.effectFunction = type > EffectFunction.Count ? EffectFunction.Count : type;
    }

    /**
     * 设置淡入淡出类型
     *
     * @param type 类型 {@link EffectType}
     * @hide
     */
    public void setEffectType(int type) {
        // The value is clamped to 0..EffectType.Count (3, equal to Max), so 7 becomes 3.
        type = type < 0 ? 0 : type;
        this.effectType = type > EffectType.Count ? EffectType.Count : type;
    }

    public void setGainMax(int gainMax) {
        // Gain is clamped to 0..100, so 150 becomes 100; nothing checks gainMax against gainMin.
        gainMax = gainMax < 0 ? 0 : gainMax;
        this.gainMax = gainMax > 100 ? 100 : gainMax;
    }

    public void setGainMin(int gainMin) {
        gainMin = gainMin < 0 ? 0 : gainMin;
        this.gainMin = gainMin > 100 ? 100 : gainMin;
    }

    @Override
    public String toString() {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale is.
        return String.format(Locale.US, "effectType:%d effectFunction:%d gainMin%d gainMax:%d",
                effectType, effectFunction, gainMin, gainMax);
    }

}
