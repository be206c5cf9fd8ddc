/*
 * Only a holder for Listener, which PermissionLoader calls with each scan's result.
 */
package scan;

public interface ScanCallbacks {
    interface Listener {
        void onDataLoaded(ScanResult result);
    }
}
