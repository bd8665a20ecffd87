/*
 * Static feature switch whose check cannot be turned off at runtime.
 */
package ua.com.eldera.shop.ui.offer.taball.other_sellers;

public abstract class OtherSellersFlags {
    // Always reports true.
    public static boolean isEnabled() {
        return true;
    }
}
