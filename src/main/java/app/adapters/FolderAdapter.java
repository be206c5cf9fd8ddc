/*
 * Lists video folders in a RecyclerView with each folder's name and video count, and lets the user
 * either open a folder or select several folders. A tap outside selection mode puts the folder's
 * videos, position and bucket id in a Bundle, starts VideoListActivity11, then shows an
 * interstitial ad if one has loaded. A long press, or any tap while selection mode is on, toggles
 * the row through setSelected. Selection is kept in selectedItems, keyed by adapter position, and
 * each change rebinds every row and asks MainActivity1 to refresh its title. The ad is requested
 * in the constructor and again after each close.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norbera.videoplayer.Extra1.PreferenceUtils;
import com.norbera.videoplayer.R;
import com.norbera.videoplayer.Ui.Activityes1.MainActivity1;
import com.norbera.videoplayer.Ui.Activityes1.VideoListActivity11;
import com.norbera.videoplayer.widgets1.CustomTextView;

import java.util.ArrayList;

import model.FolderItem;
import app.util.ConfigHelper;

public final class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three-argument constructor points this at the caller's own list object, so the caller's
     * edits show up after the next notify.
     */
    public ArrayList<FolderItem> folders = new ArrayList<>();
    /**
     * Decides what a tap does: toggle when true, open when false. setSelected turns it on and
     * turns it back off once nothing is selected.
     */
    public boolean selectionMode = false;
    /**
     * Maps adapter position to true for selected rows; a deselected position is removed rather
     * than stored as false. It stays null when the one-argument constructor is used.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Position whose folder gets its selected flag reset to 0 when a folder is opened.
     */
    int lastSelectedPosition = 0;
    Context context;
    MainActivity1 activity;
    private ConfigHelper configHelper;
    InterstitialAd interstitialAd;

    /**
     * Sets only the context; folders stays empty, while selectedItems, activity and the ad stay
     * null.
     */
    public FolderAdapter(Activity context) {
        this.context = context;
    }

    public FolderAdapter(MainActivity1 activity, Context context, ArrayList<FolderItem> folders) {
        this.folders = folders;
        this.context = context;
        this.activity = activity;
        this.configHelper = new ConfigHelper(context);
        selectedItems = new SparseBooleanArray();
        // The ad is built from the activity, so the activity argument must be non-null.
        this.interstitialAd = new InterstitialAd(
                this.activity);
        this.interstitialAd.setAdUnitId(this.activity.getString(R.string.interstitial_full_screen));
        // Only onAdClosed does anything: it requests a fresh ad so one can be ready for the next
        // folder open.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
            }

            @Override
            public final void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public final void onAdOpened() {
            }

            @Override
            public final void onAdClosed() {
                // Load the next ad once this one is done
                FolderAdapter.this.loadInterstitialAd();
            }
        });
        // Requests the first ad at once so it may have loaded by the first tap.
        loadInterstitialAd();
    }

    final void loadInterstitialAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout_ attributes on the row's root are
        // not applied.
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_items, null));
    }

    /**
     * Stores true or removes the position, rebinds all rows, then sets selectionMode from whether
     * anything is still selected. Selecting position 2 turns the mode on, and deselecting the last
     * remaining position turns it off.
     */
    public final void setSelected(int position, boolean selected) {
        if (selected)
            selectedItems.put(position, selected);
        else
            selectedItems.delete(position);
        notifyDataSetChanged();
        if (!selectionMode) {
            selectionMode = true;
        }

        if (selectedItems.size() <= 0) {
            selectionMode = false;
        }
        // Runs last, once selectedItems and selectionMode hold their final values.
        this.activity.updateTitle();
    }

    /**
     * Selects positions one at a time, so n folders cause n full rebinds and n title refreshes.
     */
    public final void selectAll() {
        for (int position = 0; position < folders.size(); position++) {
            setSelected(position, true);
        }
    }

    public final void toggleSelection(int position) {
        // SparseBooleanArray.get gives false for a missing key, so an unselected position flips to
        // selected.
        setSelected(position, !selectedItems.get(position));
    }

    @Override
    public final int getItemCount() {
        return folders.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        try {
            // A bucket name of "0", in any letter case, is shown as "Internal Memory".
            if ("0".equalsIgnoreCase(folders.get(position).bucketName)) {
                viewHolder.folderNameText.setText("Internal Memory");
            } else {
                viewHolder.folderNameText.setText(folders.get(position).bucketName);
            }
            // For example, a folder with 3 videos reads "3 Video".
            viewHolder.noVideoText.setText(folders.get(position).videos.size() + " Video");
            if (PreferenceUtils.getStringPref2(context, "last_played").equals("1")) {
                final FolderItem album = folders.get(position);
                PreferenceUtils.getStringPref2(this.context, "last_bucket").equals(album.bucketName);
            }
        } catch (Exception ex) {

        }
        // The value is autoboxed from a primitive false for unselected positions, so rows with no
        // entry get the white background.
        final Boolean aBoolean = selectedItems.get(position);
        if (aBoolean != null) {
            if (aBoolean) {
                viewHolder.selectionBackground.setBackgroundResource(R.drawable.bg_video_selected);
            } else {
                viewHolder.selectionBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
        // The listener keeps the position passed to this bind until the row is bound again.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    selectionMode = false;
                    Log.e("TAG", "onClick:-- " + position + " >>> " + lastSelectedPosition);
                    // Marks the tapped folder as selected and resets the flag on
                    // lastSelectedPosition.
                    folders.get(position).selected = 1;
                    folders.get(lastSelectedPosition).selected = 0;

                    Bundle bundle = new Bundle();
                    // Passes the videos under "FilesList", the position as a string under
                    // "group_pos" and the bucket id under "bucket_id".
                    bundle.putSerializable("FilesList", folders.get(position).videos);
                    bundle.putString("group_pos", String.valueOf(position));
                    bundle.putString("bucket_id", folders.get(position).bucketId);
                    Intent intent = new Intent(context, VideoListActivity11.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    // The ad is shown after the activity starts, and only if it has finished
                    // loading.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
        });
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // A long press always toggles, which is how selection mode begins. Returning true
                // consumes the event, so no click follows it.
                toggleSelection(position);
                return true;
            }
        });
    }

    public final void clearSelection() {
        selectionMode = false;
        // Replaces the map instead of clearing it, then rebinds all rows and refreshes the title.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        this.activity.updateTitle();
    }

    /**
     * Looks up the four views each bind writes to, once per row.
     */
    public static final class FolderViewHolder extends RecyclerView.ViewHolder {
        FrameLayout rootView;
        RelativeLayout selectionBackground;
        CustomTextView folderNameText;
        CustomTextView noVideoText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootview);
            selectionBackground = itemView.findViewById(R.id.selection_bg);
            folderNameText = itemView.findViewById(R.id.folder_name);
            noVideoText = itemView.findViewById(R.id.no_video);
        }
    }
}
