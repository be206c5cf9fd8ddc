/*
 * Wraps Android SharedPreferences for two stores: a private file named "ConnectPreferences" that
 * holds single typed values, and the app's default preferences, which hold JSON text under fixed
 * keys. Every setter puts one key through an editor and calls commit(). commit() writes
 * synchronously on the calling thread, and its boolean result is not checked. When a key is
 * absent, each getter returns its own default, so a caller picks the fallback by picking the
 * method. Most calls log the key at error level under the tag "Utils1", and setters that log also
 * include the value.
 */
package com.norbera.videoplayer.Extra1;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public final class PreferenceUtils
{
    /**
     * Returns "0:1:5" when the key is absent. If the same key was saved as an int, getString
     * throws ClassCastException, so each key must keep one type.
     */
    public static String getStringPref(final Context context, final String s) {
        Log.e("Utils1", "Get:" + s);
        return context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getString(s, "0:1:5");
    }
    
    /**
     * setIntPref through setIntPref6 and setCountPref share this body. A value saved by any of
     * them can be read back by getIntPref, getIntPref2, getLevelPref or getCountPref, because all
     * of them use the same file.
     */
    public static void setIntPref(final Context context, final String s, final int n) {
        Log.e("Utils1", "Saving:" + s + ":" + n);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putInt(s, n);
        edit.commit();
    }
    
    public static void setIntPref2(final Context context, final String s, final int n) {
        Log.e("Utils1", "Saving:" + s + ":" + n);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putInt(s, n);
        edit.commit();
    }
    
    public static void setIntPref3(final Context context, final String s, final int n) {
        Log.e("Utils1", "Saving:" + s + ":" + n);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putInt(s, n);
        edit.commit();
    }
    
    public static void setIntPref4(final Context context, final String s, final int n) {
        Log.e("Utils1", "Saving:" + s + ":" + n);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putInt(s, n);
        edit.commit();
    }
    
    public static void setIntPref5(final Context context, final String s, final int n) {
        Log.e("Utils1", "Saving:" + s + ":" + n);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putInt(s, n);
        edit.commit();
    }
    
    public static void setIntPref6(final Context context, final String s, final int n) {
        Log.e("Utils1", "Saving:" + s + ":" + n);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putInt(s, n);
        edit.commit();
    }
    
    /**
     * An absent key reads as 0. MediaScanService reads "selected_index" through this method, so
     * with nothing saved it sorts by title.
     */
    public static int getIntPref(final Context context, final String s) {
        Log.e("Utils1", "Get:" + s);
        return context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getInt(s, 0);
    }
    
    public static int getIntPref2(final Context context, final String s) {
        Log.e("Utils1", "Get:" + s);
        return context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getInt(s, 0);
    }
    
    /**
     * An absent key reads as 50, where getIntPref would return 0 for the same key.
     */
    public static int getLevelPref(final Context context, final String s) {
        Log.e("Utils1", "Get:" + s);
        return context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getInt(s, 50);
    }
    
    /**
     * An absent key reads as 5.
     */
    public static int getCountPref(final Context context, final String s) {
        Log.e("Utils1", "Get:" + s);
        return context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getInt(s, 5);
    }
    
    public static void setStringPref(final Context context, final String s, final String s2) {
        Log.e("Utils1", "Saving:" + s + ":" + s2);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putString(s, s2);
        edit.commit();
    }
    
    /**
     * Writes the same way as setStringPref but logs nothing, so these values never appear in the
     * log.
     */
    public static void setStringPref2(final Context context, final String s, final String s2) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putString(s, s2);
        edit.commit();
    }
    
    public static void setStringPref3(final Context context, final String s, final String s2) {
        Log.e("Utils1", "Saving:" + s + ":" + s2);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putString(s, s2);
        edit.commit();
    }
    
    /**
     * Also silent. MediaScanService writes its "extention" and "All" entries through this method.
     */
    public static void setStringPref4(final Context context, final String s, final String s2) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putString(s, s2);
        edit.commit();
    }
    
    /**
     * An absent key reads as "0", the same default MediaScanService uses when it checks its
     * "extention" entry.
     */
    public static String getStringPref2(final Context context, final String s) {
        return context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getString(s, "0");
    }
    
    public static void setCountPref(final Context context, final String s, final int n) {
        Log.e("Utils1", "Saving:" + s + ":" + n);
        final SharedPreferences.Editor edit = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit();
        edit.putInt(s, n);
        edit.commit();
    }
    
    /**
     * Goes to the default preferences under "ALL_AL1", not to "ConnectPreferences".
     */
    public static void saveAllAlbumsJson(final Context context, final String s) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ALL_AL1", s).commit();
    }
    
    /**
     * Returns "" when nothing is saved, which MediaScanService.loadPreferences treats as a sign
     * that the extension list must be seeded.
     */
    public static String getExtensionsJson(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_EXTENTION1", "");
    }
    
    /**
     * Returns "" when nothing is saved, which makes MediaScanService.loadPreferences seed the
     * folder list.
     */
    public static String getFolderPathsJson(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_PATHS1", "");
    }
}
