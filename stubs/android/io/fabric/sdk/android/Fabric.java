/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (the Fabric SDK is served by no registry).
 * Only what the app calls is here: Fabric.with(context, kits) starts each kit once per process.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.i("Fabric", "Starting " + kit.getClass().getSimpleName());
                kit.onStart(context.getApplicationContext());
            }
        }
        return singleton;
    }
}
