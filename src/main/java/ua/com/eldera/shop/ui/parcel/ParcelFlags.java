/*
 * Reports whether this feature is on, and it always returns true.
 */
package ua.com.eldera.shop.ui.parcel;

public abstract class ParcelFlags {

    public static boolean isEnabled() {
        return true;
    }
}
