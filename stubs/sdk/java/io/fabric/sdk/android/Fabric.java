// Stand-in for Fabric (io.fabric.sdk.android): no registry serves this SDK any more.
// Nothing starts Fabric here, so it never reports itself initialized.
package io.fabric.sdk.android;

public class Fabric {
    public static boolean isInitialized() {
        return false;
    }
}
