/*
 * Shows one folder's videos in a two-column grid and lets the user select videos to delete or
 * share, sort the list, choose which fields are shown, and start playback. onCreate reads the
 * intent extras "FilesList" and "group_pos" into the static videoList and groupPos, then builds
 * the adapter over that list. The adapter's selectedItems holds positions into videoList, and the
 * delete, share, select-all and title code all read those positions. Deleting writes the shrunken
 * list back into AppState.folders through updateGroupVideos. The Fields dialog saves the chosen
 * indexes to the "multiselected_index" preference, and SaveFieldsTask then turns them into one
 * preference per field.
 */
package com.norbera.videoplayer.Ui.Activityes1;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.norbera.videoplayer.VideoPlayerApp;
import com.norbera.videoplayer.Extra1.PreferenceUtils;
import com.norbera.videoplayer.Extra1.AppState;
import com.norbera.videoplayer.Extra1.Preferences;
import com.norbera.videoplayer.R;
import com.norbera.videoplayer.Services1.MediaScanService;
import com.norbera.videoplayer.widgets1.ClearableAutoCompleteTextView;
import com.norbera.videoplayer.widgets1.CustomTextView;

import app.adapters.VideoGridAdapter;
import base.BaseActivity;
import dialogs.MaterialDialogBuilder;
import model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class VideoListActivity11 extends BaseActivity {

    /**
     * Shows the parent directory of the first video; it is visible only while the "location" level
     * preference equals 4.
     */
    public CustomTextView locationText;
    public InterstitialAd adView;
    public Bundle extras;
    ImageView selectAllButton;
    ImageView deleteButton;
    ImageView shareButton;
    Preferences settings;
    Context context;
    LinearLayout lastPlayLayout;
    String bucketId = "";
    /**
     * Created once in onCreate over videoList and groupPos; nearly every handler below needs it,
     * so none may run before onCreate.
     */
    public VideoGridAdapter adapter;
    private RecyclerView recyclerView;
    public int pageIndex;
    public int columns;
    private ProgressBar loader;
    public ClearableAutoCompleteTextView searchBox;
    public ImageView searchIcon;
    /**
     * Decimal index into AppState.folders, kept as a string because it arrives as a string extra;
     * Integer.valueOf and parseInt both rely on it being numeric.
     */
    public String groupPos = "0";
    Boolean hasLastPlay = false;
    public CustomTextView titleText;
    public int selectedCount;
    /**
     * Set by SaveFieldsTask for each chosen field and cleared just before the Fields dialog opens;
     * a flag still false after the task's loop makes it write that field's placeholder value.
     */
    boolean thumbnailFlag;
    boolean lengthFlag;
    boolean extensionFlag;
    boolean resolutionFlag;
    boolean locationFlag;
    private Toolbar toolbar;
    private LinearLayout noMediaLayout;
    private boolean initialized = false;
    boolean sizeFlag = false;
    /**
     * Static, so it outlives this activity; if reading the extras fails, the list from an earlier
     * screen is shown.
     */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    public static int mode = 1;
    RelativeLayout bottomToolbar;

    public VideoListActivity11() {
    }

    // stores the current list back into its group and refreshes the grid
    private void updateGroupVideos() {
        // The group is given the same list object as videoList, not a copy, so later in-place
        // changes such as sorting also show in the group. groupPos must hold a decimal index into
        // AppState.folders, or parseInt throws NumberFormatException.
        AppState.folders.get(Integer.parseInt(groupPos)).videos = videoList;
        // Redraws every row, since deletion can shift all positions after the first removed item.
        adapter.notifyDataSetChanged();
    }

    /**
     * The title shows "N selected" when anything is selected, or else the first video's title, so
     * an empty videoList would fail here when nothing is selected. For example, 3 selected entries
     * show the bottom toolbar and "3 selected". Each call also hides the last-play row.
     */
    public final void refreshTitle() {
        if (adapter.selectedItems.size() > 0) {
            bottomToolbar.setVisibility(View.VISIBLE);
        } else {
            bottomToolbar.setVisibility(View.GONE);
        }
        lastPlayLayout.setVisibility(View.GONE);
        if (bottomToolbar.getVisibility() == View.VISIBLE) {
            titleText.setText(String.valueOf(adapter.selectedItems.size()) + " selected");
        } else {
            titleText.setText(videoList.get(0).title);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Outside selection mode Back leaves the screen; inside it, Back only clears the
        // selection, and does nothing at all if the list is empty.
        if (!adapter.selectionMode) {
            super.onBackPressed();
        } else {
            if (videoList.size() > 0) {
                adapter.clearSelection();

            }
        }
    }

    /**
     * Wires the views, loads the folder's list from the intent, builds the grid and hooks up the
     * selection toolbar buttons; refreshTitle at the end needs videoList to hold at least one
     * entry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_list);
        context = getApplicationContext();

        // setting toolbar as action bar
        toolbar = findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.tv_tital);
        setSupportActionBar(toolbar);
        toolbar.setOverflowIcon(
                ContextCompat.getDrawable(this, R.drawable.ic_overflow));
        searchIcon = toolbar.findViewById(R.id.search_icon);
        searchBox = toolbar.findViewById(R.id.search_box);
        searchIcon.setVisibility(View.GONE);
        searchBox.setVisibility(View.GONE);
        // The built-in title and up arrow are turned off because titleText and the separate back
        // view below replace them.
        getDelegate().getSupportActionBar().show();
        getDelegate().getSupportActionBar().show();
        getDelegate().getSupportActionBar();
        getDelegate().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        findViewById(R.id.back).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        locationText = findViewById(R.id.location);

        lastPlayLayout = findViewById(R.id.lin_last_play);
        loader = findViewById(R.id.images_loader);
        noMediaLayout = findViewById(R.id.noMediaLayout);
        recyclerView = findViewById(R.id.Image_recyclerview2);
        recyclerView.setVisibility(View.GONE);

        bottomToolbar = findViewById(R.id.toolbar_bottom);
        bottomToolbar.setVisibility(View.GONE);
        selectAllButton = findViewById(R.id.menu_allselect);
        deleteButton = findViewById(R.id.menu_delete);
        shareButton = findViewById(R.id.menu_share);
        settings =
                new Preferences(getApplicationContext());
        // Records whether the preferences hold a saved playback state.
        hasLastPlay = settings.hasSavedState();

        ArrayList<VideoItem> filesList = new ArrayList<>();
        try {
            // Any exception here is swallowed, so groupPos stays "0" and videoList keeps its
            // previous contents if the extras are missing or of the wrong type.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                videoList = new ArrayList<>();

                // "FilesList" must carry a serializable ArrayList of VideoItem; the cast is
                // unchecked, so a wrong element type would only fail later when an item is read.
                videoList = (ArrayList<VideoItem>) extras.getSerializable("FilesList");
                groupPos = extras.getString("group_pos");
                bucketId = extras.getString("bucket_id");

            }
        } catch (Exception e) {
        }

        Log.e("TAG", "lin_video_cutter: " + videoList.size() + " ?? " + groupPos);
        filesList.size();

        // Two columns; the adapter gets videoList and the numeric group index, so the text in
        // groupPos must parse as an integer.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new VideoGridAdapter(this, context, videoList, Integer.valueOf(groupPos));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

        // Uses the first video's parent folder as the location, for example "/sdcard/Movies/a.mp4"
        // gives "/sdcard/Movies".
        locationText.setText(new File(videoList.get(0).path).getParent().toString());
        // SaveFieldsTask stores 4 under "location" when field 4 is chosen and 50 when it is not,
        // which is what this check tells apart.
        if (PreferenceUtils.getLevelPref(context, "location") == 4) {
            locationText.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.GONE);
        }

        lastPlayLayout.setOnClickListener(new PlayClickListener());


        selectAllButton.setOnClickListener(new SelectAllClickListener());
        // Nothing is deleted until the user confirms with Yes in this dialog.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder delBuilder = new AlertDialog.Builder(VideoListActivity11.this);
                delBuilder.setTitle(" Delete ");

                delBuilder.setMessage("Are you sure?");
                delBuilder.setPositiveButton("Yes", new ConfirmDeleteListener());
                delBuilder.setNegativeButton("No", new CancelDeleteListener());

                delBuilder.create().show();

            }

            final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
                public ConfirmDeleteListener() {

                }

                public void onClick(DialogInterface dialog, int id) {

                    {
                        // Keys are grid positions into videoList; only entries whose value is true
                        // are copied into ids.
                        SparseBooleanArray checkdItemsindex = adapter.selectedItems;
                        int[] ids = new int[checkdItemsindex.size()];
                        List<VideoItem> selected = new ArrayList<>();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < checkdItemsindex.size(); i++) {
                            if (checkdItemsindex.valueAt(i) == true) {
                                ids[i] = checkdItemsindex.keyAt(i);
                                sb.append(checkdItemsindex.keyAt(i)).append(":");
                                selected.add(videoList.get(ids[i]));
                                Log.e("selecteditem", String.valueOf(videoList.get(ids[i]).path));
                            }
                        }

                        // Positions are looked up in this unchanged copy while items are removed
                        // from videoList by object, so earlier removals cannot shift later
                        // positions. With [A,B,C,D] and positions 1 and 3 selected, B and then D
                        // are removed, leaving [A,C].
                        ArrayList<VideoItem> lists = new ArrayList<>();
                        lists.addAll(videoList);
                        for (int i = 0; i < ids.length; i++) {
                            VideoItem files = lists.get(ids[i]);

                            try {
                                File file = new File(lists.get(ids[i]).path);
                                // Only an existing regular file goes through the media store; an
                                // entry whose file is gone raises no exception and so is still
                                // dropped from the list.
                                if (file.exists() && file.isFile()) {
                                    // remove the entry (and its file) through the media store
                                    File videoFile = new File(lists.get(ids[i]).path);
                                    ContentResolver contentResolver = VideoPlayerApp.getInstance().getApplicationContext().getContentResolver();
                                    String file_abs_path;
                                    // The canonical path resolves links and relative parts; if
                                    // that fails, the plain absolute path is used instead.
                                    try {
                                        file_abs_path = videoFile.getCanonicalPath();
                                    } catch (Exception e) {
                                        file_abs_path = videoFile.getAbsolutePath();
                                    }
                                    Uri file_uri = MediaStore.Files.getContentUri("external");
                                    // The media store row is first matched by canonical path; if
                                    // no row is removed and the absolute path differs, a second
                                    // try uses the absolute path, which covers rows recorded under
                                    // the non-canonical form.
                                    if (contentResolver.delete(file_uri, "_data=?", new String[]{file_abs_path}) == 0
                                            && !videoFile.getAbsolutePath().equals(file_abs_path)) {
                                        contentResolver.delete(file_uri, "_data=?", new String[]{videoFile.getAbsolutePath()});
                                    }
                                }
                            } catch (Exception e) {
                                // The media store refused, so the file is still there and stays
                                // in the list.
                                continue;
                            }

                            // Removes the first element equal to files, by object rather than by
                            // position.
                            videoList.remove(files);
                        }
                        // Stores the shrunken list in the folder group, then hides the toolbar; an
                        // emptied list closes the screen, because the title and location code read
                        // element 0.
                        updateGroupVideos();
                        bottomToolbar.setVisibility(View.GONE);
                        if (videoList.size() > 0) {
                            adapter.clearSelection();


                        } else {
                            finish();
                        }
                    }
                }
            }


            final class CancelDeleteListener implements DialogInterface.OnClickListener {
                public CancelDeleteListener() {

                }

                public void onClick(DialogInterface dialog, int id) {
                    // Just close the dialog.
                    dialog.cancel();

                }
            }
        });
        // Shares the selected videos as file URIs in one ACTION_SEND_MULTIPLE intent, then clears
        // the selection.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SparseBooleanArray checkdItemsindex = adapter.selectedItems;
                int[] ids = new int[checkdItemsindex.size()];
                List<VideoItem> selected = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < checkdItemsindex.size(); i++) {
                    if (checkdItemsindex.valueAt(i) == true) {
                        ids[i] = checkdItemsindex.keyAt(i);
                        sb.append(checkdItemsindex.keyAt(i)).append(":");
                        selected.add(videoList.get(i));

                    }
                }
                Intent myIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                myIntent.setType("video/*");
                ArrayList<Uri> uris = new ArrayList<>();

                for (int i = 0; i < ids.length; i++) {

                    String path = videoList.get(ids[i]).path;


                    Log.e("path", path);

                    File shareFile = new File(path);
                    Uri uFile =
                            Uri.fromFile(shareFile);
                    uris.add(uFile);
                    Log.e("usi path", String.valueOf(uFile));
                    // The same uris list is put again on each pass, so after the loop the extra
                    // holds every selected file.
                    myIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }

                // The chooser lets the user pick the receiving app; the selection is cleared at
                // once and does not wait for the share to finish.
                startActivity(Intent.createChooser(myIntent, "share Video!"));
                adapter.clearSelection();
                getApplicationContext();
                refreshTitle();
            }
        });

        getApplicationContext();
        // On first display nothing is selected, so this hides the bottom toolbar and shows the
        // first video's title.
        refreshTitle();

        Random random1 = new Random();
        int nums = random1.nextInt(3);
        Log.e("TAG", "run: " + nums);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first prevents duplicate items when the menu is inflated again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_filie_list_settings, menu);
        menu.setGroupVisible(R.id.my_move, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            // The single-choice list preselects the last sort index saved under "selected_index".
            case R.id.sort_by: {
                MaterialDialogBuilder.Builder builder = new
                        MaterialDialogBuilder.Builder
                                (VideoListActivity11.this);
                builder.title("Sort by")
                        .items(R.array.sort_by)
                        .itemsCallbackSingleChoice(PreferenceUtils.getIntPref(context, "selected_index"), new SortOptionListener())
                        .show();
                break;
            }
            case R.id.fields: {
                // All six flags are reset here so SaveFieldsTask works them out again from the new
                // choice alone.
                thumbnailFlag = false;
                lengthFlag = false;
                extensionFlag = false;
                resolutionFlag = false;
                locationFlag = false;
                sizeFlag = false;
                // The saved string such as "0:1:5" is split into 0, 1 and 5 so those rows start
                // checked in the dialog.
                String value = PreferenceUtils.getStringPref
                        (getApplicationContext(),
                                "multiselected_index");
                String[] items = value.split(":");
                Integer[] myIntegerArray = new Integer[items.length];
                int k;
                for (k = 0; k < items.length; k++) {
                    if (items[k] != null) {
                        myIntegerArray[k] = Integer.parseInt(items[k]);
                    }
                }

                // MultiChoiceListener saves the checked rows and FieldsPositiveListener applies
                // them when Ok is pressed; cancelling leaves the fields as they were.
                MaterialDialogBuilder.Builder builderm = new
                        MaterialDialogBuilder.Builder
                        (VideoListActivity11.this)
                        .title("Fields")
                        .items(R.array.fields)
                        .itemsCallbackMultiChoice(myIntegerArray, new MultiChoiceListener())
                        .onPositive(new FieldsPositiveListener())
                        .cancelListener(new FieldsCancelListener())
                        .alwaysCallMultiChoiceCallback()
                        .positiveText("Ok")
                        .negativeText("Cancle");
                builderm.show();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid when the screen returns to the front, for example after the player
        // closes.
        adapter.notifyDataSetChanged();
        new StringBuilder("onActivityResult: onresume ").append(adapter.getItemCount());
    }

    // saves the chosen field indexes as a ":"-separated list
    public  class MultiChoiceListener implements MaterialDialogBuilder.MultiChoiceCallback {
        @Override
        public boolean onSelection(Integer[] ints) {
            StringBuilder sb = new StringBuilder();

            // The preference is rewritten on each pass with a growing prefix, so the last write
            // wins. Checking 0, 2 and 4 stores "0:2:4:", and split drops the trailing empty piece
            // when the string is read. An empty choice stores "0:1:5", which is thumbnail, length
            // and size.
            if (ints.length > 0) {
                for (Integer i : ints) {
                    sb.append(i).append(":");
                    PreferenceUtils.setStringPref
                            (getApplicationContext(),
                                    "multiselected_index", sb.toString());
                }
            } else {
                String values = "0:1:5";
                PreferenceUtils.setStringPref
                        (getApplicationContext(),
                                "multiselected_index", values);
            }

            return true;
        }
    }

    public class SortOptionListener implements MaterialDialogBuilder.SingleChoiceCallback {

        /**
         * Commits the index to "ConnectPreferences" synchronously, then reads it back through
         * PreferenceUtils to pick a comparator: 0 title, 1 duration, 2 size, 3 score, 4
         * resolution, 5 mime type, 6 bucket; any other value leaves the order unchanged.
         */
        public boolean onSelection(int i) {
            Log.e("Utils1", "Saving:selected_index:" + i);
            SharedPreferences.Editor editor = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
            editor.putInt("selected_index", i);
            editor.commit();
            Comparator order;
            if (PreferenceUtils.getIntPref(context, "selected_index") == 0) {
                order = MediaScanService.titleOrder;
            } else if (PreferenceUtils.getIntPref(context, "selected_index") == 1) {
                order = MediaScanService.durationOrder;
            } else if (PreferenceUtils.getIntPref(context, "selected_index") == 2) {
                order = MediaScanService.sizeOrder;
            } else if (PreferenceUtils.getIntPref(context, "selected_index") == 3) {
                order = MediaScanService.scoreOrder;
            } else if (PreferenceUtils.getIntPref(context, "selected_index") == 4) {
                order = MediaScanService.resolutionOrder;
            } else if (PreferenceUtils.getIntPref(context, "selected_index") == 5) {
                order = MediaScanService.mimeOrder;
            } else if (PreferenceUtils.getIntPref(context, "selected_index") == 6) {
                order = MediaScanService.bucketOrder;
            } else {
                recyclerView.setAdapter
                        (adapter);
                adapter.notifyDataSetChanged();
                return true;
            }
            // Sorts videoList in place, so the folder group sees the new order too once it shares
            // this list object through updateGroupVideos.
            Collections.sort(videoList, order);

            // Setting the adapter again makes the grid rebind every row in the new order.
            recyclerView.setAdapter
                    (adapter);
            adapter.notifyDataSetChanged();
            return true;
        }
    }

    /**
     * Turns the saved field indexes into one preference per field off the main thread, then
     * updates the views on the main thread.
     */
    public class SaveFieldsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * A chosen field index k is stored as its own value; a field not chosen gets a
         * placeholder. For "0:5" this gives thumbnail 0, size 5, length 20, file_extention 30,
         * resolution 40 and location 50.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            String value = PreferenceUtils.getStringPref(context,
                    "multiselected_index");
            String[] items = value.split(":");
            Integer[] myIntegerArray = new Integer[items.length];

            for (int k = 0; k < items.length; k++) {

                if (items[k] != null) {
                    myIntegerArray[k] = Integer.parseInt(items[k]);
                    if (myIntegerArray[k] == 0) {
                        PreferenceUtils.setIntPref(context,
                                "thumbnail", myIntegerArray[k]);
                        thumbnailFlag = true;
                    } else if (myIntegerArray[k] == 1) {
                        lengthFlag = true;
                        PreferenceUtils.setIntPref2(context,
                                "length", myIntegerArray[k]);
                    } else if (myIntegerArray[k] == 2) {
                        extensionFlag = true;
                        PreferenceUtils.setIntPref3(context,
                                "file_extention", myIntegerArray[k]);
                    } else if (myIntegerArray[k] == 3) {
                        resolutionFlag = true;
                        PreferenceUtils.setCountPref(context,
                                "resolution", myIntegerArray[k]);
                    } else if (myIntegerArray[k] == 4) {
                        locationFlag = true;
                        PreferenceUtils.setIntPref4(context,
                                "location", myIntegerArray[k]);
                    } else if (myIntegerArray[k] == 5) {
                        sizeFlag = true;
                        PreferenceUtils.setIntPref5(context,
                                "size", myIntegerArray[k]);
                    }

                }
            }
            // The flags are set by the loop above, so only the fields missing from the saved
            // string get their placeholders.
            if (thumbnailFlag == false)
                PreferenceUtils.setIntPref(context,
                        "thumbnail", 10);
            if (lengthFlag == false)
                PreferenceUtils.setIntPref2(context,
                        "length", 20);
            if (extensionFlag == false)
                PreferenceUtils.setIntPref3(context,
                        "file_extention", 30);
            if (resolutionFlag == false)
                PreferenceUtils.setCountPref(context,
                        "resolution", 40);
            if (locationFlag == false)
                PreferenceUtils.setIntPref4(context,
                        "location", 50);
            if (sizeFlag == false)
                PreferenceUtils.setIntPref5(context,
                        "size", 60);


            return null;
        }

        /**
         * Runs on the main thread, so it can change locationText's visibility and refresh the grid
         * with the new field settings.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Toast.makeText(getApplicationContext(), "Data Change", Toast.LENGTH_SHORT).show();
            if (PreferenceUtils.getLevelPref(context, "location") == 4) {
                locationText.setVisibility(View.VISIBLE);
            } else {
                locationText.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

    }

    final class FieldsPositiveListener implements MaterialDialogBuilder.PositiveButtonCallback {

        /**
         * Starts the save before dismissing; the task reads the string MultiChoiceListener already
         * stored, not the dialog itself.
         */
        public void onClick(MaterialDialogBuilder dialog) {
            new SaveFieldsTask().execute();
            dialog.dismiss();

        }
    }

    final class FieldsCancelListener implements DialogInterface.OnCancelListener {

        /**
         * Cancelling only closes the dialog; "multiselected_index" may already hold the new
         * choice, but no field preferences change until Ok runs SaveFieldsTask.
         */
        public void onCancel(DialogInterface dialog) {
            // User cancelled the dialog
        }
    }

    final class SelectAllClickListener implements View.OnClickListener {

        public SelectAllClickListener() {

        }

        /**
         * When the selection count equals the list size it clears everything; otherwise it selects
         * only the items whose state is 1, leaves the rest as they are, and updates the bottom
         * toolbar and "N selected" title after each item.
         */
        @Override
        public void onClick(View view) {
            if (adapter.selectedItems.size() == videoList.size()) {
                adapter.clearSelection();
            } else {
                for (int i = 0; i < videoList.size(); i++) {
                    boolean somethingselected = false;
                    if (videoList.get(i).state == 1) {

                        adapter.setSelected(i, true);
                    }
                    if (adapter.selectedItems.size() > 0)
                        somethingselected = true;
                    if (somethingselected && bottomToolbar.getVisibility() == View.GONE)
                        bottomToolbar.setVisibility(View.VISIBLE);
                    else if (!somethingselected && bottomToolbar.getVisibility() == View.VISIBLE)
                        bottomToolbar.setVisibility(View.GONE);
                    if (bottomToolbar.getVisibility() == View.VISIBLE) {
                        titleText.setText(String.valueOf(adapter.selectedItems.size()) + " selected");
                    }
                }
            }
        }
    }


    /**
     * Opens the player at position 0 of this group with type "lastplay".
     */
    final class PlayClickListener implements View.OnClickListener {
        Intent intent;


        public PlayClickListener() {

        }

        /**
         * The stored value looked up by the first video's title is compared with that video's
         * lastPlay; both branches start the same intent with request code 200, and an empty list
         * starts nothing.
         */
        @Override
        public void onClick(View view) {
            Log.e("TAG", "onBindViewHolder: " + videoList.size());
            String lastPlayed;
            if (videoList.size() > 0) {
                lastPlayed = PreferenceUtils.getStringPref2(context, videoList.get(0).title);

                // equals is called on the stored value, so getStringPref2 has to return a non-null
                // string here.
                if (lastPlayed.equals(videoList.get(0).lastPlay)) {
                    intent = new Intent(context, VideoPlayActivity1.class);

                    intent.putExtra("position", 0);
                    intent.putExtra("group", groupPos);
                    intent.putExtra("type", "lastplay");
                    // onActivityResult only hands request 200 to the superclass, so onResume is
                    // what refreshes the grid afterwards.
                    startActivityForResult
                            (intent, 200);

                    return;
                }
                Log.e("TAG", "onClick:------ 0000000000");
                intent = new Intent(context, VideoPlayActivity1.class);

                intent.putExtra("position", 0);
                intent.putExtra("group", groupPos);
                intent.putExtra("type", "lastplay");
                startActivityForResult
                        (intent, 200);
            }
        }
    }

}
