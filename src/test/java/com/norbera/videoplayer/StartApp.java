/*
 * After each press, AppHost.next picks up any screen just started, permissions it asked for are
 * granted, and show runs pending services and idles the main looper before printing.
 */
package com.norbera.videoplayer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import standin.AppServiceStub;

/**
 * Starts the app as a user opens it from the launcher and prints what each screen shows; the README
 * tells how to run it. -Dmedia=DIR fills the media store stand-in from DIR; -Dpress=a,b,... then
 * taps the views with those ids, or presses "back", one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // With no -Dmedia, the media store is filled from target/no-media.
        AppHost.media(new File(System.getProperty("media", "target/no-media")));
        AppServiceStub service = new AppServiceStub(new File("stubs/catalogue/apps.tsv"), 80);
        try {
            Activity screen = AppHost.launch();
            show(screen);
            // An empty -Dpress splits into one empty string, which is skipped.
            for (String press : System.getProperty("press", "").split(",")) {
                if (press.isEmpty()) {
                    continue;
                }
                if (press.equals("back")) {
                    screen.onBackPressed();
                } else {
                    // The name is resolved among the app's id resources at run time.
                    screen.findViewById(screen.getResources().getIdentifier(press, "id", screen.getPackageName())).performClick();
                }
                Activity next = AppHost.next();
                // When nothing new started, presses keep going to the current screen.
                if (next != null) {
                    screen = next;
                    if (org.robolectric.Shadows.shadowOf(screen).getLastRequestedPermission() != null) {
                        AppHost.grant(screen);
                    }
                }
                show(screen);
            }
        } finally {
            // Stopped in finally, so port 80 is freed even when a press throws.
            service.stop();
        }
    }

    private static void show(Activity screen) throws Exception {
        AppHost.runServices();
        // Lets the ad overlay's timers and the loads off the main thread finish.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        System.out.println(AppHost.screen(screen));
    }
}
