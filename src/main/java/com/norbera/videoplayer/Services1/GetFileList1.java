/*
 * A started Service that reads the MediaStore and reports to the caller through the Messenger in
 * the start intent's "messenger" extra, always as a Message with what = 21 and an ArrayList in
 * obj. onStartCommand stores that Messenger in a field, then dispatches on the "action" extra,
 * ignoring case. "photo" lists image file paths on the calling thread. "tools" and "album" each
 * start a new thread that groups media by bucket. Both bucket scans build one FolderItem per
 * distinct bucket_id and fill it through getVideosInBucket, which also fetches a thumbnail path
 * for each video. The worker threads read the messenger field only when they send, so they reply
 * to whichever Messenger the latest start command stored.
 */
package com.norbera.videoplayer.Services1;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import model.FolderItem;
import model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class GetFileList1 extends Service
{
    /**
     * Orders VideoItems by displayName, ignoring case. getVideosInBucket applies it to each
     * bucket's list.
     */
    public static Comparator<VideoItem> titleOrder;
    /** The caller's Messenger, from the "messenger" extra: each result goes to it as message 21. */
    Messenger messenger;
    
    static {
        GetFileList1.titleOrder = new VideoTitleComparator();
    }
    
    /**
     * Returns the folder that holds the file: "/storage/emulated/0/Movies/a.mp4" gives
     * "/storage/emulated/0/Movies". A relative name is first resolved against the process's
     * working directory.
     */
    private static String getParentDirectory(final String pathname) {
        return new File(pathname).getAbsoluteFile().getParent();
    }
    
    /**
     * Returns the _data path of the first thumbnail row for videoId. It returns null when no row
     * exists or the query throws.
     */
    private static String getVideoThumbnailPath(final Context context, final long videoId) {
        String thumbnailPath = null;
        final String[] projection = { "_data" };
        // This call is made for its side effect of creating the micro thumbnail when it is
        // missing, so the table query below can find a row. The returned bitmap is dropped.
        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        Cursor query = null;
        try {
            // videoId is a long, so building it into the selection text gives a plain numeric
            // filter such as "video_id = 42".
            query = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id = " + videoId, null, null);
            if (query.moveToFirst()) {
                thumbnailPath = query.getString(query.getColumnIndex("_data"));
            }
            else {
                query.close();
            }
            query.close();
            return thumbnailPath;
        }
        catch (Throwable t) {
            query.close();
            return thumbnailPath;
        }
    }
    
    /**
     * Builds one VideoItem per video whose bucket_id is bucketId. Each gets a thumbnail path and
     * a "MMM dd" date: a short month name and a two-digit day.
     */
    private static ArrayList<VideoItem> getVideosInBucket(final Context context, final String bucketId) {
        final ArrayList<VideoItem> list = new ArrayList<VideoItem>();
        // Rows arrive sorted by datetaken, oldest first. The sort at the end of the method
        // reorders them by name.
        final Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { "_data", "bucket_display_name", "bucket_id", "_id", "_size", "datetaken", "resolution", "height", "title", "duration", "title", "mime_type", "_display_name" }, "bucket_id = ?", new String[] { bucketId }, "datetaken ASC");
        if (query.moveToFirst()) {
            do {
                final String path = query.getString(query.getColumnIndex("_data"));
                query.getString(query.getColumnIndex("title"));
                final int duration = query.getInt(query.getColumnIndex("duration"));
                query.getString(query.getColumnIndex("bucket_id"));
                final String bucketName = query.getString(query.getColumnIndex("bucket_display_name"));
                final String mimeType = query.getString(query.getColumnIndex("mime_type"));
                final String displayName = query.getString(query.getColumnIndex("_display_name"));
                final String id = query.getString(query.getColumnIndex("_id"));
                final String size = query.getString(query.getColumnIndex("_size"));
                // Each row triggers one more thumbnail lookup, so a bucket of n videos costs n
                // further queries. _id must parse as a long, or NumberFormatException propagates
                // out of this method.
                final String videoThumbnailPath = getVideoThumbnailPath(context, Long.parseLong(id));
                final long dateTaken = query.getLong(query.getColumnIndex("datetaken"));
                query.getString(query.getColumnIndex("resolution"));
                Log.e("TAG", "getVideoData:>>> " + bucketId);
                Log.e("size", size);
                final VideoItem videoItem = new VideoItem();
                videoItem.path = path;
                videoItem.displayName = displayName;
                videoItem.duration = duration;
                videoItem.bucketId = bucketId;
                videoItem.thumbnailPath = videoThumbnailPath;
                videoItem.id = id;
                videoItem.size = size;
                videoItem.mimeType = mimeType;
                videoItem.bucketName = bucketName;
                videoItem.date = DateFormat.format("MMM dd", new Date(dateTaken)).toString();
                list.add(videoItem);
            } while (query.moveToNext());
        }
        query.close();
        // Collections.sort is stable, so videos whose names are equal ignoring case keep their
        // datetaken order. "a.mp4" sorts before "B.mp4".
        Collections.sort(list, GetFileList1.titleOrder);
        return list;
    }
    
    /**
     * Returning null means binding yields no interface; results reach the caller only through the
     * Messenger.
     */
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    /**
     * An unknown action does nothing. Any exception raised while handling is printed and dropped,
     * so a failed scan still returns normally.
     */
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        try {
            // A null intent, or a missing "action" at the first equalsIgnoreCase below, throws,
            // and the catch blocks absorb it, so nothing is sent.
            final String action = intent.getStringExtra("action");
            this.messenger = intent.getParcelableExtra("messenger");
            try {
                // This branch runs on the thread that called onStartCommand, the service's main
                // thread, for the whole image query.
                if (action.equalsIgnoreCase("photo")) {
                    final Cursor query = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "bucket_display_name", "datetaken", "_data" }, null, null, "datetaken DESC");
                    final ArrayList<String> list = new ArrayList<String>();
                    // A message goes out only when at least one image exists. An empty gallery
                    // sends nothing, whereas the bucket scans send an empty list.
                    if (query.moveToFirst()) {
                        final int columnIndex = query.getColumnIndex("bucket_display_name");
                        query.getColumnIndex("datetaken");
                        final int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
                        do {
                            query.getString(columnIndex);
                            // The list holds each image's _data path, newest first because of the
                            // datetaken DESC order.
                            list.add(query.getString(columnIndexOrThrow));
                        } while (query.moveToNext());
                        final Message message = new Message();
                        message.what = 21;
                        message.obj = list;
                        this.messenger.send(message);
                    }
                    query.close();
                }
                else if (action.equalsIgnoreCase("tools")) {
                    // The folder scans query each video and make its thumbnail, so they run off
                    // the main thread.
                    new Thread(new Runnable() {
                        public void run() {
                            GetFileList1.this.loadVideoFolders();
                        }
                    }).start();
                }
                else if (action.equalsIgnoreCase("album")) {
                    new Thread(new Runnable() {
                        public void run() {
                            GetFileList1.this.loadImageFolders();
                        }
                    }).start();
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Lists image buckets, but fills each FolderItem's videos from the video table for the same
     * bucket_id. An image-only folder therefore gets an empty video list.
     */
    private void loadImageFolders() {
        Cursor query = null;
        try {
            final ArrayList<FolderItem> list = new ArrayList<FolderItem>();
            query = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "bucket_id", "bucket_display_name", "_data" }, null, null, null);
            final ArrayList<String> bucketIds = new ArrayList<String>();
            Log.e("array size", bucketIds.size() + "===" + query.getCount());
            if (query != null) {
                while (query.moveToNext()) {
                    final FolderItem folderItem = new FolderItem();
                    folderItem.bucketId = query.getString(query.getColumnIndex("bucket_id"));
                    // one entry per bucket
                    if (!bucketIds.contains(folderItem.bucketId)) {
                        // The first row seen for a bucket supplies its name, path and id, in
                        // provider order because the query sets no sort.
                        folderItem.name = query.getString(query.getColumnIndex("bucket_display_name"));
                        folderItem.path = getParentDirectory(query.getString(query.getColumnIndexOrThrow("_data")));
                        folderItem.id = query.getString(query.getColumnIndex("_id"));
                        // A null bucket_id becomes the text "null" here before it is used as the
                        // query argument.
                        folderItem.videos = getVideosInBucket(this.getApplicationContext(), "" + folderItem.bucketId);
                        list.add(folderItem);
                        bucketIds.add(folderItem.bucketId);
                    }
                }
                // Sent once after the whole loop, even when the list is empty. If anything throws
                // before this point, no message is sent, because the catch below drops the error
                // silently.
                final Message message = new Message();
                message.what = 21;
                message.obj = list;
                this.messenger.send(message);
            }
            Log.e("array size folder", "" + list.size());
        }
        catch (Exception ex) {}
        finally {
            // Closes the cursor also when a row or a bucket's query failed.
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * Runs the same scan as loadImageFolders but over the video table, so each listed bucket came
     * from at least one video row.
     */
    private void loadVideoFolders() {
        Cursor query = null;
        try {
            final ArrayList<FolderItem> list = new ArrayList<FolderItem>();
            query = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "bucket_id", "bucket_display_name", "_data" }, null, null, null);
            final ArrayList<String> bucketIds = new ArrayList<String>();
            Log.e("array size", bucketIds.size() + "===" + query.getCount());
            if (query != null) {
                while (query.moveToNext()) {
                    final FolderItem folderItem = new FolderItem();
                    folderItem.bucketId = query.getString(query.getColumnIndex("bucket_id"));
                    // one entry per bucket
                    if (!bucketIds.contains(folderItem.bucketId)) {
                        folderItem.name = query.getString(query.getColumnIndex("bucket_display_name"));
                        folderItem.path = getParentDirectory(query.getString(query.getColumnIndexOrThrow("_data")));
                        folderItem.id = query.getString(query.getColumnIndex("_id"));
                        folderItem.videos = getVideosInBucket(this.getApplicationContext(), "" + folderItem.bucketId);
                        list.add(folderItem);
                        bucketIds.add(folderItem.bucketId);
                    }
                }
                // The resulting list goes out as a single what = 21 message. Unlike
                // loadImageFolders, this path logs no final count.
                final Message message = new Message();
                message.what = 21;
                message.obj = list;
                this.messenger.send(message);
            }
        }
        catch (Exception ex) {}
        finally {
            // Closes the cursor also when a row or a bucket's query failed.
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * Sorts ascending by displayName, ignoring case. A null displayName on either item throws
     * NullPointerException and aborts the sort.
     */
    static final class VideoTitleComparator implements Comparator<VideoItem>
    {
        public final int compare(final VideoItem videoItem, final VideoItem videoItem2) {
            return videoItem.displayName.compareToIgnoreCase(videoItem2.displayName);
        }
    }
}
