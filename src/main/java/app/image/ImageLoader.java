/*
 * Used as with(), load(), then into(): into() tags the view with the source, reads the bitmap on
 * the AsyncTask thread pool, and posts it back to the main thread. The tag check there drops a
 * late result once the view has been given another source, as happens with recycled list cells.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Puts a video's thumbnail, or the image at an http URL, into an ImageView. The image is read off
 * the main thread; a view that was handed another source meanwhile keeps that one.
 */
public final class ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String source;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String source) {
        this.source = source;
        return this;
    }

    public void into(final ImageView view) {
        // Kept in a local so the background read uses this source even if load() is called again
        // on the same loader.
        final String source = this.source;
        view.setTag(source);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = read(source);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap read(String source) {
        // A source not starting with "http" is taken as a local video path and gets a mini
        // thumbnail; a failed URL read gives null, which clears the view.
        if (!source.startsWith("http")) {
            return ThumbnailUtils.createVideoThumbnail(source, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        try (InputStream in = new URL(source).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
