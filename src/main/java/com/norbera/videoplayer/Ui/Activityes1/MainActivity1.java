/*
 * Lists the device's video folders in one column, lets the user search videos from the toolbar,
 * and lets the user select folders to delete their files or to see their video count and total
 * size. It can also reopen the last played file. onCreate wires the views and listeners, then
 * either creates a PermissionLoader with this activity as its listener or first requests storage
 * and phone-state permissions; onRequestPermissionsResult creates the loader once the first
 * requested permission is granted. When the scan reports back, onDataLoaded refills the scan's
 * working collections, builds one FolderItem per folder into the shared AppState.folders list, and
 * installs a new FolderAdapter and the search adapter. The static adapter's selectedItems is what
 * the back, select-all, delete and properties handlers read to find the chosen folders.
 */
package com.norbera.videoplayer.Ui.Activityes1;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norbera.videoplayer.Extra1.AppState;
import com.norbera.videoplayer.Extra1.Preferences;
import com.norbera.videoplayer.R;
import com.norbera.videoplayer.VideoPlayerApp;
import com.norbera.videoplayer.widgets1.ClearableAutoCompleteTextView;
import com.norbera.videoplayer.widgets1.CustomTextView;

import dialogs.MaterialDialogBuilder;

import app.adapters.FolderAdapter;
import app.adapters.SearchAdapter;

import model.AlbumGroup;
import model.FolderItem;
import model.VideoItem;

import scan.PermissionLoader;
import scan.ScanCallbacks;
import scan.ScanResult;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementing ScanCallbacks.Listener lets a PermissionLoader hand its ScanResult back through
 * onDataLoaded.
 */
public class MainActivity1 extends android.support.v7.app.AppCompatActivity implements ScanCallbacks.Listener {
    /**
     * Static, so it outlives any single activity instance. onCreate assigns a placeholder and
     * onDataLoaded replaces it, while updateTitle, onBackPressed and the bottom-menu handlers all
     * read its selection.
     */
    public static FolderAdapter adapter;
    /**
     * The comparators keep no state, so one shared instance of each can serve every sort.
     */
    public static Comparator<VideoItem> titleComparator = new TitleComparator();
    public static Comparator<VideoItem> rankComparator = new RankComparator();
    public static Comparator<AlbumGroup> folderComparator = new FolderComparator();
    public static Comparator<VideoItem> sizeComparator = new SizeComparator();
    public static Comparator<VideoItem> pathComparator = new PathComparator();
    public static Comparator<VideoItem> nameComparator = new NameIgnoreCaseComparator();
    public static Comparator<VideoItem> dateComparator = new DateComparator();
    public static Comparator<VideoItem> resolutionComparator = new ResolutionComparator();
    public static boolean selectionMode = false;
    public static boolean firstLaunch = true;
    public ImageView searchIcon;
    public CustomTextView titleView;
    LinearLayout bottomMenu, lastPlayLayout, fabLayout;
    /**
     * Holds the last scan result; onDataLoaded rebuilds its working collections from the copies
     * whose names start with "all".
     */
    ScanResult dataStore;
    /**
     * The folder keys of dataStore.folderMap, recreated on every load.
     */
    ArrayList<String> folderPaths = new ArrayList<>();
    Context context;
    public ClearableAutoCompleteTextView searchBox;
    ArrayList<VideoItem> videoList;
    SearchAdapter searchAdapter;
    Preferences preferences;
    boolean hasSavedState = false;
    /**
     * Backs the search adapter and is reused as the playlist extra when a suggestion is picked. It
     * is created in onCreate, before any scan result can arrive.
     */
    ArrayList<VideoItem> searchResults;
    PermissionLoader loader;
    ImageView selectAllIcon, deleteIcon, shareIcon;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private LinearLayout noMediaLayout;
    private RecyclerView albumRecycler;
    private boolean permissionsRequested = false;


