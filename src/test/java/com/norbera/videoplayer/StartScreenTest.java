/*
 * Tests the start screen's ad progress overlay and buttons. The overlay is still shown 1.5 s in
 * and is gone by 2.1 s once the ad fails; the start and creation buttons open their screens.
 */
package com.norbera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.norbera.videoplayer.Ui.Activityes1.MainActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void overlayHidesAfterTheAdErrorAndButtonsOpenTheirScreens() {
        Activity start = AppHost.launch();
        View overlay = start.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Still visible after 1500 ms; 600 ms more, 2100 ms in all, hides it, so the hide falls
        // between the two.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, overlay.getVisibility());

        start.findViewById(R.id.start).performClick();
        assertEquals(MainActivity1.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // No ad is loaded, so nothing else opens.
        assertNull(shadowOf(start).getNextStartedActivity());
        // The creation button opens LMvdActivity.
        start.findViewById(R.id.creation).performClick();
        assertEquals(LMvdActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
