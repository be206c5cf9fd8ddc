/*
 * Built from one scan's list: the constructor fills only allItems, allVideos and allFolderMap,
 * leaving the working lists and map empty and vsmpFolderVideos null.
 */
package scan;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.VideoItem;

/**
 * What one scan found. Each working list or map is refilled from its "all" copy by its reader, so
 * the two are distinct objects.
 */
public final class ScanResult {
    public ArrayList<VideoItem> items = new ArrayList<>();
    public ArrayList<VideoItem> allItems = new ArrayList<>();
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public ArrayList<VideoItem> allVideos = new ArrayList<>();
    /** Videos by the path of the folder that holds them; no list is empty. */
    public HashMap<String, List<VideoItem>> folderMap = new HashMap<>();
    public HashMap<String, List<VideoItem>> allFolderMap = new HashMap<>();
    public List<VideoItem> vsmpFolderVideos;

    public ScanResult(List<VideoItem> scanned) {
        allItems.addAll(scanned);
        allVideos.addAll(scanned);
        for (VideoItem video : scanned) {
            // Groups by parent folder path, so "/sdcard/Movies/a.mp4" and "/sdcard/Movies/b.mp4"
            // share the key "/sdcard/Movies"; a bare file name has no parent and goes under the
            // null key, which HashMap allows.
            String folder = new File(video.path).getParent();
            if (!allFolderMap.containsKey(folder)) {
                allFolderMap.put(folder, new ArrayList<VideoItem>());
            }
            allFolderMap.get(folder).add(video);
        }
    }
}
