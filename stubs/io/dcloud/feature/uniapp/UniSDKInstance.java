/*
 * Stand-in for the uni-app runtime's page instance (no registry serves the runtime).
 * Holds the Android Context that the host gives it.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
