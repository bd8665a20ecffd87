/*
 * Constant switch: isEnabled() returns true on every call, reading no configuration.
 */
package ua.com.eldera.shop.ui.warranty.create;

public abstract class WarrantyCreateFeatures {
    public static boolean isEnabled() {
        return true;
    }
}
