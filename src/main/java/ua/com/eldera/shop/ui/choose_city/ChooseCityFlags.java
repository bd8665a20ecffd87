/*
 * isEnabled always returns true and has no conditions.
 */
package ua.com.eldera.shop.ui.choose_city;

public abstract class ChooseCityFlags {
    public static boolean isEnabled() {
        return true;
    }
}
