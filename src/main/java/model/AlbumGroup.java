/*
 * Identity rests on name alone, so in a HashSet or as a map key two groups with the same name but
 * different videos count as one; a null name equals only another null name.
 */
package model;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The videos of one bucket. Two groups are equal when their names are.
 */
public class AlbumGroup {
    public String name;
    public String albumInfo;
    /** Total bytes of the videos as a decimal string. */
    public String totalSize;
    public int state;
    public ArrayList<VideoItem> videos = new ArrayList<>();

    @Override
    public boolean equals(Object other) {
        return other instanceof AlbumGroup && Objects.equals(name, ((AlbumGroup) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
