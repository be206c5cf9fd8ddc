/*
 * The fields are static, so every screen in the process reads and writes the same folder list and
 * launch flag.
 */
package com.norbera.videoplayer.Extra1;

import java.util.ArrayList;

import model.FolderItem;

/**
 * State shared by the screens.
 */
public final class AppState {
    /** The folders the folders screen lists. */
    public static ArrayList<FolderItem> folders = new ArrayList<>();
    public static boolean playerLaunched = false;
}
