/*
 * Reports whether this feature is on, and it always returns true.
 */
package ua.com.eldera.shop.ui.parcels;

public abstract class ParcelsFlags {

    public static boolean isEnabled() {
        return true;
    }
}
