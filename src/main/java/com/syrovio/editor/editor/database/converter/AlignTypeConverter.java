/*
 * Lets Room store a Layout.Alignment as its enum ordinal and read it back.
 */
package com.syrovio.editor.editor.database.converter;

import android.text.Layout;

import androidx.room.TypeConverter;

/**
 * <pre>
 *     desc  : Room 数据库 <a href="Layout.Alignment"/> 类型转换
 * </pre>
 */
public class AlignTypeConverter {

    @TypeConverter
    public static int revertAlignment(Layout.Alignment alignment) {
        return alignment.ordinal();
    }

    @TypeConverter
    public static Layout.Alignment revertAlignment(int ordinal) {
        // Linear search for the matching ordinal. An ordinal with no constant, such as -1, falls
        // back to ALIGN_NORMAL.
        for (Layout.Alignment item : Layout.Alignment.values()) {
            if (item.ordinal() == ordinal) {
                return item;
            }
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

}
