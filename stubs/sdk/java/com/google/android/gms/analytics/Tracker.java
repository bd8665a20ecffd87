// Stand-in for Google Analytics for Android (com.google.android.gms:play-services-analytics): no registry serves it to
// this build. The tracker holds no fields, so each one reads as unset.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }

    public String get(String key) {
        return null;
    }
}
