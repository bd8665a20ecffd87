/*
 * Reports whether this feature is on, and it always returns true.
 */
package ua.com.eldera.shop.ui.portal;

public abstract class PortalFlags {

    public static boolean isEnabled() {
        return true;
    }
}
