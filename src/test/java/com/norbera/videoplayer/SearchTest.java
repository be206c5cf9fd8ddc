/*
 * Tests search on the folder screen. The search icon swaps the title for the box, and typing
 * filters videos by name regardless of case. Choosing a result starts the player with type "file"
 * and closes the search, touching the box's right edge empties it, and the toolbar button or a
 * long press closes it. type sets the text and waits for the filtered rows to arrive.
 */
package com.norbera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.norbera.videoplayer.Ui.Activityes1.MainActivity1;
import com.norbera.videoplayer.Ui.Activityes1.VideoPlayActivity1;
import com.norbera.videoplayer.widgets1.ClearableAutoCompleteTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Filtering finishes later, so this waits until the text is set and the adapter has rows; a
     * query with no match would never end the wait.
     */
    private static void type(ClearableAutoCompleteTextView box, String text) throws Exception {
        box.setText(text);
        final ListAdapter rows = box.getAdapter();
        final String shown = text;
        AppHost.await(() -> shown.equals(box.getText().toString()) && rows.getCount() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typedTextListsMatchingVideosAndChoosingOnePlaysIt() throws Exception {
        AppHost.file(storage.getRoot(), "Movies/Holiday.mp4", 10);
        AppHost.file(storage.getRoot(), "Movies/beach.mkv", 10);
        AppHost.file(storage.getRoot(), "0/camera.mp4", 10);
        AppHost.media(storage.getRoot());
        MainActivity1 folders = AppHost.folders();
        ClearableAutoCompleteTextView box = folders.findViewById(R.id.search_box);

        folders.findViewById(R.id.search_icon).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, folders.titleView.getVisibility());

        type(box, "HOL");
        // "HOL" matches only Holiday.mp4, so case is ignored.
        assertEquals(1, box.getAdapter().getCount());
        assertEquals("Holiday.mp4", ((VideoItem) box.getAdapter().getItem(0)).fileName);
        // The item listener is called directly with position 0, as if the first suggestion were
        // tapped.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent play = shadowOf(folders).getNextStartedActivity();
        assertEquals(VideoPlayActivity1.class.getName(), play.getComponent().getClassName());
        assertEquals("file", play.getStringExtra("type"));
        assertEquals("Holiday.mp4", ((ArrayList<VideoItem>) play.getSerializableExtra("data")).get(0).fileName);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, folders.titleView.getVisibility());

        // A second search still finds every video.
        folders.findViewById(R.id.search_icon).performClick();
        // ".m" matches all three files, .mp4 and .mkv alike, so the earlier search left no filter
        // behind.
        type(box, ".m");
        assertEquals(3, box.getAdapter().getCount());

        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at the last pixel of the width, 1 pixel down, is the clear tap; it empties
        // the text.
        box.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getWidth() - 1, 1, 0));
        assertEquals("", box.getText().toString());

        Toolbar toolbar = folders.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which closes the open search.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.GONE, box.getVisibility());
        folders.findViewById(R.id.search_icon).performClick();
        // A long press on the open box closes it as well.
        box.performLongClick();
        assertEquals(View.GONE, box.getVisibility());
    }
}
