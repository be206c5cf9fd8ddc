// Stand-in for the device's media store (authority "media"), which Robolectric doesn't have.
// The host side (the start command and the tests) registers it and fills it; the app never does.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * A small table of media rows in an in-memory SQLite database. scan(folder) fills it from the real
 * files below a folder, as a device's media scanner does. Queries on Video.Media, Images.Media and
 * Video.Thumbnails are answered with the caller's projection, selection and sort order; a delete on
 * Files "external" removes the matching rows of both tables and their files.
 */
public final class MediaStoreStub extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " bucket_id TEXT, bucket_display_name TEXT, _size INTEGER, datetaken INTEGER, duration INTEGER,"
            + " width INTEGER, height INTEGER, resolution TEXT, mime_type TEXT)";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, video_id INTEGER, kind INTEGER, _data TEXT)");
        return true;
    }

    /** Adds a row for each video and image file below the folder. */
    public void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            String mime = mimeType(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            if (mime == null) {
                continue;
            }
            File parent = file.getParentFile();
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            row.put("bucket_display_name", parent.getName());
            row.put("_size", file.length());
            row.put("datetaken", file.lastModified());
            row.put("mime_type", mime);
            if (mime.startsWith("video/")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getAbsolutePath());
                int width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                row.put("duration", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                row.put("width", width);
                row.put("height", height);
                row.put("resolution", width + "x" + height);
            }
            db.insert(mime.startsWith("video/") ? "video" : "images", null, row);
        }
    }

    private static int number(String text) {
        return text == null ? 0 : Integer.parseInt(text);
    }

    private static String mimeType(String extension) {
        switch (extension) {
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "avi": return "video/x-msvideo";
            case "mov": return "video/quicktime";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            default: return null;
        }
    }

    private static String table(Uri uri) {
        if (uri.getPathSegments().contains("thumbnails")) {
            return "thumbnails";
        }
        return uri.getPathSegments().contains("images") ? "images" : "video";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The id at the end of an item URI is ignored, so the whole table is searched, unlike the
        // media store, which limits the answer to that row.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!uri.getPathSegments().contains("file")) {
            // Only rows go for a Video or Images URI and their files stay, unlike the media store,
            // which deletes the file as well.
            return db.delete(table(uri), selection, selectionArgs);
        }
        int deleted = 0;
        for (String table : new String[]{"video", "images"}) {
            Cursor rows = db.query(table, new String[]{"_data"}, selection, selectionArgs, null, null, null);
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
            rows.close();
            deleted += db.delete(table, selection, selectionArgs);
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, whereas the media store names the row's or table's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the stand-in is filled by scan()");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and always reports 0, whereas the media store writes the values.
        return 0;
    }
}
