package cy;

public interface ScanCallbacks {
    interface Listener {
        void onDataLoaded(ScanResult result);
    }
}
