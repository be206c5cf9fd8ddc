/*
 * Runs the two scanning services against temporary storage registered with the media store.
 * MediaScanService takes an "action" and a ResultReceiver, must report code 10 and then 11 with
 * the sorted video list, and saves JSON of the videos, albums, extensions and paths in the default
 * SharedPreferences. GetFileList1 takes an action and a Messenger and answers with message 21. A
 * recording provider wrapped around the media store checks that every query runs off the main
 * thread and that every cursor gets closed. fileList clears cursors and onMainThread before each
 * run, and the provider fills them during that run.
 */
package com.norbera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.norbera.videoplayer.Extra1.PreferenceUtils;
import com.norbera.videoplayer.Services1.GetFileList1;
import com.norbera.videoplayer.Services1.MediaScanService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import model.AlbumGroup;
import model.FolderItem;
import model.VideoItem;
import standin.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class MediaScanTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void scanSendsTheSortedListAndSavesItsJson() throws Exception {
        AppHost.file(storage.getRoot(), "Movies/a.mp4", 1000);
        AppHost.file(storage.getRoot(), "Movies/b.mp4", 3000);
        AppHost.file(storage.getRoot(), "Other/c.mp4", 2000);
        AppHost.media(storage.getRoot());
        // Index 2 of the sort orders: size, largest first.
        PreferenceUtils.setIntPref(AppHost.app(), "selected_index", 2);

        // codes keeps every result code in order; sent keeps only the payloads sent with code 11.
        final List<Integer> codes = new ArrayList<>();
        final List<ArrayList<VideoItem>> sent = new ArrayList<>();
        // With a null handler, onReceiveResult runs on the sending thread, so both lists are
        // filled by the time AppHost.run returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            @SuppressWarnings("unchecked")
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                if (resultCode == 11) {
                    sent.add((ArrayList<VideoItem>) resultData.getSerializable("FilesList"));
                }
            }
        };
        Intent scan = new Intent(AppHost.app(), MediaScanService.class).putExtra("action", "Album").putExtra("receiver", receiver);
        AppHost.run(scan);

        // Exactly two results, 10 and then 11, with nothing after them.
        assertEquals(Arrays.asList(10, 11), codes);
        ArrayList<VideoItem> videos = sent.get(0);
        // Size order, largest first: 3000 (b), 2000 (c), 1000 (a).
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4"), Arrays.asList(videos.get(0).fileName, videos.get(1).fileName, videos.get(2).fileName));
        // Sizes are kept as strings of the byte count.
        assertEquals("3000", videos.get(0).size);

        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(AppHost.app());
        assertEquals(3, new Gson().fromJson(saved.getString("ALL_VIDEO1", ""), VideoItem[].class).length);
        AlbumGroup[] albums = new Gson().fromJson(saved.getString("ALL_AL1", ""), AlbumGroup[].class);
        // Albums group videos by folder and total their sizes: Movies 1000 + 3000 = 4000, Other
        // 2000.
        assertEquals("Movies", albums[0].name);
        assertEquals("4000", albums[0].totalSize);
        assertEquals("Other", albums[1].name);
        assertEquals("2000", albums[1].totalSize);
        assertTrue(saved.getString("PREF_EXTENTION1", "").contains("\"mp4\""));
        assertTrue(saved.getString("PREF_PATHS1", "").contains(Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    /**
     * Copy-on-write lists, because the provider appends from the service's worker thread while the
     * test thread reads them inside await.
     */
    private final List<Cursor> cursors = new CopyOnWriteArrayList<>();
    private final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();

    /** Starts GetFileList1 with the action and gives what it sends back as message 21. */
    private Object fileList(String action) throws Exception {
        final List<Object> sent = new ArrayList<>();
        // The handler runs on the main looper and keeps only message 21, so other messages the
        // service sends are ignored.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 21) {
                    sent.add(message.obj);
                }
            }
        });
        cursors.clear();
        onMainThread.clear();
        AppHost.run(new Intent(AppHost.app(), GetFileList1.class).putExtra("action", action).putExtra("messenger", messenger));
        // Waits for the single answer; a second 21 would make sent.size() skip past 1, and the
        // wait would not end.
        AppHost.await(() -> sent.size() == 1);
        // Every cursor the scan took is closed.
        AppHost.await(() -> cursors.stream().allMatch(Cursor::isClosed));
        return sent.get(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fileListServiceSendsTheVideoAndImageFolders() throws Exception {
        AppHost.file(storage.getRoot(), "Movies/a.mp4", 1000);
        AppHost.file(storage.getRoot(), "Movies/b.mp4", 3000);
        File photo = AppHost.file(storage.getRoot(), "Photos/p.jpg", 10);
        final MediaStoreStub media = AppHost.media(storage.getRoot());
        // The media store as the service sees it: each cursor it hands out, and the thread that asked.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                Cursor cursor = media.query(uri, projection, selection, selectionArgs, sortOrder);
                cursors.add(cursor);
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });

        // "tools" answers with video folders only, so Photos, which holds just a jpg, is absent.
        List<FolderItem> videoFolders = (List<FolderItem>) fileList("tools");
        assertFalse(onMainThread.contains(true));
        assertEquals(1, videoFolders.size());
        assertEquals("Movies", videoFolders.get(0).name);
        // Inside a folder the videos keep ascending size order, 1000 then 3000.
        assertEquals(Arrays.asList("1000", "3000"), Arrays.asList(videoFolders.get(0).videos.get(0).size, videoFolders.get(0).videos.get(1).size));

        // "album" answers with image folders; each path is the photo's parent directory.
        List<FolderItem> imageFolders = (List<FolderItem>) fileList("album");
        assertFalse(onMainThread.contains(true));
        assertEquals("Photos", imageFolders.get(0).name);
        assertEquals(photo.getParent(), imageFolders.get(0).path);

        // "photo" answers with a plain list of absolute image paths.
        assertEquals(Arrays.asList(photo.getAbsolutePath()), fileList("photo"));
    }
}
