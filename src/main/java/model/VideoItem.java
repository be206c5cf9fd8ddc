/*
 * Public fields with no logic; every field is a String or an int, so Java serialization handles
 * the whole object when a list of them goes into an Intent.
 */
package model;

import java.io.Serializable;

/**
 * One video as the media store lists it. Travels in Intent extras, so it is Serializable.
 */
public class VideoItem implements Serializable {
    public String id;
    public String path;
    public String fileName;
    public String displayName;
    public String name;
    public String title;
    public String bucketId;
    public String bucketName;
    /** Bytes as a decimal string. */
    public String size;
    public int duration;
    public int width;
    public int height;
    public String mimeType;
    /** "MMM dd" text. */
    public String date;
    public String thumbnail;
    public String thumbnailPath;
    public String albumInfo;
    public String details;
    public String lastPlay;
    public int score;
    public int rank;
    /**
     * MediaLoader sets both viewType and state to 1 for every video it reads.
     */
    public int viewType;
    public int state;
}
