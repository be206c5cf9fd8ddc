/*
 * Checks the screen that back on the start screen opens, which shows a grid of other apps fetched
 * from the catalogue service. It covers the copy of that list saved in AppPrefs and when that copy
 * is reused instead of fetching again. It also covers how AppLinkFetcher handles an empty answer
 * and an address with no scheme, and the rating dialog with its smileys and its stay or leave
 * buttons. Each test gets a new catalogue service from startService, and stopService stops it
 * afterwards, so every fetch in a test reaches a freshly started service.
 */
package com.norbera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.norbera.videoplayer.SplashExit.Activity.BackActivity;
import com.norbera.videoplayer.SplashExit.Activity.Main2Activity;
import com.norbera.videoplayer.SplashExit.Activity.ThankYouActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.AppLinkFetcher;
import app.prefs.AppPrefs;
import standin.AppServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    private AppServiceStub service;

    @Before
    public void startService() throws Exception {
        service = new AppServiceStub(new File("stubs/catalogue/apps.tsv"), 80);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Returns the text AppHost makes of the app grid; the tests search it for app names in quotes,
     * such as "Notes".
     */
    private static String grid(Activity exit) {
        return AppHost.screenOf(exit.findViewById(R.id.gvAppList));
    }

    @Test
    public void backOnTheStartScreenListsTheOtherApps() throws Exception {
        // Back on the launched start screen must start the exit screen, which AppHost.next hands
        // back as the next activity.
        AppHost.launch().onBackPressed();
        final Activity exit = AppHost.next();
        assertTrue(exit instanceof BackActivity);
        AppHost.await(() -> grid(exit).contains("\"Notes\"") && grid(exit).contains("\"Weather\""));
        // The first tile's icon loads after the names appear, so the test waits for its drawable
        // separately.
        final ImageView icon = ((GridView) exit.findViewById(R.id.gvAppList)).getChildAt(0).findViewById(R.id.app_icon);
        AppHost.await(() -> icon.getDrawable() != null);

        // With checkActivities on, Robolectric throws when an intent has no activity to handle it;
        // tapping tile 1 then reaches the screen's no-store path, which the toast below shows.
        shadowOf(AppHost.app()).checkActivities(true);
        ((GridView) exit.findViewById(R.id.gvAppList)).performItemClick(null, 1, 1);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves a one-app list under the keys the exit screen reads, with a fetch time hoursAgo hours
     * plus one second in the past; AppPrefs gets the app context before the static puts.
     */
    private static void saved(String appName, long hoursAgo) {
        AppPrefs.getInstance(AppHost.app());
        AppPrefs.putPreference("exit_json", "{\"data\":[{\"application_name\":\"" + appName + "\",\"application_link\":\"x\",\"icon\":\"i.png\"}]}");
        // For hoursAgo 6 this is now minus 6 × 3,600,000 + 1,000 = 21,601,000 ms, just past six
        // hours; the extra second keeps the age off the exact boundary.
        AppPrefs.putPreference("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000 - 1000)));
    }

    @Test
    public void savedListServesSixHoursOrWhileOffline() throws Exception {
        // Five hours old: the saved list shows at once, with no wait and no fetch.
        saved("Cached", 5);
        final Activity fresh = Robolectric.setupActivity(BackActivity.class);
        assertTrue(grid(fresh).contains("\"Cached\""));

        // Just past six hours: the saved list is stale, so the screen fetches and the grid later
        // shows the catalogue's "Notes".
        saved("Cached", 6);
        final Activity stale = Robolectric.setupActivity(BackActivity.class);
        AppHost.await(() -> grid(stale).contains("\"Notes\""));

        saved("Cached", 6);
        // With no active network, even the stale saved list is shown at once.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = Robolectric.setupActivity(BackActivity.class);
        assertTrue(grid(offline).contains("\"Cached\""));
    }

    @Test
    public void anEmptyAnswerIsFetchedOnceAndAnAddressThatDoesNotParseIsDropped() throws Exception {
        // A loopback server on a free port that counts requests and answers 200 with no body
        // (length -1).
        final AtomicInteger requests = new AtomicInteger();
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // The static URL is saved here and put back in finally, so later tests reach the normal
        // service.
        String url = AppLinkFetcher.url;
        try {
            AppLinkFetcher.url = "http://localhost:" + empty.getAddress().getPort() + "/app_link";
            Robolectric.setupActivity(BackActivity.class);
            AppHost.await(() -> requests.get() > 0);
            // The pause leaves time for any repeat request; the count must still be exactly one.
            Thread.sleep(500);
            assertEquals(1, requests.get());

            // An address with no scheme; the callback fails the test if it ever runs, so fetch
            // must drop this request without answering.
            AppLinkFetcher.url = "service.example/api/service/app_link";
            AppLinkFetcher.fetch("exit_2/684", (code, body) -> fail());
        } finally {
            AppLinkFetcher.url = url;
            empty.stop(0);
        }
    }

    /**
     * Returns the drawable resource that the ImageView with this id was built from.
     */
    private static int shown(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ratingDialogFillsSmileysAndAsksWhetherToLeave() throws Exception {
        BackActivity exit = Robolectric.setupActivity(BackActivity.class);
        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the third smiley fills smileys 2 and 3 with their f drawables, leaves 4 on its d
        // drawable, and shows the thank-you toast.
        dialog.findViewById(R.id.smile_3).performClick();
        assertEquals(R.drawable.f2, shown(dialog, R.id.smile_2));
        assertEquals(R.drawable.f3, shown(dialog, R.id.smile_3));
        assertEquals(R.drawable.d4, shown(dialog, R.id.smile_4));
        assertEquals("Thank You For given Review..", ShadowToast.getTextOfLatestToast());
        // The fourth smiley fills too and opens the app's store page through a market intent.
        dialog.findViewById(R.id.smile_4).performClick();
        assertEquals(R.drawable.f4, shown(dialog, R.id.smile_4));
        assertEquals("market://details?id=com.norbera.videoplayer", shadowOf(exit).getNextStartedActivity().getDataString());

        // No sends the user to Main2Activity and finishes the exit screen.
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // Yes with no ad loaded only finishes the screen.
        BackActivity leaving = Robolectric.setupActivity(BackActivity.class);
        leaving.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(leaving.isFinishing());

        BackActivity withAd = Robolectric.setupActivity(BackActivity.class);
        // loadedForTest is called on the screen's private interstitialAd field, read by
        // reflection; after that, yes opens ThankYouActivity instead.
        ReflectionHelpers.<InterstitialAd>getField(withAd, "interstitialAd").loadedForTest();
        withAd.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(ThankYouActivity.class.getName(), shadowOf(withAd).getNextStartedActivity().getComponent().getClassName());
    }
}
