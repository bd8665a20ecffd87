/*
 * Static feature switch whose check cannot be turned off at runtime.
 */
package ua.com.eldera.shop.ui.offer.taball.complaint;

public abstract class OfferComplaintFlags {
    // Always reports true.
    public static boolean isEnabled() {
        return true;
    }
}
