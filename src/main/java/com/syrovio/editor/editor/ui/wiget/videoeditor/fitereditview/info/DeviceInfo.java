/*
 * Holds static screen metrics and scale factors, and rescales an object's design-size fields by
 * the horizontal factor. autoSize reflects over declared fields starting with 'c' and passes each
 * int, float or double through getScaleWidth, so sAutoScaleX must be set first, or every value of
 * 2 or more becomes 0.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info;

import java.lang.reflect.Field;

public class DeviceInfo {
    public static final int UI_WIDTH = 750;

    public static String sUid;
    public static final int UI_HEIGHT = 1334;
    public static int sStatusBarHeight;
    public static int sNavigationBarHeight;

    /* 按宽度比例缩放对象中名称以 'c' 开头的 int/float/double 字段 */
    public static void autoSize(Object obj) {
        // Declared fields only, so inherited fields are not scaled.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().charAt(0)=='c'){
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                try {
                    if (fieldType == int.class)
                        field.setInt(obj, getScaleWidth(field.getInt(obj)));
                    if (fieldType == float.class)   /* 不支持长高等不等比 */
                        field.setFloat(obj, getScaleWidth((int) field.getFloat(obj)));
                    if (fieldType == double.class)
                        field.setDouble(obj, getScaleWidth((int) field.getDouble(obj)));
                } catch (Exception e) {
                    throw new IllegalStateException("适配出错: " + e.getLocalizedMessage());
                }
            }
        }
    }

    public static float sAutoScaleX, sAutoScaleY;
    public static int sScreenWidth, sScreenHeight;

    public static int getScaleWidth(int originalWidth) {
        // Zero, one and negative values are returned unchanged.
        if (originalWidth < 2)
            return originalWidth;
        // The cast truncates: with sAutoScaleX 1.44, 101 gives 145.
        return (int) (originalWidth * sAutoScaleX);
    }
}
