/*
 * isEnabled always returns true and consults nothing else.
 */
package ua.com.eldera.shop.ui.checkout.search_offer;

public abstract class SearchOfferFlags {
    public static boolean isEnabled() {
        return true;
    }
}
