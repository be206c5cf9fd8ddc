/*
 * Shows the videos of one folder, each with a thumbnail, duration, name, resolution, date,
 * optional size and path, using the same tap-to-open and long-press multi-select scheme as the
 * folder list. Only items whose viewType is 1 get a holder and a bound row. A tap outside
 * selection mode stores the tapped position, the column count and a Bundle of the whole list on
 * VideoListActivity11. It then either shows that activity's loaded interstitial and returns, or
 * starts VideoPlayActivity1 for a result with those values. Selection is kept in selectedItems by
 * position, and every change rebinds all rows and calls activity.refreshTitle. The adapter also
 * requests its own interstitial when it is built and after each close.
 */
package app.adapters;

import app.image.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norbera.videoplayer.Extra1.PreferenceUtils;
import com.norbera.videoplayer.R;
import com.norbera.videoplayer.Ui.Activityes1.VideoListActivity11;
import com.norbera.videoplayer.Ui.Activityes1.VideoPlayActivity1;
import com.norbera.videoplayer.widgets1.CustomTextView;
import com.norbera.videoplayer.widgets1.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import model.VideoItem;
import app.util.ConfigHelper;

public final class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * This is the caller's list itself; it is read on every bind and passed whole to the player.
     */
    final ArrayList<VideoItem> videos;
    VideoListActivity11 activity;
    /**
     * Handed to the activity when a video is opened; the adapter's own layout does not use it.
     */
    int columns = 0;
    public SparseBooleanArray selectedItems;
    public boolean selectionMode = false;
    ConfigHelper configHelper;
    /**
     * Requested at construction and re-requested by the listener after each close.
     */
    private InterstitialAd interstitialAd;

    public VideoGridAdapter(VideoListActivity11 activity, Context context, ArrayList<VideoItem> items, int columns) {
        this.context = context;
        videos = items;
        this.columns = columns;
        this.activity = activity;
        Log.e("TAG", "FilesGridAdapter1: " + videos.size());
        configHelper = new ConfigHelper(context);
        selectedItems = new SparseBooleanArray();
        // Stable IDs can only be turned on before any observer is registered
        if (hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        // Ids equal positions (see getItemId), and RecyclerView treats them as item identity
        // across notifyDataSetChanged.
        setHasStableIds(true);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_full_screen));
        // Only onAdClosed does anything: it requests the next ad.
        interstitialAd.setAdListener(new AdListener() {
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
                VideoGridAdapter.this.loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Picks the largest unit whose value is greater than 1 and prints it with one decimal place.
     * For example, 1,572,864 bytes gives kb 1536 and mb 1.5, so "1.5 MB". Exactly 1024 bytes gives
     * kb 1.0, which is not greater than 1, so the result is "1024.0 B".
     */
    private static String formatSize(long size) {
        double longSize = size;
        double kb = longSize / 1024.0;
        double mb = ((kb / 1024.0));
        double gb = ((mb / 1024.0));
        double tb = ((gb / 1024.0));
        // DecimalFormat uses the default locale, so the decimal separator can be a comma.
        DecimalFormat format = new DecimalFormat("0.0");
        String sizeStr;
        if (tb > 1) {
            sizeStr = format.format(tb).concat(" TB");
        } else if (gb > 1) {
            sizeStr = format.format(gb).concat(" GB");
        } else if (mb > 1) {
            sizeStr = format.format(mb).concat(" MB");
        } else if (kb > 1) {
            sizeStr = format.format(kb).concat(" KB");
        } else {
            sizeStr = format.format(longSize).concat(" B");
        }
        return sizeStr;
    }

    final void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public final int getItemViewType(int position) {
        // The view type comes from the item itself, and only 1 is handled when holders are created
        // and bound.
        return videos.get(position).viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Passing the parent with false applies the parent's layout params without attaching the
        // row.
        switch (viewType) {
            case 1:
                return new VideoViewHolder(layoutInflater.inflate(R.layout.row_video_item1, parent, false));

            default:
                return null;
        }
    }

    /**
     * Stores true or removes the position, rebinds everything, then turns selectionMode on and
     * back off if the map is now empty.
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
        activity.refreshTitle();
    }

    /**
     * Replaces the map, rebinds, turns selection mode off and refreshes the activity's title.
     */
    public final void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        selectionMode = false;
        activity.refreshTitle();
    }

    public final void toggleSelection(int position) {
        // A missing key reads as false, so an unselected position becomes selected.
        setSelected(position, !selectedItems.get(position));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case 1:
                VideoItem videoItem1 = videos.get(position);
                VideoViewHolder viewHolder = (VideoViewHolder) holder;

                Log.e("Utils1", "Get:thumbnail");
                // Thumbnails load only when the int "thumbnail" in the "ConnectPreferences" file
                // is 0, which is also the value used when it is unset. Load errors are ignored.
                boolean showThumbnail = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getInt("thumbnail", 0) == 0;
                if (showThumbnail) {
                    try {
                        ImageLoader.with(context).load(videoItem1.path).into(viewHolder.thumbnail);
                    } catch (Exception e) {

                    }
                }

                viewHolder.durationText.setVisibility(View.VISIBLE);
                try {
                    // Builds a MediaPlayer for the file on every bind only to read its length,
                    // then releases it. If create fails or returns null, the catch shows "00:00".
                    MediaPlayer m = MediaPlayer.create(context, Uri.parse(videos.get(position).path));
                    int duration = m.getDuration();
                    m.release();
                    // For example, 3,725,000 ms is 3725 s, giving seconds 5, minutes 2 and hours
                    // 1, so "1:02:05". 65,000 ms gives "01:05".
                    int seconds = (duration / 1000) % 60;
                    int minutes = (duration / 1000 / 60) % 60;
                    int hours = (duration / 1000) / 3600;

                    StringBuilder durationBuilder = new StringBuilder();
                    Formatter mFormatter = new Formatter(durationBuilder, Locale.getDefault());
                    durationBuilder.setLength(0);
                    String time = (hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds) : seconds == -1 ? mFormatter.format("") : mFormatter.format("%02d:%02d", minutes, seconds)).toString();
                    viewHolder.durationText.setText(time);
                } catch (Exception ex) {
                    viewHolder.durationText.setText("00:00");
                }

                String fileName2;
                Log.e("Utils1", "Get:file_extention");
                // If the int "file_extention" is 2, the full name is shown with one leading dot
                // removed, so ".clip.mp4" becomes "clip.mp4". Otherwise, including the default of
                // 30, the text from the last dot is cut only when the first dot is past index 0:
                // "my.clip.mp4" becomes "my.clip", and ".hidden.mp4" stays as it is.
                int file_extension = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).getInt("file_extention", 30);
                if (file_extension == 2) {
                    fileName2 = videos.get(position).fileName;
                    if (fileName2.startsWith(".")) {
                        // replaceFirst takes a regex, and "." matches any character; since the
                        // name starts with a dot, the character removed is that dot.
                        fileName2 = fileName2.replaceFirst(".", "");
                    }
                } else {
                    String fileName = videos.get(position).fileName;
                    int p = fileName.indexOf(".");
                    if (p > 0) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));

                    }
                    fileName2 = fileName;
                }

                viewHolder.videoNameText.setText(fileName2);
                viewHolder.resolutionText.setVisibility(View.VISIBLE);
                // For example, "1920x1080".
                viewHolder.resolutionText.setText(videos.get(position).width + "x" + videos.get(position).height);
                viewHolder.dateText.setText(videos.get(position).date);
                // Size is shown only when the count preference "size" equals 5. The item's size
                // string must hold a whole number of bytes, because Long.parseLong throws on
                // anything else.
                if (PreferenceUtils.getCountPref(context, "size") == 5) {
                    viewHolder.sizeText.setVisibility(View.VISIBLE);
                    viewHolder.sizeText.setText(String.valueOf(formatSize(Long.parseLong(videos.get(position).size))));
                } else {
                    viewHolder.sizeText.setVisibility(View.GONE);
                }
                viewHolder.dateText.setText(videos.get(position).date);
                if (PreferenceUtils.getCountPref(context, "size") == 5) {
                    viewHolder.sizeText.setVisibility(View.VISIBLE);
                    viewHolder.sizeText.setText(String.valueOf(formatSize(Long.parseLong(videos.get(position).size))));
                } else {
                    viewHolder.sizeText.setVisibility(View.GONE);
                }
                PreferenceUtils.getStringPref2(context, videos.get(position).bucketName).equals(videos.get(position).fileName);
                // Text colors are set on every bind: white for duration and name, gray for the
                // rest.
                viewHolder.durationText.setTextColor(((android.support.v4.content.ContextCompat.getColor(this.context, R.color.white))));
                viewHolder.videoNameText.setTextColor(((android.support.v4.content.ContextCompat.getColor(this.context, R.color.white))));
                viewHolder.sizeText.setTextColor(((android.support.v4.content.ContextCompat.getColor(this.context, R.color.gray))));
                viewHolder.dateText.setTextColor(((android.support.v4.content.ContextCompat.getColor(this.context, R.color.gray))));
                viewHolder.locationText.setTextColor(((android.support.v4.content.ContextCompat.getColor(this.context, R.color.gray))));
                viewHolder.resolutionText.setTextColor(((android.support.v4.content.ContextCompat.getColor(this.context, R.color.gray))));
                new StringBuilder("onBindViewHolder: ").append(videos.get(position).details);
                // The location line shows the file's full path.
                viewHolder.locationText.setText(videos.get(position).path);
                viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        new StringBuilder("onClick: ").append(position).append(" >> ").append(videos.get(position).viewType);
                        // In selection mode a tap toggles instead of opening.
                        if (selectionMode) {
                            toggleSelection(position);
                        } else {
                            selectionMode = false;
                            java.util.ArrayList arrayList = new java.util.ArrayList<>();
                            for (VideoItem item : videos) {
                                if (item.path != null) {
                                    arrayList.add(item);
                                }
                            }
                            Bundle bundle = new Bundle();
                            // The whole list goes under "Data". These values are stored on the
                            // activity before the ad check, so they are in place on both paths.
                            bundle.putSerializable("Data", videos);
                            activity.pageIndex = position;
                            activity.columns = columns;
                            activity.extras = bundle;
                            // Show a loaded interstitial first; otherwise open the player directly
                            if (activity.adView != null && activity.adView.isLoaded()) {
                                activity.adView.show();
                                return;
                            }
                            // Request code 200. The extras are the position, the activity's
                            // groupPos as a string, type "folder" and the stored bundle.
                            Intent intent = new Intent(activity, VideoPlayActivity1.class);
                            intent.putExtra("position", activity.pageIndex);
                            intent.putExtra("group", String.valueOf(activity.groupPos));
                            intent.putExtra("type", "folder");
                            intent.putExtras(activity.extras);
                            activity.startActivityForResult(intent, 200);
                        }
                    }
                });
                // The primitive false for a missing key autoboxes to false, so unselected rows get
                // the white background.
                final Boolean aBoolean = selectedItems.get(position);
                if (aBoolean != null) {
                    if (aBoolean) {
                        viewHolder.selectionBackground.setBackgroundResource(R.drawable.bg_video_selected);
                    } else {
                        viewHolder.selectionBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
                viewHolder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(View v) {
                        // A long press always toggles, and returning true stops a click from
                        // firing afterward.
                        toggleSelection(position);
                        return true;
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public final int getItemCount() {
        // Reports no rows when the list is null.
        if (videos == null)
            return 0;
        else
            return videos.size();
    }

    @Override
    public final long getItemId(int position) {
        // The position itself serves as the stable id.
        return position;
    }

    /**
     * Looks up the row's views once; duration, name, size, date, location, resolution, thumbnail
     * and background are written on each bind.
     */
    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout mainLayout;
        CustomTextView durationText;
        CustomTextView videoNameText;
        CustomTextView sizeText;
        CustomTextView dateText;
        CustomTextView locationText;
        CustomTextView resolutionText;
        RoundedImageView thumbnail;
        ImageView defaultImage;
        private final RelativeLayout selectionBackground;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.durationText = (CustomTextView) itemView.findViewById(R.id._time);
            this.selectionBackground = itemView.findViewById(R.id.selection_bg);
            this.mainLayout = (FrameLayout) itemView.findViewById(R.id.mainlayout);
            this.thumbnail = (RoundedImageView) itemView.findViewById(R.id.video_img);
            this.defaultImage = (ImageView) itemView.findViewById(R.id.default_img);
            this.videoNameText = (CustomTextView) itemView.findViewById(R.id.video_name);
            this.sizeText = (CustomTextView) itemView.findViewById(R.id.size);
            this.dateText = (CustomTextView) itemView.findViewById(R.id.date);
            this.locationText = (CustomTextView) itemView.findViewById(R.id.location);
            this.resolutionText = (CustomTextView) itemView.findViewById(R.id.resolution);
        }
    }
}
