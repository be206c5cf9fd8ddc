/*
 * Starts MediaScanService with the action "Album" and a ResultReceiver bound to the main looper,
 * so the reply arrives on the main thread. Only result code 11 is turned into a ScanResult built
 * from the "FilesList" list, and a reply that arrives while listener is null is dropped, so the
 * listener must be set before the main thread handles the reply.
 */
package scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.norbera.videoplayer.Services1.MediaScanService;

import java.util.ArrayList;

import model.VideoItem;

/**
 * Created once the storage permissions are held: starts the scan, and hands its result to the
 * listener on the main thread.
 */
public final class PermissionLoader {
    public ScanCallbacks.Listener listener;

    public PermissionLoader(Context context) {
        Intent intent = new Intent(context, MediaScanService.class);
        intent.putExtra("action", "Album");
        intent.putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            @SuppressWarnings("unchecked")
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 11 && listener != null) {
                    listener.onDataLoaded(new ScanResult((ArrayList<VideoItem>) resultData.getSerializable("FilesList")));
                }
            }
        });
        context.startService(intent);
    }
}
