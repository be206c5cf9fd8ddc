package com.norbera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.AlbumGroup;
import model.VideoItem;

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

        final List<Integer> codes = new ArrayList<>();
        final List<ArrayList<VideoItem>> sent = new ArrayList<>();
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
        Robolectric.buildIntentService(MediaScanService.class, scan).create().handleIntent();

        assertEquals(Arrays.asList(10, 11), codes);
        ArrayList<VideoItem> videos = sent.get(0);
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4"), Arrays.asList(videos.get(0).fileName, videos.get(1).fileName, videos.get(2).fileName));
        assertEquals("3000", videos.get(0).size);

        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(AppHost.app());
        assertEquals(3, new Gson().fromJson(saved.getString("ALL_VIDEO1", ""), VideoItem[].class).length);
        AlbumGroup[] albums = new Gson().fromJson(saved.getString("ALL_AL1", ""), AlbumGroup[].class);
        assertEquals("Movies", albums[0].name);
        assertEquals("4000", albums[0].totalSize);
        assertEquals("Other", albums[1].name);
        assertEquals("2000", albums[1].totalSize);
        assertTrue(saved.getString("PREF_EXTENTION1", "").contains("\"mp4\""));
        assertTrue(saved.getString("PREF_PATHS1", "").contains(Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    @Test
    public void fileListServiceQueriesVideoAndImageFolders() throws Exception {
        AppHost.file(storage.getRoot(), "Movies/a.mp4", 1000);
        AppHost.file(storage.getRoot(), "Movies/b.mp4", 3000);
        AppHost.file(storage.getRoot(), "Photos/p.jpg", 10);
        AppHost.media(storage.getRoot());

        Robolectric.buildService(GetFileList1.class, new Intent().putExtra("action", "tools")).create().startCommand(0, 1);
        // One query per video of the folder, each logging its size.
        assertEquals(Arrays.asList("1000", "3000"), messages("size"));

        Robolectric.buildService(GetFileList1.class, new Intent().putExtra("action", "album")).create().startCommand(0, 1);
        assertEquals(Arrays.asList("1"), messages("array size folder"));
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
