/*
 * Its single static method, isEnabled, returns true unconditionally.
 */
package ua.com.eldera.shop.ui.home;

public abstract class HomeFlags {
    public static boolean isEnabled() {
        return true;
    }
}
