/*
 * A plain holder with public fields and no logic; the video count is kept as text, and the videos
 * list starts empty rather than null.
 */
package model;

import java.util.ArrayList;

/**
 * One folder of videos, as the folders screen lists it.
 */
public class FolderItem {
    public String id;
    public String name;
    public String path;
    public String bucketId;
    public String bucketName;
    public String title;
    public String thumbnail;
    public String previewPath;
    public String videoCount;
    public int selected;
    public ArrayList<VideoItem> videos = new ArrayList<>();
}
