/*
 * Reports the additional-info feature as enabled: isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.profile.additional_info;

public abstract class ProfileAdditionalInfoFlags {
    public static boolean isEnabled() {
        return true;
    }
}
