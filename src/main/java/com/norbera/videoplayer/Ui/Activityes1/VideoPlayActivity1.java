/*
 * Picks the path to play from the launching intent, which comes in one of four shapes, records it
 * as last played and starts playback. Only the resume shape seeks to the saved position, and
 * onPause saves the current one, so reopening through that shape continues where playback stopped.
 */
package com.norbera.videoplayer.Ui.Activityes1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.norbera.videoplayer.Extra1.AppState;
import com.norbera.videoplayer.Extra1.Preferences;
import com.norbera.videoplayer.R;

import java.io.File;
import java.util.ArrayList;

import model.VideoItem;

/**
 * Plays the chosen video. Its path is saved as the last played one, and its position when paused.
 */
public class VideoPlayActivity1 extends AppCompatActivity {
    VideoView videoView;
    Preferences preferences;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoView = findViewById(R.id.video_view);
        preferences = new Preferences(this);

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        int position = intent.getIntExtra("position", 0);
        int startAt = 0;
        String path;
        // "folder" sends a list under "Data" with an index, "file" sends a list under "data", an
        // intent with no type but a "data" File resumes, and any other intent indexes
        // AppState.folders by "group".
        if ("folder".equals(type)) {
            path = ((ArrayList<VideoItem>) intent.getSerializableExtra("Data")).get(position).path;
        } else if ("file".equals(type)) {
            // The chosen video comes first in "data".
            path = ((ArrayList<VideoItem>) intent.getSerializableExtra("data")).get(0).path;
        } else if (intent.hasExtra("data")) {
            path = ((File) intent.getSerializableExtra("data")).getPath();
            startAt = preferences.getLastPosition();
        } else {
            // The group index arrives as text, so group "2" with position 0 plays the first video
            // of the third folder.
            path = AppState.folders.get(Integer.parseInt(intent.getStringExtra("group"))).videos.get(position).path;
        }
        preferences.setLastPlayed(path);
        videoView.setVideoPath(path);
        videoView.seekTo(startAt);
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.setLastPosition(videoView.getCurrentPosition());
    }
}
