/*
 * Backs the app grid from three lists read at the same position: names gives the cell text and the
 * row count, icons gives the URL handed to ImageLoader, and links gives what getItem returns.
 * links and icons must hold at least as many entries as names, or a cell or item lookup throws.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbera.videoplayer.R;

import java.util.ArrayList;

import app.image.ImageLoader;

/**
 * One grid cell per app: its icon, loaded from its URL, and its name.
 */
public final class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> links;
    private final ArrayList<String> icons;
    private final ArrayList<String> names;

    public AppListAdapter(Context context, ArrayList<String> links, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid passes one; the loader tags the icon view with
        // its new URL, so a late image for the cell's earlier row is dropped.
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_app, parent, false);
        ((TextView) cell.findViewById(R.id.app_title)).setText(names.get(position));
        ImageLoader.with(context).load(icons.get(position)).into((ImageView) cell.findViewById(R.id.app_icon));
        return cell;
    }
}
