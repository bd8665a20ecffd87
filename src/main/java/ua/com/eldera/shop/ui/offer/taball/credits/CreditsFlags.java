/*
 * Static feature switch whose check cannot be turned off at runtime.
 */
package ua.com.eldera.shop.ui.offer.taball.credits;

public abstract class CreditsFlags {
    // Always reports true.
    public static boolean isEnabled() {
        return true;
    }
}
