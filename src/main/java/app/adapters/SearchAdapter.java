/*
 * Drives the search box's suggestions. The Filter matches against the adapter's private copy of
 * the videos, then publishResults swaps in the new result list and tells the list to redraw, so
 * getCount, getItem and getView only read results. Until the first filter pass results is empty,
 * so nothing shows.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import model.VideoItem;

/**
 * The search box's rows: the videos whose name holds the typed text, ignoring case. It filters
 * from its own copy of the list it is given.
 */
public final class SearchAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<VideoItem> videos;
    /** The rows now shown. */
    public ArrayList<VideoItem> results = new ArrayList<>();

    public SearchAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        // The list is copied here, so later changes to the caller's list do not change what is
        // searched.
        this.videos = new ArrayList<>(videos);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public VideoItem getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        row.setText(results.get(position).fileName);
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // For typed text "Cat" the part is "cat", which matches a video named
                // "my_cat.mp4".
                String part = String.valueOf(text).toLowerCase(Locale.ROOT);
                ArrayList<VideoItem> found = new ArrayList<>();
                for (VideoItem video : videos) {
                    // Lowercasing both sides with Locale.ROOT makes the match ignore case in the
                    // same way whatever the device's locale is.
                    if (video.fileName.toLowerCase(Locale.ROOT).contains(part)) {
                        found.add(video);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                filterResults.count = found.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults filterResults) {
                // The list is replaced rather than edited, so the filtering pass never changes the
                // list the adapter is reading.
                results = (ArrayList<VideoItem>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object video) {
                // Gives the text put into the box when a suggestion is picked.
                return ((VideoItem) video).fileName;
            }
        };
    }
}
