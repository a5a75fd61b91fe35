/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (the Fabric SDK is served by no registry).
 * Only what the app calls is here: a kit that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Called once by Fabric.with with the application context. */
    protected abstract void onStart(Context context);
}
