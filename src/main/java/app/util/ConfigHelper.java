/*
 * Holds only the context it is given; it has no other state or behaviour.
 */
package app.util;

import android.content.Context;

/**
 * The adapters' settings holder, built with their context.
 */
public final class ConfigHelper {
    private final Context context;

    public ConfigHelper(Context context) {
        this.context = context;
    }
}
