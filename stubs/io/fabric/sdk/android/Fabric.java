package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric: no service is reached, so starting kits does nothing.
 */
public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
