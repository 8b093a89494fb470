package com.zenvoria.videoeditor.motionpath;

/**
 * Preset in/out animation kinds. Inserting an entry shifts the ordinals of later entries.
 */
public enum QHVCEditKeyFrameAnimationType {
    FadeInOut,//淡入淡出动画
    HorizontalInOut,//左右移入移出动画
    VerticalInOut,//上下移入移出动画
    RotateInOut,//旋转移入移出动画
}
