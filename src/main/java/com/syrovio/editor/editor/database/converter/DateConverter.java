/*
 * Stores a Date as epoch milliseconds for Room. A null Date is written as 0 and read back as
 * Date(0), not as null.
 */
package com.syrovio.editor.editor.database.converter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * <pre>
 *     desc  : Room 数据库 <a href="Date"/> 类型转换
 * </pre>
 */
public class DateConverter {

    @TypeConverter
    public static long revertDate(Date date) {
        return date == null ? 0L : date.getTime();
    }

    @TypeConverter
    public static Date revertDate(long value) {
        return new Date(value);
    }
}
