/*
 * Queries the media store's external videos once and turns each cursor row into a VideoItem, in
 * the cursor's own order since no sort is passed. A null cursor gives an empty list.
 */
package com.norbera.videoplayer.Extra1;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;

import model.VideoItem;

/**
 * Reads every video the media store lists.
 */
public final class MediaLoader {
    /**
     * This order fixes the indexes load() reads, 0 for "_id" up to 11 for "datetaken", so adding
     * or moving a column means changing those reads to match.
     */
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "bucket_id",
            "bucket_display_name", "_size", "duration", "width", "height", "mime_type", "datetaken"};
    private final Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    public ArrayList<VideoItem> load() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, null);
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            VideoItem video = new VideoItem();
            video.id = cursor.getString(0);
            video.path = cursor.getString(1);
            video.fileName = cursor.getString(2);
            video.displayName = video.fileName;
            video.title = cursor.getString(3);
            video.bucketId = cursor.getString(4);
            video.bucketName = cursor.getString(5);
            // The size is kept as decimal text, so 1048576 bytes becomes "1048576".
            video.size = String.valueOf(cursor.getLong(6));
            video.duration = cursor.getInt(7);
            video.width = cursor.getInt(8);
            video.height = cursor.getInt(9);
            video.mimeType = cursor.getString(10);
            // datetaken is in milliseconds; the text keeps only month and day, with no year, in
            // the device's language.
            video.date = DateFormat.format("MMM dd", new Date(cursor.getLong(11))).toString();
            // The grid lays out only type 1, and select-all selects only state 1.
            video.viewType = 1;
            video.state = 1;
            videos.add(video);
        }
        cursor.close();
        return videos;
    }
}
