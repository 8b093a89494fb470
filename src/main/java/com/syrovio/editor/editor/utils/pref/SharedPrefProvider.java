/*
 * Stores and reads typed preferences through a content provider, so the static helpers reach
 * PrefStore through the content resolver and not by calling it directly. Each helper packs a type
 * code, key, value and file name into ContentValues. Writes go through update, which calls the
 * matching PrefStore put method. Reads go through insert, which fetches the value from PrefStore
 * using the supplied default and encodes it as text in the last path segment of the returned URI;
 * the getter cuts off the prefix and parses that text. Type codes are 1 boolean, 2 int, 3 long, 4
 * string and 5 float.
 */
package com.syrovio.editor.editor.utils.pref;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.core.AppContext;
import app.prefs.PrefStore;
import app.log.Logger2;

public class SharedPrefProvider extends ContentProvider {
    /**
     * Authority the resolver routes every helper call to; it is also the prefix of each URI that
     * insert returns.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.example.videoapp.main.SharedPrefProvider");

    /**
     * The extra one covers the "/" that insert places between CONTENT_URI and the value, so
     * substring(uriPrefixLength) leaves only the value text; for a stored int 42 the URI is
     * CONTENT_URI + "/42" and the substring is "42".
     */
    public static final int uriPrefixLength = CONTENT_URI.toString().length() + 1;

    /**
     * Column keys shared by the static helpers and the provider methods; TYPE_COLUMN holds the
     * numeric type code that update and insert branch on.
     */
    public static String TYPE_COLUMN = "type";
    public static String KEY_COLUMN = "key";
    public static String VALUE_COLUMN = "value";
    public static String FILE_NAME_COLUMN = "file_name";

    /**
     * Every helper below gets its resolver here, from the application-wide context in AppContext.
     */
    public static ContentResolver getResolver()
    {
        return AppContext.getContext().getContentResolver();
    }

    /**
     * 存储String的值
     */
    public static void setString(String key, String value, String file_name)
    {
        ContentValues cv = new ContentValues();
        // Code 4 selects the string branch in update and insert.
        cv.put(TYPE_COLUMN, 4);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, value);
        cv.put(FILE_NAME_COLUMN, file_name);
        try
        {
            // The returned row count is ignored, and a failing call is only printed, so the caller
            // is not told when a write is dropped.
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 读取String的值
     */
    public static String getString(String key, String defValue, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 4);
        cv.put(KEY_COLUMN, key);
        // For reads, VALUE_COLUMN carries the default, which insert passes on to PrefStore.
        cv.put(VALUE_COLUMN, defValue);
        cv.put(FILE_NAME_COLUMN, file_name);
        Uri result = null;
        try
        {
            // With no resolver available the default is returned without contacting the provider.
            if (getResolver() == null)
            {
                return defValue;
            }
            // insert is used as the read call because it returns a Uri, which carries the value
            // back.
            result = getResolver().insert(CONTENT_URI, cv);
        } catch (Exception e)
        {
            return defValue;
        }

        // A null URI arises when PrefStore gave a null string, and maps back to defValue.
        return result == null ? defValue : String.valueOf(result.toString().substring(uriPrefixLength));
    }

