/*
 * Stands in for the device's MediaStore provider (authority "media"), which Robolectric doesn't
 * have: the photos, videos and audio files a media scan would have recorded, kept in an
 * in-memory SQLite database with the columns the picker, PathUtils and the music page read. Rows
 * are added with insert() on MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
 * MediaStore.Video.Media.EXTERNAL_CONTENT_URI or MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
 * query() answers the collection (with the caller's selection and order) or one item by id.
 * Register it in a test with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MediaStore.MediaColumns.DATA + " TEXT, " + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                    + MediaStore.MediaColumns.SIZE + " INTEGER, " + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, "
                    + MediaStore.MediaColumns.BUCKET_ID + " TEXT, " + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                    + MediaStore.MediaColumns.DURATION + " INTEGER, " + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                    + MediaStore.MediaColumns.TITLE + " TEXT, " + MediaStore.Audio.AudioColumns.ARTIST + " TEXT, "
                    + MediaStore.Audio.AudioColumns.ALBUM + " TEXT, " + MediaStore.Audio.AudioColumns.YEAR + " INTEGER)");
        }
        return true;
    }

    /** "images", "video" or "audio" for content://media/external/{images,video,audio}/media[/id]. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2))
                || !("images".equals(segments.get(1)) || "video".equals(segments.get(1)) || "audio".equals(segments.get(1)))) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return segments.get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        if (uri.getPathSegments().size() == 4) {
            builder.appendWhere(MediaStore.MediaColumns._ID + "=" + ContentUris.parseId(uri));
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
