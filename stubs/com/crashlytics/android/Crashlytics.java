package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics: no crash reporting service is reached; the kit reports nothing.
 */
public class Crashlytics extends Kit {
}
