/*
 * An IntentService that, for the "Album" action, gathers the device's videos, sorts them by the
 * user's chosen order, groups them into albums by bucket name, and saves both lists as JSON in the
 * default preferences. onHandleIntent runs on the IntentService worker thread, one intent at a
 * time. It reports through the ResultReceiver in the "receiver" extra: code 10 as soon as it
 * starts, and code 11 at the end with the video list under "FilesList". Before loading,
 * detectStorageVolumes sets the static sdCardPath from the mount table, and loadPreferences then
 * uses it to seed the stored folder list on first run, so these calls must run in that order. Any
 * other action, or a failure partway through, still ends with code 11, carrying whatever list the
 * videos field then holds.
 */
package com.norbera.videoplayer.Services1;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import json.JsonHelper;
import model.AlbumGroup;
import model.VideoItem;
import com.norbera.videoplayer.Extra1.MediaLoader;
import com.norbera.videoplayer.Extra1.PreferenceUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

public final class MediaScanService extends IntentService
{
    /**
     * Static comparators shared by all instances. onHandleIntent picks one based on the
     * "selected_index" setting.
     */
    public static Comparator<VideoItem> bucketOrder;
    public static Comparator<VideoItem> durationOrder;
    public static Comparator<VideoItem> mimeOrder;
    public static Comparator<VideoItem> resolutionOrder;
    public static Comparator<VideoItem> scoreOrder;
    public static Comparator<VideoItem> sizeOrder;
    public static Comparator<VideoItem> titleOrder;
    /**
     * Set by detectStorageVolumes and kept for the life of the process. A later scan that finds no
     * matching line still sees the earlier path. It stays null until some line matches.
     */
    private static String sdCardPath;
    ArrayList<AlbumGroup> albums;
    /**
     * The default extensions, written as JSON to PREF_EXTENTION1 the first time no list is stored.
     */
    String[] extensions = {"mp4", "3gp", "mkv", "avi", "flv", "wmv", "mov", "webm", "m4v", "mpg", "mpeg", "ts"};
    ArrayList<String> extensionList;
    ArrayList<String> folderPaths;
    JsonHelper jsonHelper = new JsonHelper();
    /**
     * Gson needs this TypeToken to rebuild an ArrayList<String> from stored JSON, because generic
     * type arguments are erased at run time.
     */
    Type listType = new TypeToken<ArrayList<String>>() {}.getType();
    MediaLoader mediaLoader;
    ArrayList<VideoItem> videos;
    private String action;
    
    static {
        MediaScanService.bucketOrder = new BucketNameComparator();
        MediaScanService.durationOrder = new DurationComparator();
        MediaScanService.sizeOrder = new SizeComparator();
        MediaScanService.titleOrder = new TitleComparator();
        MediaScanService.mimeOrder = new MimeTypeComparator();
        MediaScanService.scoreOrder = new ScoreComparator();
        MediaScanService.resolutionOrder = new Comparator<VideoItem>() {
            public final int compare(final VideoItem videoItem, final VideoItem videoItem2) {
                Log.e("sortingresolution", String.valueOf(videoItem2.width * videoItem2.height - videoItem.width * videoItem.height));
                // Larger pixel count sorts first. For a 1920x1080 item against a 1280x720 one,
                // 921600 - 2073600 is negative, so the 1920x1080 item comes first.
                return videoItem2.width * videoItem2.height - videoItem.width * videoItem.height;
            }
        };
    }
    
    public MediaScanService() {
        super(null);
    }
    
    // Reads the mount table and remembers a writable vold-mounted volume as the SD card path.
    private static HashSet<String> detectStorageVolumes() {
        final HashSet<String> set = new HashSet<String>();
        String output = "";
        try {
            final Process process = new ProcessBuilder(new String[0]).command("mount").redirectErrorStream(true).start();
            // The command must exit before its output is read. If starting or reading fails, output
            // stays "" and the loop below finds no volumes.
            process.waitFor();
            final InputStream inputStream = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                output = output + new String(buffer, 0, read);
            }
            inputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final String[] lines = output.split("\n");
        for (int length = lines.length, i = 0; i < length; ++i) {
            final String line = lines[i];
            // Keeps lines that mention vold, one of the listed filesystem types, and "rw" after
            // it, in any case. Lines containing "asec" are skipped.
            if (!line.toLowerCase(Locale.US).contains("asec") && line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                final String[] tokens = line.split(" ");
                for (int length2 = tokens.length, j = 0; j < length2; ++j) {
                    final String token = tokens[j];
                    // Every qualifying path token overwrites sdCardPath, so the last one on the
                    // last matching line wins. For example, "/mnt/media_rw/ABCD-1234" gives
                    // "/storage/ABCD-1234".
                    if (token.startsWith("/") && !token.toLowerCase(Locale.US).contains("vold")) {
                        Log.e("sdcarddata", token);
                        final String[] segments = token.split("/");
                        MediaScanService.sdCardPath = "/storage/" + segments[segments.length - 1];
                    }
                    set.add(token);
                }
            }
        }
        return set;
    }
    
