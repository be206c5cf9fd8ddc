/*
 * Opens Movies from the folder list, as a user would, for each test, then checks the two-column
 * video grid. It covers the grid's rows, tapping into the player, sort and field choices, and
 * selecting, sharing and deleting videos. openMovies registers metadata, a frame and a duration
 * for Holiday only before the scan, so beach's row shows the fallbacks. The players list collects
 * each MediaPlayer shadow in the order it is created, which lets a test check that the player used
 * for a duration was released.
 */
package com.norbera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbera.videoplayer.Extra1.AppState;
import com.norbera.videoplayer.Extra1.PreferenceUtils;
import com.norbera.videoplayer.Ui.Activityes1.VideoListActivity11;
import com.norbera.videoplayer.Ui.Activityes1.VideoPlayActivity1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private File holiday;
    private File beach;
    private VideoListActivity11 list;
    private RecyclerView grid;
    /**
     * Filled by the create listener, so index 1 is the second player made, the one that reads
     * Holiday.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void openMovies() throws Exception {
        // 1,572,864 bytes shows as 1.5 MB and 524,288 bytes as 512.0 KB.
        holiday = AppHost.file(storage.getRoot(), "Movies/Holiday.mp4", 1572864);
        beach = AppHost.file(storage.getRoot(), "Movies/beach.mkv", 524288);
        ShadowMediaMetadataRetriever.addMetadata(holiday.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(holiday.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(holiday.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // A frame for Holiday's path, so its row gets a thumbnail.
        ShadowMediaMetadataRetriever.addFrame(holiday.getAbsolutePath(), -1, Bitmap.createBitmap(96, 54, Bitmap.Config.ARGB_8888));
        // 125,000 ms is 125 s, shown as 02:05; beach has no entry and shows 00:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.app(), Uri.parse(holiday.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppHost.media(storage.getRoot());
        RecyclerView folders = AppHost.folders().findViewById(R.id.album_recyclerview);
        AppHost.row(folders, "Movies").performClick();
        list = (VideoListActivity11) AppHost.next();
        grid = list.findViewById(R.id.Image_recyclerview2);
    }

    private String text(int row, int id) {
        return ((TextView) grid.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String title() {
        return ((TextView) list.findViewById(R.id.tv_tital)).getText().toString();
    }

    @Test
    public void gridShowsEachVideoAndBackReturns() throws Exception {
        final ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.video_img);
        // The thumbnail loads after the rows, so the test waits for it before checking the text.
        AppHost.await(() -> thumbnail.getDrawable() != null);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The title shows the first video's name without its extension.
        assertEquals("beach", title());
        assertEquals(View.GONE, list.findViewById(R.id.location).getVisibility());
        // Sorted by title: beach, then Holiday.
        assertEquals("beach", text(0, R.id.video_name));
        assertEquals("00:00", text(0, R.id._time));
        assertEquals("512.0 KB", text(0, R.id.size));
        assertEquals("Holiday", text(1, R.id.video_name));
        assertEquals("02:05", text(1, R.id._time));
        // The player that read Holiday's duration is released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        // Resolution comes from the width and height metadata, joined with x.
        assertEquals("1280x720", text(1, R.id.resolution));
        assertEquals("1.5 MB", text(1, R.id.size));
        // The date is the file's last-modified time, in MMM dd format.
        assertEquals(DateFormat.format("MMM dd", new Date(holiday.lastModified())).toString(), text(1, R.id.date));
        assertEquals(holiday.getAbsolutePath(), text(1, R.id.location));

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapOpensThePlayerAtThatVideo() {
        // Tapping row 1 passes type "folder", position 1 and the whole list as "Data".
        grid.getChildAt(1).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity1.class.getName(), play.getComponent().getClassName());
        assertEquals("folder", play.getStringExtra("type"));
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(holiday.getAbsolutePath(), ((ArrayList<model.VideoItem>) play.getSerializableExtra("Data")).get(1).path);
    }

    @Test
    public void sortByChoiceIsSavedAndReordersTheGrid() {
        shadowOf(list).clickMenuItem(R.id.sort_by);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Seven sort choices, with the first checked at first; choosing index 2 saves it and
        // orders by size, largest first, so Holiday (1.5 MB) leads.
        assertEquals(7, choices.getCount());
        assertTrue(choices.isItemChecked(0));
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        AppHost.idle();
        assertEquals(2, PreferenceUtils.getIntPref(list, "selected_index"));
        assertEquals("Holiday", text(0, R.id.video_name));
    }

    @Test
    public void fieldsApplyOnOkOnly() throws Exception {
        shadowOf(list).clickMenuItem(R.id.fields);
        AppHost.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView fields = dialog.getListView();
        // By default fields 0, 1 and 5 are checked and 2 is not; checking 2 and pressing OK shows
        // a toast and adds extensions to the names.
        assertTrue(fields.isItemChecked(0) && fields.isItemChecked(1) && fields.isItemChecked(5) && !fields.isItemChecked(2));
        fields.performItemClick(fields.getChildAt(2), 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> "Data Change".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("beach.mkv", text(0, R.id.video_name));

        shadowOf(list).clickMenuItem(R.id.fields);
        AppHost.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(5), 5, 5);
        // Unchecking 5 and then cancelling changes nothing: there is still one toast, and size
        // stays visible.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.size).getVisibility());
    }

    @Test
    public void selectShareAndDeleteTheVideos() {
        grid.getChildAt(0).performLongClick();
        assertEquals("1 selected", title());
        assertEquals(View.VISIBLE, list.findViewById(R.id.toolbar_bottom).getVisibility());
        list.findViewById(R.id.menu_share).performClick();
        // Share starts a chooser that wraps ACTION_SEND_MULTIPLE with file Uris; afterwards the
        // selection is gone and the title is back.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Uri.fromFile(beach), share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
        assertEquals("beach", title());

        list.findViewById(R.id.menu_allselect).performClick();
        assertEquals("2 selected", title());
        // A second select all clears the selection, so the long press then selects beach alone.
        list.findViewById(R.id.menu_allselect).performClick();
        grid.getChildAt(0).performLongClick();
        list.findViewById(R.id.menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(beach.exists());
        assertEquals(1, VideoListActivity11.videoList.size());
        // Deleting updates both the static videoList and this folder's entry in AppState.folders
        // at groupPos.
        assertEquals(1, AppState.folders.get(Integer.parseInt(list.groupPos)).videos.size());

        // Deleting the last video goes back to the folders.
        list.findViewById(R.id.menu_allselect).performClick();
        // Deleting every remaining video finishes the screen.
        list.findViewById(R.id.menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(holiday.exists());
        assertTrue(list.isFinishing());
    }
}
