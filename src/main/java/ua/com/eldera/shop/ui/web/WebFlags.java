/*
 * Feature switch for the web screen; isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.web;

public abstract class WebFlags {
    public static boolean isEnabled() {
        return true;
    }
}
