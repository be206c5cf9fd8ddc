/*
 * Test helpers that act as the device under Robolectric: they open activities from intents the app
 * started, grant permission requests, run started services by hand and drain the main looper. The
 * helpers build on each other, as folders() shows: start the screen, grant, then run the scan
 * services and idle. screen() and screenOf() flatten the visible views into text, so tests can
 * compare what a user would see.
 */
package com.norbera.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppComponentFactory;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import standin.MediaStoreStub;

/**
 * Robolectric as the device: it starts what the app asks for, as the system would, and holds the
 * media store stand-in.
 */
public final class AppHost {
    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the media store stand-in and fills it from the files below the folder. */
    public static MediaStoreStub media(File folder) {
        // Registers MediaStoreStub under the "media" authority, so the app's media store queries
        // reach it.
        MediaStoreStub media = Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        media.scan(folder);
        return media;
    }

    /** Opens the launcher activity that the manifest names, as a user does. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            // The class is loaded by name from the intent's component, so the intent must name an
            // explicit component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its views are laid out when it returns.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app asked for last, or gives null when it asked for none. */
    public static Activity next() {
        // getNextStartedActivity takes the intent off the queue, so each call starts the next one
        // exactly once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Grants what the activity asked for, as the user does, and tells it. */
    public static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The application is granted the permissions first, so permission checks agree with the
        // result when the activity reacts to it.
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the services the app started, then lets the main thread take what they sent. */
    public static void runServices() throws Exception {
        Intent intent;
        // Services started by the services being run join the same queue, so the loop runs them
        // too until the queue is empty.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            run(intent);
        }
        // Idling after every service has run delivers what they posted to the main looper, such as
        // a ResultReceiver's reply.
        idle();
    }

    /** Creates the service that the intent names as the system does, through its public constructor, and hands it the intent. */
    public static void run(Intent intent) throws Exception {
        Service service = new AppComponentFactory().instantiateService(app().getClassLoader(), intent.getComponent().getClassName(), intent);
        // An IntentService's work runs through handleIntent on this thread; any other service gets
        // onStartCommand with flags 0 and start id 1.
        if (service instanceof IntentService) {
            IntentServiceController.of((IntentService) service, intent).create().handleIntent();
        } else {
            ServiceController.of(service, intent).create().startCommand(0, 1);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a file of that many bytes, and its folders. */
    public static File file(File root, String path, int bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /** The folders screen, as Start opens it, once the user has granted what it asks for and the scan is done. */
    public static com.norbera.videoplayer.Ui.Activityes1.MainActivity1 folders() throws Exception {
        Activity folders = start(new Intent(app(), com.norbera.videoplayer.Ui.Activityes1.MainActivity1.class));
        grant(folders);
        runServices();
        return (com.norbera.videoplayer.Ui.Activityes1.MainActivity1) folders;
    }

    /** The row of the list that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the quoted text as describe writes it, so "Movies" does not match a row
            // showing "Movies 2"; text anywhere inside the row counts.
            if (screenOf(list.getChildAt(i)).contains("\"" + text + "\"")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits up to 5 s for work off the main thread, letting the main thread run meanwhile. */
    public static void await(java.util.function.BooleanSupplier done) throws Exception {
        // 100 rounds of 50 ms make up the 5 s; idling each round runs what background work posted
        // to the main thread, which the condition often waits on.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static String screenOf(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    /** The texts and the ids of the shown views, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // A hidden view's whole subtree is skipped, since isShown is false under a hidden parent.
        if (!view.isShown()) {
            return;
        }
        // A view with text prints it in quotes, and a Button is a TextView, so a labelled button
        // shows its label; a view without text prints its id name only when clickable and with an
        // id, so empty fields and id-less views leave no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  \"").append(((TextView) view).getText()).append("\"\n");
        } else if (view.isClickable() && view.getId() > 0) {
            out.append("  [").append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
        }
        if (view instanceof ViewGroup) {
            // Children are walked in child order, depth first, so lines follow the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