    /**
     * 存储Boolean的值
     */
    public static void setBoolean(String key, boolean value, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 1);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, value);
        cv.put(FILE_NAME_COLUMN, file_name);
        try
        {
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 读取Boolean的值
     */
    public static boolean getBoolean(String key, boolean defValue, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 1);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, defValue);
        cv.put(FILE_NAME_COLUMN, file_name);
        Uri result = null;
        try
        {
            // This getter catches Throwable, so even errors thrown by the resolver call fall back
            // to defValue.
            result = getResolver().insert(CONTENT_URI, cv);
        } catch (Throwable e)
        {
            return defValue;
        }
        // Boolean.valueOf is true only for "true" in any letter case, and every other text gives
        // false.
        return result == null ? defValue : Boolean.valueOf(result.toString().substring(uriPrefixLength));
    }

    /**
     * 存储Int的值
     */
    public static void setInt(String key, int value, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 2);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, value);
        cv.put(FILE_NAME_COLUMN, file_name);
        try
        {
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e)
        {
            // Int, long and float write failures go to Logger2 rather than the stack trace.
            Logger2.logError(e.getMessage());
        }
    }

    /**
     * 读取Int的值
     */
    public static int getInt(String key, int defValue, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 2);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, defValue);
        cv.put(FILE_NAME_COLUMN, file_name);
        Uri result = null;
        try
        {
            result = getResolver().insert(CONTENT_URI, cv);
        } catch (Exception e)
        {
            return defValue;
        }
        // Parsing runs after the try block, so a failed Integer.valueOf is not turned into
        // defValue.
        return result == null ? defValue : Integer.valueOf(result.toString().substring(uriPrefixLength));
    }

    /**
     * 存储Long的值
     */
    public static void setLong(String key, long value, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 3);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, value);
        cv.put(FILE_NAME_COLUMN, file_name);
        try
        {
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e)
        {
            Logger2.logError(e.getMessage());
        }
    }

    /**
     * 读取Long的值
     */
    public static long getLong(String key, long defValue, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 3);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, defValue);
        cv.put(FILE_NAME_COLUMN, file_name);
        Uri result = null;
        try
        {
            result = getResolver().insert(CONTENT_URI, cv);
        } catch (Exception e)
        {
            return defValue;
        }
        if (result == null)
        {
            return defValue;
        }

        String uriStr = result.toString();
        if (TextUtils.isEmpty(uriStr))
        {
            return defValue;
        }

        // An unmatched type code makes insert return CONTENT_URI + "/" with nothing after it; that
        // string's length equals uriPrefixLength, so this returns defValue instead of parsing "".
        if (uriStr.length() <= uriPrefixLength)
        {
            return defValue;
        }
        return Long.valueOf(result.toString().substring(uriPrefixLength));
    }

    /**
     * 存储Float的值
     */
    public static void setFloat(String key, float value, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 5);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, value);
        cv.put(FILE_NAME_COLUMN, file_name);
        try
        {
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e)
        {
            Logger2.logError(e.getMessage());
        }
    }

    /**
     * 读取Float的值
     */
    public static float getFloat(String key, float defValue, String file_name)
    {
        ContentValues cv = new ContentValues();
        cv.put(TYPE_COLUMN, 5);
        cv.put(KEY_COLUMN, key);
        cv.put(VALUE_COLUMN, defValue);
        cv.put(FILE_NAME_COLUMN, file_name);
        Uri result = null;
        try
        {
            result = getResolver().insert(CONTENT_URI, cv);
        } catch (Exception e)
        {
            return defValue;
        }
        if (result == null)
        {
            return defValue;
        }

        String uriStr = result.toString();
        if (TextUtils.isEmpty(uriStr))
        {
            return defValue;
        }

        // The same guards as getLong apply here: a null result, an empty URI or an empty value
        // segment each give defValue.
        if (uriStr.length() <= uriPrefixLength)
        {
            return defValue;
        }

        // insert builds the text with string concatenation, so 0.5f travels as "0.5" and
        // Float.valueOf reads it back.
        return Float.valueOf(result.toString().substring(uriPrefixLength));
    }

    /**
     * Nothing is deleted, and 0 rows are always reported.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Reads the stored value and hands it back as the last path segment of the content URI
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id starts empty, so a type code matching no branch yields a URI that ends in "/"
        // with no value after it.
        int type = values.getAsInteger(TYPE_COLUMN);
        String id = "";
        if (type == 1)
        {
            // Concatenation turns the boolean into "true" or "false", the form getBoolean parses
            // back.
            id = id + PrefStore.getBoolean(values.getAsString(KEY_COLUMN), values.getAsBoolean(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        } else if (type == 4)
        {
            String value = PrefStore.getString(values.getAsString(KEY_COLUMN), values.getAsString(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
            // A null URI tells getString to use its own default.
            if (value == null)
            {
                return null;
            }
            id = id + value;
        } else if (type == 2)
        {
            id = id + PrefStore.getInt(values.getAsString(KEY_COLUMN), values.getAsInteger(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        } else if (type == 3)
        {
            id = id + PrefStore.getLong(values.getAsString(KEY_COLUMN), values.getAsLong(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        } else if (type == 5)
        {
            id = id + PrefStore.getFloat(values.getAsString(KEY_COLUMN), values.getAsFloat(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        }

        // The value becomes the last path segment, which the getters read by cutting off
        // uriPrefixLength characters.
        return Uri.parse(CONTENT_URI.toString() + "/" + id);
    }

    @Override
    public boolean onCreate() {
        // No setup is done here; each call reaches PrefStore statically.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder)
    {
        // Reads use insert instead, so query returns no cursor.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This mirrors the branches in insert, but calls the put methods with the value from
        // VALUE_COLUMN.
        int type = values.getAsInteger(TYPE_COLUMN);
        if (type == 1)
        {
            PrefStore.putBoolean(values.getAsString(KEY_COLUMN), values.getAsBoolean(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        } else if (type == 4)
        {
            PrefStore.putString(values.getAsString(KEY_COLUMN), values.getAsString(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        } else if (type == 2)
        {
            PrefStore.putInt(values.getAsString(KEY_COLUMN), values.getAsInteger(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        } else if (type == 3)
        {
            PrefStore.putLong(values.getAsString(KEY_COLUMN), values.getAsLong(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        } else if (type == 5)
        {
            PrefStore.putFloat(values.getAsString(KEY_COLUMN), values.getAsFloat(VALUE_COLUMN), values.getAsString(FILE_NAME_COLUMN));
        }
        // 1 is reported even when no branch matched the type code.
        return 1;
    }
}