    /**
     * Orders by pixel count, largest first. compare(1280x720, 1920x1080) returns 2,073,600 -
     * 921,600 = 1,152,000, which is positive, so the 1920x1080 video sorts ahead.
     */
    static final class ResolutionComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem left, VideoItem right) {
            // Logs the difference on every single comparison made during a sort.
            Log.e("sortingresolution", String.valueOf((right.width * right.height) - (left.width * left.height)));
            return ((right.width * right.height) - (left.width * left.height));
        }
    }


    /**
     * Sorts ascending by full path with case ignored, so "/Movies/b.mp4" comes before
     * "/movies/C.mp4".
     */
    static final class PathComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem left, VideoItem right) {
            return left.path.compareToIgnoreCase(right.path);
        }
    }


    /**
     * Largest size first. size must hold a decimal integer that fits in a long, or parseLong throws
     * NumberFormatException.
     */
    static final class SizeComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem left, VideoItem right) {
            // Long.compare returns the sign directly, because a difference of two longs cannot be
            // returned as an int. Passing right first gives the descending order.
            return Long.compare(Long.parseLong(right.size), Long.parseLong(left.size));
        }
    }


    /**
     * Returns each item that appears more than once in the list, with equality decided by
     * VideoItem's equals and hashCode. An item appearing three times is still returned once, an
     * empty list gives an empty set, and the set's order is unspecified.
     */
    public static Set<VideoItem> findDuplicates(List<VideoItem> listContainingDuplicates)
    {
        final Set<VideoItem> duplicates = new HashSet<VideoItem>();
        final Set<VideoItem> seen = new HashSet<VideoItem>();


        for (VideoItem item : listContainingDuplicates)
        {
            // Set.add returns false when an equal item is already present, which happens from an
            // item's second occurrence onward.
            if (!seen.add(item))
            {
                duplicates.add(item);
            }
        }

        return duplicates;
    }



    /**
     * Descending by name with case ignored, so "zebra" sorts before "Apple".
     */
    static final class NameIgnoreCaseComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem left, VideoItem right) {
            return right.name.compareToIgnoreCase(left.name);
        }
    }


    /**
     * Passing right first puts the greater date value first, the reverse of what date's own
     * compareTo would give.
     */
    static final class DateComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem left, VideoItem right) {
            return right.date.compareTo(left.date);
        }
    }


    /**
     * Ascending by title with case ignored.
     */
    static final class TitleComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem left, VideoItem right) {
            return left.title.compareToIgnoreCase(right.title);
        }
    }

    /**
     * Highest rank first: compare(rank 2, rank 5) returns 3, placing the rank-5 item ahead.
     */
    static final class RankComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem left, VideoItem right) {
            return right.rank - left.rank;
        }
    }

    /**
     * Orders folder groups ascending by name with case ignored.
     */
    static final class FolderComparator implements Comparator<AlbumGroup> {
        @Override
        public int compare(AlbumGroup left, AlbumGroup right) {
            return left.name.compareToIgnoreCase(right.name);
        }
    }

    /**
     * Divides by the largest power of 1024 that does not exceed the value and prints at most one
     * decimal with thousands grouping. For 1536, log10(1536)/log10(1024) is about 1.06, giving
     * index 1, and 1536/1024 prints as "1.5 KB"; 1023 stays at index 0 and prints "1,023 B".
     */
    public static String formatSize(long v) {
        // log10 is -Infinity at zero and NaN below it, so non-positive values return a bare "0"
        // with no unit.
        if (v <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The cast truncates toward zero, which selects the unit index.
        int digitGroups = (int) (Math.log10(v) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(v / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public final void onDataLoaded(ScanResult store) {


        // Resets items, folderMap and videos to allItems, allFolderMap and allVideos so that they
        // once more hold everything the scan found.
        dataStore = store;
        if (dataStore.items != null) {
            dataStore.items.clear();
        }
        dataStore.items.addAll(dataStore.allItems);
        if (dataStore.folderMap != null) {
            dataStore.folderMap.clear();
        }
        dataStore.folderMap.putAll(dataStore.allFolderMap);
        if (dataStore.videos != null) {
            dataStore.videos.clear();
        }
        dataStore.videos.addAll(dataStore.allVideos);

        // Videos of the first folder whose path ends with "/VSMP", or null
        List<VideoItem> vsmpVideos = null;
        // Only a path ending exactly in "/VSMP" matches: "/sdcard/VSMP" does, but
        // "/sdcard/VSMP/clips" does not. If several paths match, the map's iteration order decides
        // which one is used.
        Iterator<String> iterator = dataStore.folderMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.endsWith("/VSMP")) {
                vsmpVideos = dataStore.folderMap.get(key);
                break;
            }
        }
        dataStore.vsmpFolderVideos = vsmpVideos;


        // A new list on each load, so paths from an earlier scan do not carry over.
        folderPaths = new ArrayList<>();
        folderPaths.addAll(dataStore.folderMap.keySet());

        HashMap<String, List<VideoItem>> media = dataStore.folderMap;
        ArrayList<FolderItem> list = new ArrayList<>();

        // Builds one FolderItem per folder key. The first video supplies the thumbnail, preview,
        // title and bucket name, so every list in the map needs at least one video or get(0)
        // throws.
        for (String b : media.keySet()) {

            List<VideoItem> videos = media.get(b);

            // A copy, so changes to the FolderItem's list leave the map's list untouched.
            ArrayList<VideoItem> videosTemp = new ArrayList<>();
            videosTemp.addAll(videos);
            FolderItem fo = new FolderItem();
            fo.path = b;
            fo.videos = videosTemp;
            fo.thumbnail = videos.get(0).thumbnail;
            fo.previewPath = videos.get(0).thumbnail;
            // Stored as text, for example "12" for a folder with twelve videos.
            fo.videoCount = String.valueOf(videos.size());
            fo.title = videos.get(0).title;
            fo.bucketName = videos.get(0).bucketName;
            list.add(fo);
        }

        // Replaces the shared list that the adapter and the delete and properties handlers index
        // into.
        AppState.folders = new ArrayList<>();
        AppState.folders.clear();
        AppState.folders.addAll(list);


        // The loader is hidden once the data is ready.
        progressBar.setVisibility(View.GONE);
        // Replaces the placeholder adapter from onCreate. updateTitle runs afterwards, so the
        // bottom menu and title reflect the new adapter's selection, which starts empty.
        adapter = new FolderAdapter(this, context, AppState.folders);
        albumRecycler.setAdapter(adapter);
        updateTitle();
        adapter.notifyDataSetChanged();

        videoList = new ArrayList<>();


        // Search suggestions draw on every scanned video, not on one folder.
        searchResults.addAll(dataStore.videos);
        searchAdapter = new SearchAdapter(getApplicationContext(), searchResults);
        searchBox.setAdapter(searchAdapter);
    }

    /**
     * Empties the search box when the box's clear control fires.
     */
    final class ClearListener implements ClearableAutoCompleteTextView.OnClearListener {
        @Override
        public final void onClear() {
            searchBox.setText("");
        }
    }

    /**
     * Passing true leaves search: it clears and hides the box, shows the title and search icon,
     * and hides the keyboard. Passing false shows and focuses the box, hides the title, and asks
     * for the keyboard.
     */
    protected final void setSearchMode(boolean mode) {
        if (mode) {
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getDelegate().getSupportActionBar().setDisplayShowHomeEnabled(false);

            // The text is cleared before the box is hidden, so the next search starts empty.
            searchBox.setText("");
            titleView.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        } else {
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getDelegate().getSupportActionBar().setDisplayShowHomeEnabled(true);
            searchIcon.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            // Focus must be taken first, because showSoftInput only works on the view that
            // currently has focus.
            searchBox.requestFocus();
            titleView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the bottom menu whenever any folder is selected and puts the count in the title, for
     * example "3 selected"; otherwise the title shows the app name. The fab layout is always
     * hidden. Calling this needs a non-null adapter.
     */
    public final void updateTitle() {

        if (adapter.selectedItems.size() > 0) {
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            bottomMenu.setVisibility(View.GONE);
        }

        fabLayout.setVisibility(View.GONE);
        // The title is chosen from the visibility set just above, so the title and the menu always
        // agree.
        titleView.setText(bottomMenu.getVisibility() == View.VISIBLE ?
                String.valueOf(adapter.selectedItems.size()) + " selected" :
                getResources().getString(R.string.app_name));
    }

    /**
     * Only delegates to the superclass, so returning from the player started with request code 200
     * triggers no extra work here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the adapter is in selection mode, back clears the selection instead of leaving. If the
     * folder list is empty at that moment, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (adapter.selectionMode) {
            if (AppState.folders.size() > 0) {
                adapter.clearSelection();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // Stored so that the dialog builders inside the listeners below can use it, since this
        // there refers to the listener.
        context = this;

        preferences = new Preferences(getApplicationContext());
        // Read once at startup from Preferences.
        hasSavedState = preferences.hasSavedState();

        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tv_tital);
        titleView.setText(getResources().getString(R.string.app_name1));
        setSupportActionBar(toolbar);
        toolbar.setOverflowIcon(android.support.v4.content.ContextCompat.getDrawable(MainActivity1.this, R.drawable.ic_overflow));
        searchIcon = toolbar.findViewById(R.id.search_icon);
        searchBox = toolbar.findViewById(R.id.search_box);


        searchBox.setVisibility(View.GONE);
        searchBox.setOnClearListener(new ClearListener());

        // The toolbar's navigation button leaves search mode.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setSearchMode(true);
            }
        });



        getDelegate().getSupportActionBar().show();
        getDelegate().getSupportActionBar().show();
        getDelegate().getSupportActionBar().show();
        getDelegate().getSupportActionBar();
        // The toolbar's own title is turned off because titleView inside the toolbar shows the
        // text.
        getDelegate().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setSearchMode(false);
            }
        });

        // A long press on the box also closes search. Returning false leaves the long click
        // unconsumed, so other handling of it can still run.
        searchBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                setSearchMode(true);
                return false;
            }


        });

        // Starts the player with a playlist made of the picked suggestion followed by every item
        // that appears more than once among the filtered results. The launch uses request code 200
        // and type "file".
        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.e("positionofsearch", String.valueOf(videoList));
                searchAdapter.getFilter();

                // position indexes the adapter's current filtered results, not dataStore.videos.
                VideoItem searchItem = searchAdapter.results.get(position);
                searchResults.clear();

                searchResults.add(searchItem);
                // The duplicates come from a HashSet, so their order in the playlist is
                // unspecified.
                searchResults.addAll(findDuplicates(searchAdapter.results));

                Intent video = new Intent(MainActivity1.this, VideoPlayActivity1.class);
                video.putExtra("pos", position);
                video.putExtra("data", searchResults);
                video.putExtra("type", "file");
                startActivityForResult(video, 200);
                AppState.playerLaunched = true;
                // Restores the title bar as setSearchMode(true) does, but leaves the action bar's
                // home settings unchanged.
                searchBox.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                searchBox.setText("");
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        // Created here before any scan can finish, because onDataLoaded adds to searchResults
        // without creating it.
        videoList = new ArrayList<>();
        searchResults = new ArrayList<>();
        bottomMenu = findViewById(R.id.lin_bottom_menu);
        progressBar = findViewById(R.id.images_loader);
        noMediaLayout = findViewById(R.id.noMediaLayout);
        fabLayout = findViewById(R.id.lin_fab_button);
        lastPlayLayout = findViewById(R.id.lin_last_play);
        selectAllIcon = findViewById(R.id.menu_allselect);
        deleteIcon = findViewById(R.id.menu_delete);
        shareIcon = findViewById(R.id.menu_share);


        albumRecycler = findViewById(R.id.album_recyclerview);
        // A single-column grid with a fixed size and 20 cached item views.
        albumRecycler.setHasFixedSize(true);
        albumRecycler.setItemViewCacheSize(20);
        albumRecycler.setDrawingCacheEnabled(true);
        albumRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        albumRecycler.setLayoutManager(new GridLayoutManager(this, 1));


        // Reopens the last played file if it still exists and passes the File itself as the extra.
        // Otherwise it hides the shortcut and resets the stored path and position, so the missing
        // file is not offered again.
        lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(preferences.getLastPlayed());
                if (file.exists()) {
                    Intent i = new Intent(MainActivity1.this, VideoPlayActivity1.class);
                    i.putExtra("type", "lastplay");
                    i.putExtra("data", file);
                    startActivity(i);
                } else {
                    lastPlayLayout.setVisibility(View.GONE);
                    preferences.setLastPosition(0);
                    preferences.setLastPlayed("");
                }
            }
        });


        // A placeholder, so that updateTitle, onBackPressed and the menu handlers have an adapter
        // to read before the scan finishes.
        adapter = new FolderAdapter(this);

        // Below API 23, permissions are granted at install, so the loader is created straight
        // away. From API 23 on, both permissions must already be granted; otherwise they are
        // requested and onRequestPermissionsResult creates the loader.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            loader = new PermissionLoader(this);
            loader.listener = MainActivity1.this;
        } else if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            loader = new PermissionLoader(this);
            loader.listener = MainActivity1.this;
        } else {

            requestStoragePermissions();
        }

        // Selects every folder, then refreshes the title and the bottom menu.
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll();
                updateTitle();
            }
        });
        // Asks for confirmation before anything is deleted; "No" simply cancels the dialog.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(context);
                builder1.setTitle(" Delete ");
                builder1.setMessage("Are you sure?");
                builder1.setPositiveButton("Yes", new DeleteConfirmListener());
                builder1.setNegativeButton("No", new CancelListener());
                builder1.create().show();

            }

            final class CancelListener implements DialogInterface.OnClickListener {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }

            // For each selected folder, removes the MediaStore entry of each video file that still
            // exists and then drops the folder from AppState.folders. Afterwards it gives the
            // adapter a fresh copy of the list and an empty selection.
            final class DeleteConfirmListener implements DialogInterface.OnClickListener {
                @Override
                public final void onClick(DialogInterface d, int i) {
                    // The keys of selectedItems are folder positions in AppState.folders.
                    SparseBooleanArray selection = adapter.selectedItems;
                    int[] selectedIndex = new int[selection.size()];
                    StringBuilder text = new StringBuilder();
                    for (int j = 0; j < selection.size(); j++) {
                        if (selection.valueAt(j)) {
                            selectedIndex[j] = selection.keyAt(j);
                            text.append(selection.keyAt(j)).append(":");
                        }
                    }


                    ArrayList<FolderItem> folder = new ArrayList<>();
                    // Indexes go into this copy so that removals from the live list don't shift
                    // them. With positions 1 and 3 selected, removing position 1 would move the
                    // live folder at 3 to 2, but the copy keeps it at 3, and removal goes by
                    // object.
                    folder.addAll(AppState.folders);
                    for (int xz = 0; xz < selectedIndex.length; xz++) {
                        for (int pp = 0; pp < folder.get(selectedIndex[xz]).videos.size(); pp++) {

                            // A failure on one file is logged, and the loop moves on to the next
                            // video.
                            try {
                                File file = new File(folder.get(selectedIndex[xz]).videos.get(pp).path);
                                if (file.exists() && file.isFile()) {
                                    String absoluteFilePath = file.getAbsolutePath();
                                    File fileToDelete = new File(absoluteFilePath);
                                    ContentResolver contentResolver = VideoPlayerApp.getInstance().getApplicationContext().getContentResolver();
                                    deleteFile(contentResolver, fileToDelete);
                                } else {
                                    Toast.makeText(getApplicationContext(), "not exits ", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                                Log.e("TAG", "onClick: errror " + e);
                            }
                        }
                        AppState.folders.remove(folder.get(selectedIndex[xz]));
                    }

                    FolderAdapter adapter2 = adapter;
                    ArrayList<FolderItem> model = AppState.folders;
                    // The adapter gets its own copy of the list and a new empty selection before
                    // it is told to redraw.
                    adapter2.folders = new ArrayList<>();
                    adapter2.selectedItems = new SparseBooleanArray();
                    adapter2.folders.addAll(model);
                    Log.e("TAG", "AddAll: " + model.size() + " >>> " + adapter2.folders.size());
                    adapter2.notifyDataSetChanged();
                    bottomMenu.setVisibility(View.GONE);
                    // The selection is cleared only while folders remain.
                    if (AppState.folders.size() > 0) {
                        adapter.clearSelection();
                    }
                }

                // Deletes the file's MediaStore entry by canonical path, retrying with the absolute path if nothing matched
                private boolean deleteFile(ContentResolver contentResolver, File file) {
                    String filePath;
                    try {
                        // The canonical path resolves symbolic links and "." or ".." segments. If
                        // it cannot be computed, the absolute path is used instead.
                        filePath = file.getCanonicalPath();
                    } catch (Exception e) {
                        filePath = file.getAbsolutePath();
                    }
                    Uri contentUri = MediaStore.Files.getContentUri("external");
                    int i = contentResolver.delete(contentUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
                    // Zero rows deleted means no entry matched the canonical path.
                    if (i == 0) {
                        String absolutePath = file.getAbsolutePath();
                        // The retry runs only when the absolute path differs; the same string
                        // would match nothing again.
                        if (!absolutePath.equals(filePath)) {
                            contentResolver.delete(contentUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                            Log.e("TAG", "deleteFiles:--------- " + absolutePath);
                        }
                    }
                    return true;
                }
            }


        });


        // Despite the icon, this opens a "Properties" dialog showing the total number of videos in
        // the selected folders and their combined size, then clears the selection.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                int count = 0;
                long totalSize = 0;

                SparseBooleanArray selection = adapter.selectedItems;
                int[] selectedIndex = new int[selection.size()];
                ArrayList<FolderItem> selectGroups = new ArrayList<>();
                StringBuilder text = new StringBuilder();
                for (int j = 0; j < selection.size(); j++) {
                    if (selection.valueAt(j)) {
                        selectedIndex[j] = selection.keyAt(j);
                        text.append(selection.keyAt(j)).append(":");
                        selectGroups.add(AppState.folders.get(j));
                    }
                }
                for (int xz = 0; xz < selectedIndex.length; xz++) {
                    for (int pp = 0; pp < AppState.folders.get(selectedIndex[xz]).videos.size(); pp++) {
                        // Each video's size must be a decimal integer string, or parseLong throws.
                        totalSize += Long.parseLong(AppState.folders.get(selectedIndex[xz]).videos.get(pp).size);
                    }
                    count += AppState.folders.get(selectedIndex[xz]).videos.size();
                }

                final MaterialDialogBuilder dialogs = new MaterialDialogBuilder.Builder(context)
                        .title("Properties")
                        .customView(R.layout.dialog_properties)
                        .positiveText("Ok")
                        .onPositive(new DismissListener())
                        .build();
                dialogs.getActionButton(DialogInterface.BUTTON_POSITIVE);

                TextView videoCountText = dialogs.findViewById(R.id.contain_name);
                TextView totalSizeText = dialogs.findViewById(R.id.totalsize_name);

                new DecimalFormat("###,###,###").format(totalSize);
                videoCountText.setText(String.valueOf(count) + " videos");
                // For example, 3,221,225,472 bytes gives log ratio 3.15, truncated to 3, and
                // 3,221,225,472 / 1024^3 prints as "3 GB".
                totalSizeText.setText(formatSize(totalSize));
                dialogs.show();


                // The dialog keeps the text already set, so clearing the selection right after
                // showing it does not change what it displays.
                adapter.clearSelection();
                updateTitle();

            }

            // The body is empty, so pressing "Ok" runs no extra code of its own.
            final class DismissListener implements MaterialDialogBuilder.PositiveButtonCallback {
                @Override
                public final void onClick(MaterialDialogBuilder it) {

                }
            }
        });
    }

    /**
     * Adds the permission to the list only on API 23+ when it is not granted, and then returns
     * whether the system advises showing a rationale. A granted permission, or any permission
     * below API 23, returns true.
     */
    private boolean collectUngrantedPermission(List<String> ungranted, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            ungranted.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }


    private void requestStoragePermissions() {
        boolean shouldShowRationale;
        List<String> ungrantedPermission = new ArrayList<>();
        // After negation, true means the permission is missing and the system advises no
        // rationale, as on a first request or after "don't ask again".
        shouldShowRationale = !collectUngrantedPermission(ungrantedPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permName = new ArrayList<>();
        if (shouldShowRationale) {
            // Only the number of labels is used, to pick a branch. Both branches below send the
            // same request with request code 1.
            permName.add("Read Storage");
        }
        shouldShowRationale = !collectUngrantedPermission(ungrantedPermission, Manifest.permission.READ_PHONE_STATE);
        if (shouldShowRationale) {
            permName.add("Phone state");
        }
        // Nothing is requested when both permissions are already granted.
        if (ungrantedPermission.size() > 0) {
            if (permName.size() > 0) {
                // The loop body runs exactly once.
                for (int i = 0; i <= 0; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                                ungrantedPermission.toArray(new String[ungrantedPermission.size()]),
                                1);
                    }
                }
            } else {
                Log.e("outsiceforloop0", "forloop");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(
                            ungrantedPermission.toArray(new String[ungrantedPermission.size()]),
                            1);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        // grantResults[0] belongs to the first permission requested: WRITE_EXTERNAL_STORAGE if it
        // was missing, otherwise READ_PHONE_STATE. The loader is created based on that result
        // alone.
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            loader = new PermissionLoader(this);
            loader.listener = MainActivity1.this;
        }

        // After any permission result on API 23+, if the app may not change system settings, a
        // dialog offers that settings screen. The grant happens outside the app and is not checked
        // again here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {

            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(MainActivity1.this);
            alertDialog.setTitle("Important!");
            alertDialog.getContext();
            alertDialog.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface arg0, int arg1) {
                             Log.e("requestcallforloop", "requestcallforloop");
                             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                 // The "package:" URI opens the write-settings screen for this app
                                 // in particular.
                                 Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                                 startActivity(intent);
                             }
                         }
                     }
            );

            alertDialog.show();

        }
    }

}
