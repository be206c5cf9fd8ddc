/*
 * Stores string preferences in a private SharedPreferences file named after the app_name string.
 * getInstance has to run first, because it saves the context and file name in static fields that
 * the static getter and setter read.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbera.videoplayer.R;

public final class AppPrefs {

    public static String appName;
    private static Context context;
    private static AppPrefs instance;

    public static AppPrefs getInstance(Context context) {
        // Each call replaces the saved context, so the most recent caller's context is the one
        // used.
        AppPrefs.context = context;
        AppPrefs.appName = context.getString(R.string.app_name);
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public static String getPreference(String key) {
        if(context!=null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    appName, Context.MODE_PRIVATE);

            // Returns "" for a missing key, just as it does when no context has been saved.
            return preferences.getString(key, "");
        } else {
            return "";
        }
    }
    public static void putPreference(String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                appName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously. Calling this before getInstance fails, because context is
        // still null.
        editor.commit();
    }
}
