/*
 * Runs the folder list screen over temporary storage that holds two videos in Movies and one in a
 * folder named 0, which the list shows as Internal Memory. It covers the permission request, the
 * rows and their video counts, multi-selection with its bottom menu, deleting a folder's videos,
 * the properties dialog, and the last-played row. fillStorage writes the files and then registers
 * the root with AppHost.media before any screen opens, so each scan sees all three files.
 */
package com.norbera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norbera.videoplayer.Extra1.AppState;
import com.norbera.videoplayer.Extra1.Preferences;
import com.norbera.videoplayer.Ui.Activityes1.MainActivity1;
import com.norbera.videoplayer.Ui.Activityes1.VideoListActivity11;
import com.norbera.videoplayer.Ui.Activityes1.VideoPlayActivity1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FoldersScreenTest {
    /**
     * A new root for each test, removed afterwards, so files deleted by one test are back for the
     * next.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private File holiday;
    private File camera;

    @Before
    public void fillStorage() throws Exception {
        // 1,048,576 + 524,288 = 1,572,864 bytes, which the properties dialog shows as 1.5 MB.
        holiday = AppHost.file(storage.getRoot(), "Movies/Holiday.mp4", 1048576);
        AppHost.file(storage.getRoot(), "Movies/beach.mkv", 524288);
        camera = AppHost.file(storage.getRoot(), "0/camera.mp4", 1000);
        AppHost.media(storage.getRoot());
    }

    private static TextView title(MainActivity1 folders) {
        return folders.findViewById(R.id.tv_tital);
    }

    @Test
    public void asksForPermissionsThenListsFoldersAndOpensOne() throws Exception {
        // Started directly rather than through AppHost.folders, so the permission request can be
        // checked before it is granted.
        MainActivity1 folders = (MainActivity1) AppHost.start(new Intent(AppHost.app(), MainActivity1.class));
        assertTrue(Arrays.asList(shadowOf(folders).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)));
        AppHost.grant(folders);
        // Once permissions are granted, running the services performs the scan that fills the
        // list.
        AppHost.runServices();

        RecyclerView list = folders.findViewById(R.id.album_recyclerview);
        assertEquals(2, list.getChildCount());
        assertTrue(AppHost.screenOf(AppHost.row(list, "Movies")).contains("\"2 Video\""));
        assertTrue(AppHost.screenOf(AppHost.row(list, "Internal Memory")).contains("\"1 Video\""));

        AppHost.row(list, "Movies").performClick();
        AppHost.next();
        // Opening Movies fills the static videoList; beach comes before Holiday, so the title
        // order ignores case.
        assertEquals(Arrays.asList("beach.mkv", "Holiday.mp4"), Arrays.asList(VideoListActivity11.videoList.get(0).fileName, VideoListActivity11.videoList.get(1).fileName));
    }

    @Test
    public void selectionTogglesSelectsAllAndBackClearsIt() throws Exception {
        MainActivity1 folders = AppHost.folders();
        RecyclerView list = folders.findViewById(R.id.album_recyclerview);
        // A long press starts selection mode: the title shows the count and the bottom menu
        // appears.
        AppHost.row(list, "Movies").performLongClick();
        assertEquals("1 selected", title(folders).getText().toString());
        assertEquals(View.VISIBLE, folders.findViewById(R.id.lin_bottom_menu).getVisibility());

        // In selection mode a plain tap toggles a row instead of opening it.
        AppHost.row(list, "Internal Memory").performClick();
        assertEquals("2 selected", title(folders).getText().toString());
        AppHost.row(list, "Internal Memory").performClick();
        assertEquals("1 selected", title(folders).getText().toString());
        // Select all reaches two whatever was selected before.
        folders.findViewById(R.id.menu_allselect).performClick();
        assertEquals("2 selected", title(folders).getText().toString());

        // Back first clears the selection and restores the title instead of closing the screen.
        folders.onBackPressed();
        assertFalse(folders.isFinishing());
        assertEquals("Video Player", title(folders).getText().toString());
        assertEquals(View.GONE, folders.findViewById(R.id.lin_bottom_menu).getVisibility());
    }

    @Test
    public void deleteRemovesTheFolderVideosAndKeepsTheOthers() throws Exception {
        MainActivity1 folders = AppHost.folders();
        RecyclerView list = folders.findViewById(R.id.album_recyclerview);
        AppHost.row(list, "Movies").performLongClick();
        // Delete asks for confirmation; the positive button removes the selected folder's files.
        folders.findViewById(R.id.menu_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the list refresh finish before checking.
        AppHost.idle();

        assertFalse(holiday.exists());
        assertFalse(new File(holiday.getParentFile(), "beach.mkv").exists());
        assertTrue(camera.exists());
        // The shared AppState.folders drops the deleted folder as well as the visible list.
        assertEquals(1, AppState.folders.size());
        assertEquals(1, list.getChildCount());
        // Looking up the row confirms the remaining row is Internal Memory.
        AppHost.row(list, "Internal Memory");
    }

    @Test
    public void propertiesShowsCountAndSizeThenClearsTheSelection() throws Exception {
        MainActivity1 folders = AppHost.folders();
        AppHost.row(folders.<RecyclerView>findViewById(R.id.album_recyclerview), "Movies").performLongClick();
        folders.findViewById(R.id.menu_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog counts the selected folder's videos and totals their sizes, 1,572,864 bytes
        // as 1.5 MB.
        assertEquals("2 videos", ((TextView) dialog.findViewById(R.id.contain_name)).getText().toString());
        assertEquals("1.5 MB", ((TextView) dialog.findViewById(R.id.totalsize_name)).getText().toString());
        // Opening the dialog also ends selection mode.
        assertEquals("Video Player", title(folders).getText().toString());
    }

    @Test
    public void lastPlayedRowPlaysItOrHidesWhenTheFileIsGone() throws Exception {
        Preferences preferences = new Preferences(AppHost.app());
        // Saved before the screen opens, so the last-played row is shown and points at Holiday.
        preferences.setLastPlayed(holiday.getPath());
        MainActivity1 folders = AppHost.folders();
        View row = folders.findViewById(R.id.lin_last_play);
        row.performClick();
        Intent play = shadowOf(folders).getNextStartedActivity();
        assertEquals(VideoPlayActivity1.class.getName(), play.getComponent().getClassName());
        assertEquals("lastplay", play.getStringExtra("type"));
        // The File object itself travels as the serializable "data" extra.
        assertEquals(holiday, play.getSerializableExtra("data"));

        // A saved position and a missing file: the next tap hides the row and resets the path to
        // empty and the position to 0.
        preferences.setLastPosition(5000);
        holiday.delete();
        row.performClick();
        assertEquals(View.GONE, row.getVisibility());
        assertEquals("", preferences.getLastPlayed());
        assertEquals(0, preferences.getLastPosition());
    }
}
