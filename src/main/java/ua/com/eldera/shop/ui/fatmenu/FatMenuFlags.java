/*
 * A fixed switch: isEnabled takes no input and always returns true.
 */
package ua.com.eldera.shop.ui.fatmenu;

public abstract class FatMenuFlags {
    public static boolean isEnabled() {
        return true;
    }
}
