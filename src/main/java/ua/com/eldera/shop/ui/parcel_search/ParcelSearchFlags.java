/*
 * Reports whether this feature is on, and it always returns true.
 */
package ua.com.eldera.shop.ui.parcel_search;

public abstract class ParcelSearchFlags {

    public static boolean isEnabled() {
        return true;
    }
}
