/*
 * Keeps the last played path and position in a private SharedPreferences file; each setter writes
 * with commit(), so the value is stored before it returns.
 */
package com.norbera.videoplayer.Extra1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last played video's path and position, which the player saves.
 */
public final class Preferences {
    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("LastPlayed", Context.MODE_PRIVATE);
    }

    public boolean hasSavedState() {
        // The empty default, given when no path was ever saved, means there is nothing to resume.
        return !getLastPlayed().isEmpty();
    }

    public String getLastPlayed() {
        return preferences.getString("path", "");
    }

    public void setLastPlayed(String path) {
        preferences.edit().putString("path", path).commit();
    }

    public int getLastPosition() {
        return preferences.getInt("position", 0);
    }

    public void setLastPosition(int position) {
        preferences.edit().putInt("position", position).commit();
    }
}
