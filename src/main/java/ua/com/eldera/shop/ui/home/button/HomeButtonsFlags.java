/*
 * A constant switch whose static isEnabled method always returns true.
 */
package ua.com.eldera.shop.ui.home.button;

public abstract class HomeButtonsFlags {
    public static boolean isEnabled() {
        return true;
    }
}
