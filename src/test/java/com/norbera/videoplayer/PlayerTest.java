/*
 * Checks which file the player hands to its VideoView for each kind of launch intent, and how the
 * last played path and position pass through Preferences. plays builds and fully sets up the
 * activity, then reads the path set on the VideoView.
 */
package com.norbera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.norbera.videoplayer.Extra1.AppState;
import com.norbera.videoplayer.Extra1.Preferences;
import com.norbera.videoplayer.Ui.Activityes1.VideoPlayActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import model.FolderItem;
import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static VideoItem video(String path) {
        VideoItem video = new VideoItem();
        video.path = path;
        return video;
    }

    private static String plays(Intent intent) {
        VideoPlayActivity1 player = Robolectric.buildActivity(VideoPlayActivity1.class, intent).setup().get();
        return shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath();
    }

    @Test
    public void playsTheVideoEachCallerNames() {
        Intent intent = new Intent(AppHost.app(), VideoPlayActivity1.class);
        ArrayList<VideoItem> videos = new ArrayList<>(Arrays.asList(video("/v/a.mp4"), video("/v/b.mp4")));
        // "folder": "position" indexes the "Data" list, so 1 plays b.
        assertEquals("/v/b.mp4", plays(new Intent(intent).putExtra("type", "folder").putExtra("position", 1).putExtra("Data", videos)));
        // "file": even with "pos" set to 3, the first entry of "data" plays.
        assertEquals("/v/a.mp4", plays(new Intent(intent).putExtra("type", "file").putExtra("pos", 3).putExtra("data", videos)));
        FolderItem folder = new FolderItem();
        folder.videos = videos;
        // "lastplay" with a "group": the group string indexes AppState.folders and "position"
        // picks the video, so folders must be set first.
        AppState.folders = new ArrayList<>(Arrays.asList(folder));
        assertEquals("/v/b.mp4", plays(new Intent(intent).putExtra("type", "lastplay").putExtra("group", "0").putExtra("position", 1)));
        // Starting playback records the path as last played.
        assertEquals("/v/b.mp4", new Preferences(AppHost.app()).getLastPlayed());
    }

    @Test
    public void lastPlayedFileResumesAtTheSavedPositionAndPauseSavesIt() {
        Preferences preferences = new Preferences(AppHost.app());
        // The saved 4000 ms is where the file given in "data" resumes.
        preferences.setLastPosition(4000);
        Intent intent = new Intent(AppHost.app(), VideoPlayActivity1.class).putExtra("type", "lastplay").putExtra("data", new File("/v/c.mp4"));
        ActivityController<VideoPlayActivity1> controller = Robolectric.buildActivity(VideoPlayActivity1.class, intent).setup();
        VideoView view = controller.get().findViewById(R.id.video_view);
        assertEquals("/v/c.mp4", shadowOf(view).getVideoPath());
        assertEquals(4000, view.getCurrentPosition());
        // After a seek, pausing saves the current position, 9000, and the path.
        view.seekTo(9000);
        controller.pause();
        assertEquals(9000, preferences.getLastPosition());
        assertEquals("/v/c.mp4", preferences.getLastPlayed());
    }
}
