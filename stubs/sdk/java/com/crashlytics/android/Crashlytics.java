// Stand-in for Crashlytics (Fabric era, com.crashlytics.android): no registry serves this SDK any more.
// Crash reporting does nothing here.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
    }

    public static void log(String message) {
    }

    public static void setString(String key, String value) {
    }

    public static void setInt(String key, int value) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}
