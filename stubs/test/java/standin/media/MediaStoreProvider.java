/*
 * Stands in for the device's MediaStore provider (authority "media"), which Robolectric doesn't
 * have: the photos, videos and audio files a media scan would have recorded, kept in an
 * in-memory SQLite database with the columns the picker, PathUtils and the music page read. Rows
 * are added with insert() on MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
 * MediaStore.Video.Media.EXTERNAL_CONTENT_URI or MediaStore.Audio.Media.EXTERNAL_CONTENT_URI (the
 * thumbnail collections are there, empty); query() answers a collection (with the caller's
 * selection and order) or one item by id; openFile() serves an item's file.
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
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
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
        // No thumbnails have been made: image loaders look them up and fall back to the file.
        db.execSQL("CREATE TABLE images_thumbnails (" + MediaStore.Images.Thumbnails._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Images.Thumbnails.DATA + " TEXT, " + MediaStore.Images.Thumbnails.IMAGE_ID + " INTEGER, "
                + MediaStore.Images.Thumbnails.KIND + " INTEGER)");
        db.execSQL("CREATE TABLE video_thumbnails (" + MediaStore.Video.Thumbnails._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Video.Thumbnails.DATA + " TEXT, " + MediaStore.Video.Thumbnails.VIDEO_ID + " INTEGER, "
                + MediaStore.Video.Thumbnails.KIND + " INTEGER)");
        return true;
    }

    /**
     * "images", "video" or "audio" for content://media/external/{images,video,audio}/media[/id], and
     * "images_thumbnails" or "video_thumbnails" for .../thumbnails[/id].
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !("media".equals(segments.get(2)) || "thumbnails".equals(segments.get(2)))
                || !("images".equals(segments.get(1)) || "video".equals(segments.get(1)) || "audio".equals(segments.get(1)))) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return "media".equals(segments.get(2)) ? segments.get(1) : segments.get(1) + "_thumbnails";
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

    /** The item's file (its DATA column), opened read-only, as the device serves an item's content. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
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
