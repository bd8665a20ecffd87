// Stand-in for Google Tag Manager (com.google.android.gms:play-services-tagmanager): no registry serves it to this build.
// No container can be loaded here: the load answers with a failed status, and the data layer drops what is pushed.
package com.google.android.gms.tagmanager;

public class Container {
    private final String containerId;

    Container(String containerId) {
        this.containerId = containerId;
    }

    /** No container values were loaded: every key reads as the empty string, as for a missing key. */
    public String getString(String key) {
        return "";
    }
}