    /**
     * Makes sure the extension list and the folder list exist: each is read from stored JSON, or
     * seeded and saved when the stored text is "".
     */
    private void loadPreferences() {
        if (PreferenceUtils.getExtensionsJson(this.getApplicationContext()).equals("")) {
            this.extensionList = new ArrayList<String>();
            for (int length = this.extensions.length, i = 0; i < length; ++i) {
                this.extensionList.add(this.extensions[i]);
            }
            PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit().putString("PREF_EXTENTION1", this.jsonHelper.toJson(this.extensionList)).commit();
        }
        else {
            this.extensionList = this.jsonHelper.fromJson(PreferenceUtils.getExtensionsJson(this.getApplicationContext()), this.listType);
        }
        if (PreferenceUtils.getFolderPathsJson(this.getApplicationContext()).equals("")) {
            this.folderPaths = new ArrayList<String>();
            // On first run the folder list is the primary external storage root, plus the detected
            // card path if there is one and it differs from the root.
            this.folderPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath().toString());
            if (!this.folderPaths.contains(MediaScanService.sdCardPath) && MediaScanService.sdCardPath != null) {
                this.folderPaths.add(MediaScanService.sdCardPath);
            }
            if (MediaScanService.sdCardPath != null) {
                // Each seeded folder also gets the value "0" in ConnectPreferences, stored under
                // its own path as the key.
                PreferenceUtils.setStringPref3(this.getApplicationContext(), MediaScanService.sdCardPath, "0");
            }
            PreferenceUtils.setStringPref3(this.getApplicationContext(), Environment.getExternalStorageDirectory().toString(), "0");
            PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit().putString("PREF_PATHS1", this.jsonHelper.toJson(this.folderPaths)).commit();
        }
        else {
            this.folderPaths = this.jsonHelper.fromJson(PreferenceUtils.getFolderPathsJson(this.getApplicationContext()), this.listType);
            if (MediaScanService.sdCardPath == null) {
                this.folderPaths.remove(MediaScanService.sdCardPath);
            }
        }
        String extention;
        // "extention" reads as "0" only before it has ever been written. This block therefore runs
        // once, storing "1" under both "extention" and "All".
        if ((extention = this.getApplicationContext().getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getString("extention", "0")).equals("0")) {
            extention = "1";
            PreferenceUtils.setStringPref4(this.getApplicationContext(), "extention", extention);
            PreferenceUtils.setStringPref4(this.getApplicationContext(), "All", "1");
        }
    }
    
    @Override
    protected final void onHandleIntent(final Intent intent) {
        // A missing "receiver" extra makes the next line throw outside the try, so no result code
        // is ever sent.
        final ResultReceiver resultReceiver = intent.getParcelableExtra("receiver");
        resultReceiver.send(10, Bundle.EMPTY);
        this.videos = new ArrayList<VideoItem>();
        this.mediaLoader = new MediaLoader(this.getApplicationContext());
        try {
            // A missing action throws here. The catch prints it, and code 11 still goes out with
            // the empty list created above.
            if ((this.action = intent.getStringExtra("action")).equalsIgnoreCase("Album")) {
                detectStorageVolumes();
                this.loadPreferences();
                // The loaded list replaces the empty one. It is sorted in place below, and both
                // the saved JSON and the final result use it.
                this.videos = this.mediaLoader.load();
                new StringBuilder("getData: mediadata").append(this.videos.size());
                Comparator<VideoItem> comparator = null;
            chooseOrder:
                while (true) {
                    // With nothing saved, getIntPref returns 0, so title order applies. A saved 4
                    // selects resolutionOrder.
                    if (PreferenceUtils.getIntPref(this.getApplicationContext(), "selected_index") == 0) {
                        comparator = MediaScanService.titleOrder;
                    }
                    else if (PreferenceUtils.getIntPref(this.getApplicationContext(), "selected_index") == 1) {
                        comparator = MediaScanService.durationOrder;
                    }
                    else if (PreferenceUtils.getIntPref(this.getApplicationContext(), "selected_index") == 2) {
                        comparator = MediaScanService.sizeOrder;
                    }
                    else if (PreferenceUtils.getIntPref(this.getApplicationContext(), "selected_index") == 3) {
                        comparator = MediaScanService.scoreOrder;
                    }
                    else if (PreferenceUtils.getIntPref(this.getApplicationContext(), "selected_index") == 4) {
                        comparator = MediaScanService.resolutionOrder;
                    }
                    else if (PreferenceUtils.getIntPref(this.getApplicationContext(), "selected_index") == 5) {
                        comparator = MediaScanService.mimeOrder;
                    }
                    else {
                        // Values outside 0 to 6 leave the loop without sorting, keeping the
                        // loader's order. The labelled loop never repeats, because both exits
                        // break out of it.
                        if (PreferenceUtils.getIntPref(this.getApplicationContext(), "selected_index") != 6) {
                            break chooseOrder;
                        }
                        comparator = MediaScanService.bucketOrder;
                    }
                    Collections.sort(this.videos, comparator);
                    break;
                }
                this.albums = new ArrayList<AlbumGroup>();
                for (int i = 0; i < this.videos.size(); ++i) {
                    final ArrayList<VideoItem> videoLists = new ArrayList<VideoItem>();
                    final AlbumGroup albumGroup = new AlbumGroup();
                    albumGroup.name = this.videos.get(i).bucketName;
                    // contains and indexOf use AlbumGroup.equals, so videos share one group only
                    // if that method treats groups with equal names as equal. The first video seen
                    // supplies the group's albumInfo.
                    if (!this.albums.contains(albumGroup)) {
                        albumGroup.albumInfo = this.videos.get(i).albumInfo;
                        videoLists.add(this.videos.get(i));
                        albumGroup.videos = videoLists;
                        albumGroup.state = 0;
                        this.albums.add(albumGroup);
                    }
                    else if (this.albums.indexOf(albumGroup) != -1) {
                        this.albums.get(this.albums.indexOf(albumGroup)).videos.add(this.videos.get(i));
                    }
                }
                for (int j = 0; j < this.albums.size(); ++j) {
                    long totalSize = 0L;
                    for (int k = 0; k < this.albums.get(j).videos.size(); ++k) {
                        // Each size must parse as a long: "1000" and "2500" give a total of
                        // "3500". A non-numeric size throws and skips both saves below.
                        totalSize += Long.parseLong(this.albums.get(j).videos.get(k).size);
                    }
                    this.albums.get(j).totalSize = String.valueOf(totalSize);
                }
                // ALL_VIDEO1 holds the sorted flat list. The album list goes under ALL_AL1 through
                // saveAllAlbumsJson.
                PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit().putString("ALL_VIDEO1", this.jsonHelper.toJson(this.videos)).commit();
                if (PreferenceUtils.getIntPref(this.getApplicationContext(), "selected_index") == 0) {
                    PreferenceUtils.saveAllAlbumsJson(this.getApplicationContext(), this.jsonHelper.toJson(this.albums));
                }
                else {
                    PreferenceUtils.saveAllAlbumsJson(this.getApplicationContext(), this.jsonHelper.toJson(this.albums));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable("FilesList", this.videos);
        resultReceiver.send(11, bundle);
    }
    
    static final class BucketNameComparator implements Comparator<VideoItem>
    {
        public final int compare(final VideoItem videoItem, final VideoItem videoItem2) {
            // Sorts ascending by bucketName, ignoring case. A null bucketName throws
            // NullPointerException.
            return videoItem.bucketName.compareToIgnoreCase(videoItem2.bucketName);
        }
    }
    
    static final class DurationComparator implements Comparator<VideoItem>
    {
        public final int compare(final VideoItem videoItem, final VideoItem videoItem2) {
            // Longest first: durations 90 and 30 give 30 - 90 = -60, so the 90 item comes first.
            return videoItem2.duration - videoItem.duration;
        }
    }
    
    static final class MimeTypeComparator implements Comparator<VideoItem>
    {
        public final int compare(final VideoItem videoItem, final VideoItem videoItem2) {
            // Reverse alphabetical, ignoring case, so "video/webm" comes before "video/mp4".
            return videoItem2.mimeType.compareToIgnoreCase(videoItem.mimeType);
        }
    }
    
    static final class ScoreComparator implements Comparator<VideoItem>
    {
        public final int compare(final VideoItem videoItem, final VideoItem videoItem2) {
            // Highest score first. Equal scores return 0, so the stable sort keeps their loader
            // order.
            if (videoItem.score > videoItem2.score) {
                return -1;
            }
            if (videoItem.score < videoItem2.score) {
                return 1;
            }
            return 0;
        }
    }
    
    static final class SizeComparator implements Comparator<VideoItem>
    {
        public final int compare(final VideoItem videoItem, final VideoItem videoItem2) {
            // Largest first. size is text and must parse as a long, so a null or non-numeric size
            // throws NumberFormatException.
            return Long.compare(Long.parseLong(videoItem2.size), Long.parseLong(videoItem.size));
        }
    }
    
    static final class TitleComparator implements Comparator<VideoItem>
    {
        public final int compare(final VideoItem videoItem, final VideoItem videoItem2) {
            // Sorts ascending by displayName, ignoring case, which is also the default order when
            // "selected_index" is unset.
            return videoItem.displayName.compareToIgnoreCase(videoItem2.displayName);
        }
    }
}
