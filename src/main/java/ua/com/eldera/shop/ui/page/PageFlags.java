/*
 * Reports whether this feature is on, and it always returns true.
 */
package ua.com.eldera.shop.ui.page;

public abstract class PageFlags {

    public static boolean isEnabled() {
        return true;
    }
}
