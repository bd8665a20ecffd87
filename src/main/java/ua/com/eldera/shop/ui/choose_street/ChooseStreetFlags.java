/*
 * isEnabled always answers true, whatever the state.
 */
package ua.com.eldera.shop.ui.choose_street;

public abstract class ChooseStreetFlags {
    public static boolean isEnabled() {
        return true;
    }
}
