// Stand-in for Crashlytics (Fabric era, com.crashlytics.android.core): no registry serves this SDK any more.
// Crash reporting does nothing here.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    public void log(String message) {
    }
}
